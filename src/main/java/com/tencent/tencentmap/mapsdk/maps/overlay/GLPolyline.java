/*
 * Holds a polyline's points and style and hands the drawing to a PolylineRenderer registered with
 * the map's polyline manager; its own draw does nothing. setLatLngs converts points to PathNodes
 * carrying cumulative length, applyOptions and the setters store style, and updateRenderer creates
 * the renderer on first use or pushes a fresh PolylineStyle to it. Hiding the line removes the
 * renderer from the manager, and destroy does the same before dropping its lists. hitTest measures
 * the tap's distance to each segment with pointSegmentDistance.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Color;
import android.text.TextUtils;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLPolyline extends IdentifiedOverlay {
    private static final int[] EMPTY_INDICES = {};
    private PolylineRenderer renderer = null;
    private Polyline polyline = null;
    private ArrayList<PathNode> nodes = null;
    private ArrayList<GeoPoint> points = null;
    /**
     * Separate from strokeWidth: applyOptions sets it to 1 and the animation callback overwrites
     * it, and a new value reaches the renderer only on the next buildStyle.
     */
    private float width;
    private MapRenderView mapContext = null;
    private boolean dotted = false;
    private int[] colors = null;
    private int[] weights = null;
    private String colorKey = null;
    private String styleName = null;
    private int layer = 0;
    private PathNode lastNode = null;
    private float lineScale = 1.0f;
    /**
     * Sum of the planar segment lengths from the last setLatLngs.
     */
    private float totalLength = 0.0f;

    /**
     * Only value updates are used, each one setting width; the point and rect callbacks are
     * ignored.
     */
    private BaseAnimation.UpdateListener animationCallback = new BaseAnimation.UpdateListener() {
        @Override
        public void onUpdate(float value) {
            width = value;
        }

        @Override
        public void onUpdatePoint(float x, float y) {

        }

        @Override
        public void onUpdateRect(float left, float top, float right, float bottom) {

        }

        @Override
        public void onUpdateIntPoint(int x, int y) {

        }
    };

    public GLPolyline(MapRenderView mapCtx) {
        this.mapContext = mapCtx;
        this.nodes = new ArrayList<>();
    }

    @Override
    public void draw(GL10 gl) {
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void update() {
        updateRenderer();
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void destroy() {
        releaseRenderer();
        if (nodes != null) {
            nodes.clear();
            nodes = null;
        }
        if (points != null) {
            points.clear();
            points = null;
        }
        this.mapContext = null;
    }

    /**
     * Each node stores the running length up to itself and its position: points (0,0), (3,4),
     * (3,10) give distances 0, 5, 11 and totalLength 11. Null or unconvertible entries are skipped
     * and do not advance index.
     */
    public void setLatLngs(List<LatLng> l) {
        totalLength = 0.0f;
        nodes.clear();
        if (l == null) return;
        final int cnt = l.size();
        if (cnt <= 0) return;
        // points and nodes hold the same PathNode objects.
        points = new ArrayList<>();
        PathNode last = null;
        for (int i = 0; i < cnt; ++i) {
            LatLng p = l.get(i);
            if (p == null) continue;
            GeoPoint gp = GeoUtils.toGeoPoint(p);
            if (gp == null) continue;
            PathNode n = new PathNode(gp);
            points.add(n);
            if (last != null) {
                n.distance = totalLength + distanceBetween(n, last);
                n.index = last.index + 1;
                totalLength = n.distance;
            }
            nodes.add(n);
            last = n;
        }
    }

    public void applyOptions(PolylineOptions opt) {
        if (opt == null) return;
        setStrokeWidth(opt.getWidth());
        setStrokeColor(opt.getColor());
        setZIndex(opt.getZIndex());
        setVisible(opt.isVisible());
        setWidth(1);
        setLatLngs(opt.getPoints());
    }

    public void setDotted(boolean dotted) {
        this.dotted = dotted;
    }

    @Override
    public void setStrokeColor(int c) {
        super.setStrokeColor(c);
        // Overwrites what super stored with the resolved value, so a predefined code is kept as an
        // actual color.
        strokeColor = resolveColor(c);
    }

    private void updateRenderer() {
        // Hiding removes the renderer from the manager; showing again later builds a new one.
        if (!visible) {
            releaseRenderer();
            return;
        }
        // A line needs two points; otherwise an existing renderer keeps its previous style.
        if (points == null || points.size() < 2) return;
        if (renderer == null) {
            renderer = new PolylineRenderer(buildStyle(), mapContext.getRenderContext().getMapEngine());
            mapContext.getPolylineManager().add(renderer);
        } else {
            renderer.setStyle(buildStyle());
        }
    }

    private void releaseRenderer() {
        if (renderer != null) {
            mapContext.getPolylineManager().remove(renderer);
            renderer = null;
        }
    }

    // Maps predefined color codes to ARGB colors; other values pass through unchanged
    private int resolveColor(int color) {
        switch (color) {
            case 0:
                return Color.GRAY;
            case 1:
                return Color.parseColor("");
            case 2:
                return Color.RED;
            case 3:
                return Color.YELLOW;
            case 4:
                return Color.GREEN;
            case 6:
                return Color.parseColor("");
            default:
                return color;
        }
    }

    private PolylineStyle buildStyle() {
        PolylineStyle style = new PolylineStyle();
        int[][] newColors = buildColorArrays();
        // One index per color, in order: three colors give {0, 1, 2}.
        int[] indices = new int[newColors[0].length];
        // colorKey is rebuilt on every call from the current colors.
        colorKey = IntArrayFormatter.format(newColors[0]);
        if (colorKey != null) {
            if (styleName == null) {
                styleName = "";
            }
            style.setColorTexture(colorKey, styleName, newColors[0].length);
        }
        for (int i = 0; i < newColors[0].length; ++i) {
            indices[i] = i;
        }
        style.setDotted(dotted);
        style.setPoints(points);
        style.setLineWidth(strokeWidth);
        style.setColorWeights(newColors[1]);
        style.setColorIndices(indices);
        style.setWidth(width);
        return style;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof GLPolyline)) {
            return false;
        }
        GLPolyline e = (GLPolyline) object;
        return TextUtils.equals(getId(), e.getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @Override
    public boolean hitTest(float x, float y) {
        ArrayList<GeoPoint> list = new ArrayList<>(this.points);
        int level = this.mapContext.getViewState().getScaleLevel();
        if (list.size() > 1) {
            GeoPoint tappedGeoPoint = this.mapContext.getProjection().fromScreenPoint(new ScreenPoint(x, y));
            if (tappedGeoPoint == null) {
                return false;
            }
            int listSize = list.size();
            GeoPoint vertex0 = (GeoPoint) list.get(0);
            // Walks consecutive vertex pairs and stops at the first segment close enough to the
            // tap; a null vertex ends the search with false.
            for (int i = 1; i < listSize; i++) {
                GeoPoint vertex1 = (GeoPoint) list.get(i);
                if (vertex1 == null) {
                    return false;
                }
                if (pointSegmentDistance(tappedGeoPoint, vertex0, vertex1) < ((double) EMPTY_INDICES[level])) {
                    return true;
                }
                vertex0 = vertex1;
            }
            return false;
        }
        return false;
    }

    public float distanceBetween(GeoPoint p1, GeoPoint p2) {
        float range = 0.0f;
        if (!(p1 == null || p2 == null || p1 == null)) {
            // Straight-line distance in the points' own X/Y units, or 0 if either is null: (0,0)
            // and (3,4) give 5.
            range = 0.0f + ((float) Math.hypot((double) (p1.getX() - p2.getX()), (double) (p1.getY() - p2.getY())));
        }
        return range;
    }

    private int[][] buildColorArrays() {
        int count = 0;
        // A missing array means no colors; otherwise the shorter array limits the count, so 3
        // colors with 2 weights keep only the first 2 colors.
        if (!(colors == null || weights == null)) {
            count = Math.min(colors.length, weights.length);
        }
        int[][] result;
        if (count == 0) {
            // Row 0 holds colors and row 1 weights; with no colors the line gets one entry, the
            // stroke color, with weight 0.
            result = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, 1});
            result[0][0] = resolveColor(strokeColor);
            result[1][0] = 0;
        } else {
            result = (int[][]) Array.newInstance(Integer.TYPE, new int[]{2, count});
            for (int i = 0; i < count; i++) {
                result[0][i] = resolveColor(colors[i]);
                result[1][i] = weights[i];
            }
        }
        return result;
    }

    /**
     * Pushes the new colors at once, creating the renderer if the line is visible with at least
     * two points.
     */
    public void setColorArrays(int[] colors, int[] weights) {
        this.colors = colors;
        this.weights = weights;
        updateRenderer();
    }

    public void flushRenderer() {
        if (renderer == null) {
            return;
        }

        renderer.flush();
    }

    /**
     * Does nothing without a renderer; otherwise flushes before resizing, then sends the style
     * again.
     */
    public void setRenderSize(int w, int h) {
        if (renderer == null) {
            return;
        }

        renderer.flush();
        renderer.setRenderSize(w, h);
        updateRenderer();
    }

    public void setPolyline(Polyline p) {
        this.polyline = p;
    }

    public Polyline getPolyline() {
        return this.polyline;
    }

    public void setWidth(float w) {
        this.width = w;
    }

    public static double pointSegmentDistance(GeoPoint src, GeoPoint p1, GeoPoint p2) {
        return pointSegmentDistance((double) src.getX(), (double) src.getY(), (double) p1.getX(), (double) p1.getY(), (double) p2.getX(), (double) p2.getY());
    }

    // Distance from (xSrc, ySrc) to the segment (x1, y1)-(x2, y2)
    public static double pointSegmentDistance(double xSrc, double ySrc, double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double pdx = xSrc - x1;
        double pdy = ySrc - y1;
        // Squared length; a near-zero value means p1 and p2 coincide, so the distance to p1 is
        // returned.
        double lengthOfSegment = (dx * dx) + (dy * dy);
        if (lengthOfSegment >= -1.0E-8d && lengthOfSegment <= 1.0E-8d) {
            return Math.hypot(pdx, pdy);
        }
        // Projection of the point onto the line as a fraction t of the segment; t below 0 clamps
        // to p1 and above 1 to p2. For segment (0,0)-(10,0), point (5,3) gives t 0.5, foot (5,0)
        // and distance 3; point (-2,0) gives t -0.2 and distance 2 to p1.
        double tGap = ((pdx * dx) + (pdy * dy)) / lengthOfSegment;
        if (!(tGap < 1.0E-14d)) {
            if (tGap > 0.99999999999999d) {
                x1 = x2;
                y1 = y2;
            } else {
                // The foot point is rounded to float precision before the final distance.
                x1 = (float) (x1 + dx * tGap);
                y1 = (float) (y1 + tGap * dy);
            }
        }
        return Math.hypot(xSrc - x1, ySrc - y1);
    }

    private static class PathNode extends GeoPoint {
        /**
         * Running path length from the first node, which keeps 0.
         */
        float distance = 0.0f;
        int index = 0;

        public PathNode() {

        }

        public PathNode(GeoPoint geoPoint) {
            super(geoPoint);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(super.toString());
            sb.append(",");
            sb.append(this.distance);
            return sb.toString();
        }
    }

}
