/*
 * Renders a filled, outlined polygon from geographic points. setPoints or applyOptions store the
 * points; update projects them to screen offsets around the camera center, triangulates them for
 * the fill and keeps the outline for a line loop, recording the origin and scale the vertices were
 * built at. draw rebuilds first when onRelease has marked the polygon dirty, then translates to
 * the origin's current screen position and scales by the change in scale, so panning and zooming
 * reuse the cached buffers. Nothing draws until update has produced both buffers.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Color;
import android.graphics.PointF;

import com.tencent.map.lib.gl.GlMapConstants;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLPolygon extends IdentifiedOverlay {

    protected FloatBuffer strokeBuffer;
    private MapRenderView mapContext = null;
    /**
     * Geographic point the cached vertices are offsets from; set by update to the camera center.
     */
    private GeoPoint origin;
    private List<GeoPoint> points = new ArrayList<>();
    private List<PointF> screenPoints = null;
    /**
     * Camera scale when the buffers were built; draw divides the live scale by it, so a build at
     * scale 2 viewed at scale 4 is drawn at factor 2.
     */
    private float baseScale = 1.0f;
    private boolean dirty = false;
    private FloatBuffer fillBuffer;
    private PolygonTriangulator triangulator = new PolygonTriangulator();
    private int vertexCount = 0;

    public GLPolygon(MapRenderView ctx) {
        this.mapContext = ctx;
    }

    /**
     * Stores points in reverse order, skipping nulls; update reverses them again, so the outline
     * follows the caller's order. A null or empty list just clears the points, and after destroy
     * the call does nothing.
     */
    public void setPoints(List<GeoPoint> l) {
        if (points == null) return;
        points.clear();
        if (l == null) return;
        int cnt = l.size();
        if (cnt <= 0) return;
        for (int idx = cnt - 1; idx >= 0; --idx) {
            GeoPoint p = l.get(idx);
            if (p == null) continue;
            points.add(p);
        }
    }

    public void applyOptions(PolygonOptions opt) {
        if (opt == null) return;
        setFillColor(opt.getFillColor());
        setStrokeColor(opt.getStrokeColor());
        setStrokeWidth(opt.getStrokeWidth());
        setZIndex(opt.getZIndex());
        setVisible(opt.isVisible());
        setLatLngs(opt.getPoints());
    }

    /**
     * Converts to GeoPoint, dropping nulls and failed conversions; a null or empty list returns
     * before setPoints, so the current points stay as they are.
     */
    private void setLatLngs(List<LatLng> l) {
        if (l == null) return;
        int cnt = l.size();
        if (cnt <= 0) return;
        ArrayList<GeoPoint> pts = new ArrayList<>();
        for (int idx = 0; idx < cnt; ++idx) {
            LatLng p = l.get(idx);
            if (p == null) continue;
            GeoPoint pp = GeoUtils.toGeoPoint(p);
            if (pp == null) continue;
            pts.add(pp);
        }
        setPoints(pts);
    }

    @Override
    public void draw(GL10 gl) {
        if (!isVisible()) return;
        if (dirty) {
            dirty = false;
            update();
        }
        // Null before the first successful update and after destroy.
        if (fillBuffer == null || strokeBuffer == null) return;
        gl.glPushMatrix();
        // Vertices are offsets from origin, so translating to origin's screen point places them
        // wherever origin is now.
        PointF anchor = mapContext.getProjection().toScreenPoint(origin);
        gl.glTranslatef(anchor.x, anchor.y, 0.0f);
        // Scale the cached vertices by the change since they were built
        float sc = mapContext.getViewState().getScale() / baseScale;
        gl.glScalef(sc, sc, 1.0f);
        drawFill(gl);
        drawStroke(gl);
        // Resets the color so later GL draws are not tinted with the stroke color.
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glPopMatrix();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean v) {
        this.visible = v;
    }

    @Override
    public void update() {
        if (screenPoints == null) {
            screenPoints = new ArrayList<>();
        } else {
            screenPoints.clear();
        }
        int cnt = points.size();
        // Fewer than three points cannot be triangulated, so the buffers are not rebuilt.
        if (cnt < 3) return;
        origin = new GeoPoint(mapContext.getCameraState().getCenter());
        PointF o = mapContext.getProjection().toScreenPoint(origin);
        baseScale = mapContext.getCameraState().getCurrentScale();
        for (int idx = cnt - 1; idx >= 0; --idx) {
            GeoPoint p = points.get(idx);
            if (p == null) continue;
            PointF sp = mapContext.getProjection().toScreenPoint(p);
            // Offsets from the origin's screen point: a point at (300, 500) with the origin at
            // (200, 400) is stored as (100, 100).
            sp.x = sp.x - o.x;
            sp.y = sp.y - o.y;
            screenPoints.add(sp);
        }
        float[] l = buildVertexArray();
        float[] triangles = triangulator.triangulate(l);
        if (fillBuffer != null) {
            fillBuffer.clear();
        }
        // Two floats per vertex, so 12 floats from the triangulator give 6 vertices, that is two
        // triangles.
        vertexCount = triangles.length / 2;
        fillBuffer = GlMapConstants.toFloatBuffer(triangles);
        // The untriangulated outline, in point order, feeds the GL_LINE_LOOP in drawStroke.
        strokeBuffer = GlMapConstants.toFloatBuffer(l);
    }

    public void drawStroke(GL10 gl) {
        float an = GeoUtils.toColorComponent(Color.alpha(strokeColor));
        gl.glColor4f(GeoUtils.toColorComponent(Color.red(strokeColor)), GeoUtils.toColorComponent(Color.green(strokeColor)), GeoUtils.toColorComponent(Color.blue(strokeColor)), an);
        gl.glLineWidth(strokeWidth);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, strokeBuffer);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        // The line loop closes back to the first point by itself; the count matches the vertices
        // in strokeBuffer.
        gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, screenPoints.size());
        // Texturing is turned back on so later textured draws are unaffected.
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    private void drawFill(GL10 gl) {
        float an = GeoUtils.toColorComponent(Color.alpha(fillColor));
        gl.glColor4f(GeoUtils.toColorComponent(Color.red(fillColor)), GeoUtils.toColorComponent(Color.green(fillColor)), GeoUtils.toColorComponent(Color.blue(fillColor)), an);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fillBuffer);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexCount);
        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    public float[] buildVertexArray() {
        float[] vertices = new float[screenPoints.size() * 2];
        for (int i = 0; i < screenPoints.size(); i++) {
            vertices[i * 2 + 0] = screenPoints.get(i).x;
            vertices[i * 2 + 1] = screenPoints.get(i).y;
        }
        return vertices;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Forces the next draw to rebuild the buffers from the current points and camera.
        dirty = true;
    }

    @Override
    public void destroy() {
        if (points != null) {
            points.clear();
            points = null;
        }
        if (screenPoints != null) {
            screenPoints.clear();
            screenPoints = null;
        }
        if (fillBuffer != null) {
            fillBuffer.clear();
            fillBuffer = null;
        }
        if (strokeBuffer != null) {
            strokeBuffer.clear();
            strokeBuffer = null;
        }
        mapContext = null;
    }

    @Override
    public boolean hitTest(float x, float y) {
        // Polygons never report a hit.
        return false;
    }
}
