/*
 * Draws a geographic circle on the GL map and answers hit tests against it. A static block builds
 * one unit circle that every instance shares: a triangle fan for the fill and a closed line loop
 * for the outline. draw moves to the projected centre and scales that unit circle to radiusMeters
 * at the current map zoom. It then paints the fill and the stroke with colours read from the
 * stored CircleOptions. drawFill and drawStroke read options without a null check, so setOptions
 * has to be called before the first draw.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Color;
import android.graphics.PointF;

import com.tencent.map.lib.gl.GlMapConstants;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 用于显示圆的覆盖物
 */
public class CircleOverlay extends IdentifiedOverlay {

    private static FloatBuffer strokeVertices;
    private static FloatBuffer fillVertices;

    /**
     * Centre in microdegrees and radius in metres, used until setOptions or setPosition replace
     * them.
     */
    private GeoPoint position = new GeoPoint(39909230, 116397428);
    private double radiusMeters = 1000.0;

    private MapRenderView mapView;

    private CircleOptions options;

    private Circle circle;

    static {
        // 62 vertices of two floats each; vertex 0 is the fan centre at the origin.
        float[] tmpFillVertices = new float[62 * 2];
        float[] tmpStrokeVertices = new float[62 * 2];
        tmpFillVertices[0] = 0;
        tmpFillVertices[1] = 0;

        // Vertex i sits at angle (i - 1) * 6 degrees, from 0 up to 360 degrees, so vertex 61 lands
        // on vertex 1 and closes the fan.
        for (int i = 1; i <= 61; i++) {
            double angle = i - 1;
            angle *= (Math.PI / 30.0);

            tmpFillVertices[i * 2 + 0] = (float) Math.cos(angle);
            tmpFillVertices[i * 2 + 1] = (float) Math.sin(angle);
        }

        // The outline reuses rim vertices 1 to 61 (122 floats) shifted to the front. It then
        // appends vertex 1 again as the 62nd point, so the loop starts and ends at angle 0.
        System.arraycopy(tmpFillVertices, 2, tmpStrokeVertices, 0, 62 * 2 - 2);
        tmpStrokeVertices[62 * 2 - 2] = tmpFillVertices[2];
        tmpStrokeVertices[62 * 2 - 1] = tmpFillVertices[3];

        fillVertices = GlMapConstants.toFloatBuffer(tmpFillVertices);
        strokeVertices = GlMapConstants.toFloatBuffer(tmpStrokeVertices);
    }

    /**
     * 构造圆
     *
     * @param mapView 圆依附的地图控件
     */
    public CircleOverlay(MapRenderView mapView) {
        this.mapView = mapView;
    }

    /**
     * 使用配置项{@link CircleOptions}配置当前对象
     *
     * @param options 配置项
     */
    public void setOptions(CircleOptions options) {
        if (options == null) {
            return;
        }

        LatLng latLng = options.getCenter();
        if (latLng != null) {
            // The centre is converted to a microdegree GeoPoint; when getCenter() is null, the
            // current position is kept.
            GeoPoint position = GeoUtils.toGeoPoint(latLng);
            setPosition(position);
        }

        setRadius(options.getRadius());
        setStrokeWidth(options.getStrokeWidth());
        setStrokeColor(options.getStrokeColor());
        setFillColor(options.getFillColor());
        setZIndex(options.getZIndex());
        setVisible(options.isVisible());
        // Stored so drawFill and drawStroke read the current colours and stroke width on every
        // frame.
        this.options = options;
    }

    /**
     * 设置圆心坐标
     */
    public void setPosition(GeoPoint geoPoint) {
        if (geoPoint == null) {
            return;
        }
        // Copies the coordinates instead of keeping the caller's object, and reuses the existing
        // instance after the first call.
        if (this.position == null) {
            this.position = new GeoPoint(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());
        } else {
            this.position.setLatitudeE6(geoPoint.getLatitudeE6());
            this.position.setLongitudeE6(geoPoint.getLongitudeE6());
        }
    }

    /**
     * 设置圆半径
     *
     * @param radiusMeters 半径
     */
    public void setRadius(double radiusMeters) {
        this.radiusMeters = radiusMeters;
    }

    /**
     * 渲染方法
     *
     * @param gl GL上下文
     */
    @Override
    public void draw(GL10 gl) {
        Projection proj = mapView.getProjection();

        if (!visible) {
            return;
        }
        if (position == null) {
            return;
        }

        // Push and pop keep this circle's translate and scale from affecting anything drawn after
        // it.
        gl.glPushMatrix();

        PointF p = proj.toGLPoint(position);
        gl.glTranslatef(p.x, p.y, 0.0f);

        MapState states = mapView.getMapState();
        double pixels = states.getMapPixelWidth();
        float rate = states.getScaleRate();
        // 4.0076E07 为赤道周长（米）
        float scale = (float) (pixels / 4.0076E07 * (radiusMeters / Math.cos(position.getLatitudeE6() / 1e6
                * Math.PI / 180)) * rate);
        gl.glScalef(scale, scale, 1);

        drawFill(gl);
        drawStroke(gl);

        // Resets the colour to opaque white so later draws are not tinted by this circle's
        // colours.
        gl.glColor4f(1, 1, 1, 1);
        gl.glPopMatrix();
    }

    @Override
    public boolean containsPoint(float x, float y) {
        if (position == null) {
            return false;
        }

        Projection proj = mapView.getProjection();

        GeoPoint geoPoint = proj.fromScreenPoint(new ScreenPoint(x, y));

        // The offsets are microdegrees of latitude and longitude, and their straight-line length
        // is compared with radiusMeters as it stands.
        int xLength = geoPoint.getLatitudeE6() - position.getLatitudeE6();
        int yLength = geoPoint.getLongitudeE6() - position.getLongitudeE6();
        double length = Math.hypot(xLength, yLength);

        return (length <= radiusMeters);
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // With position cleared, draw and containsPoint return early.
        this.position = null;
        this.circle = null;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    /**
     * 渲染圆内部
     *
     * @param gl GL上下文
     */
    private void drawFill(GL10 gl) {
        int color = options.getFillColor();
        // Unpacks the ARGB int into the 0..1 floats that glColor4f expects.
        gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fillVertices);
        // Texturing is turned off for this untextured geometry and turned back on afterwards, so
        // textured overlays drawn later still work.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Draws the centre plus 61 rim vertices, the last of which closes the fan.
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 62);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * 渲染圆边框
     *
     * @param gl GL上下文
     */
    private void drawStroke(GL10 gl) {
        int color = options.getStrokeColor();
        gl.glColor4f(Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        // The line width comes straight from the options, in pixels.
        gl.glLineWidth(options.getStrokeWidth());

        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, strokeVertices);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // GL_LINE_LOOP joins the last point back to the first.
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 62);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

}
