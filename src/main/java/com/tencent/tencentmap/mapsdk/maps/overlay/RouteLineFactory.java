/*
 * Turns a PolylineRenderer into a native line. Its GeoPoints become integer map points, and its xs
 * and ys arrays, read as segment start indexes and styles, become serialized LineAttr records.
 * Both are handed to the engine's createLine. A static block also builds a shared unit-circle
 * vertex buffer with a centre point followed by rim points.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Point;

import com.tencent.map.lib.gl.GlCallback;
import com.tencent.map.lib.gl.GlMapConstants;
import com.tencent.map.lib.gl.JNI;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class RouteLineFactory {
    private GL10 gl;
    private static FloatBuffer circleVertices;

    static {
        // There are 62 points: the centre at index 0, then 61 rim points at 6 degree steps from 0
        // to 360 degrees, so the last rim point repeats the first and closes the circle.
        float[] vertices = new float[(60 + 2) * 2];
        vertices[0] = vertices[1] = 0;

        double delta = 360.0 / 60 * Math.PI / 180;
        for (int i = 1; i <= 60 + 1; i++) {
            double radius = (i - 1) * delta;
            vertices[i * 2] = (float) Math.cos(radius);
            vertices[i * 2 + 1] = (float) Math.sin(radius);
        }

        circleVertices = GlMapConstants.toFloatBuffer(vertices);
    }

    private RenderEngine renderEngine;
    private GlCallback lineCallback;

    RouteLineFactory(RenderEngine engine, GlCallback callback) {
        renderEngine = engine;
        lineCallback = callback;
    }

    void setGl(GL10 gl) {
        this.gl = gl;
    }

    public long createRouteLine(PolylineRenderer lineRenderer) {
        ArrayList<GeoPoint> vertexs = lineRenderer.getPoints();
        int count = vertexs.size();

        int[] xs = lineRenderer.getXs();
        int[] ys = lineRenderer.getYs();

        // At least one entry is needed in both xs and ys; otherwise last becomes -1 and indexing
        // throws.
        int attrCount = Math.min(xs.length, ys.length);

        int[] vX = new int[count];
        int[] vY = new int[count];

        byte[][] attr = new byte[attrCount][];

        int last = attrCount - 1;

        // Example: with xs {0, 5}, ys {1, 2} and 10 points, this loop makes segment 0..5 in style
        // 1, and the final segment 5..9 in style 2 follows below.
        for (int i = 0; i < last; i++) {
            JNI.LineAttr iAttr = new JNI.LineAttr();
            iAttr.startIndex = xs[i];
            iAttr.endIndex = xs[i + 1];
            iAttr.style = ys[i];
            iAttr.flag = 0;
            iAttr.text = "";
            attr[i] = iAttr.toBytes();

        }

        // the last segment runs to the final point
        JNI.LineAttr iAttr = new JNI.LineAttr();
        iAttr.startIndex = xs[last];
        iAttr.endIndex = count - 1;
        iAttr.style = ys[last];
        iAttr.flag = 0;
        iAttr.text = "";

        attr[last] = iAttr.toBytes();

        for (int i = 0; i < count; i++) {
            Point pos = PointConverter.toPoint(vertexs.get(i));
            vX[i] = pos.x;
            vY[i] = pos.y;
        }

        return renderEngine.getEngine().createLine(vX, vY, count, attr, attrCount, lineRenderer.getWidth(), lineRenderer.getColor());
    }

}
