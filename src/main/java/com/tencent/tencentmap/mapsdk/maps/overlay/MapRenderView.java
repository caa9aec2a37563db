package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.tencent.map.lib.gl.GLHelper;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.AnimationListener;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapRenderView extends MapConfigLoader implements ViewRenderer.Listener {
    private static final String TAG = "fh";
    public GLHelper glHelper;
    private GLCustomLayer overlay;
    private Handler snapshotHandler;
    /**
     * Monitor guarding overlays, the type lists, selectedId and the info window state; the draw
     * pass holds it while walking the list, so edits made under it never interleave with a frame.
     */
    public byte[] lock = new byte[0];
    /**
     * Id of the item drawn last, above all others, with the info window following it; an empty
     * string means no selection.
     */
    private String selectedId = "";
    public InfoWindowOverlay locationOverlay = null;
    public MapLayer glLayer = null;
    public MapLayer labelLayer = null;
    public MapLayer tileLayer = null;
    public MapLayer trafficLayer = null;
    public AnimationListener animationListener = null;
    /**
     * All items in ascending z-index order, which is also the draw order that addOverlay and
     * setOverlayZOrder maintain.
     */
    private ArrayList<MapItem> overlays = new ArrayList<>();
    /**
     * Subsets of overlays by type, each re-sorted by z-index on insert, so hit testing can scan
     * markers first, then shapes, then the rest, each from highest z down.
     */
    private List<MapItem> markerItems = new ArrayList<>();
    private List<MapItem> shapeItems = new ArrayList<>();
    private List<MapItem> otherItems = new ArrayList<>();
    /**
     * Click handlers keyed by the exact runtime class of an item; hitTestOverlay looks up
     * overlay.getClass(), so a subclass needs its own entry.
     */
    private Map<Class<? extends MapItem>, OverlayClickHandler> classRenderers = new HashMap<>();
    private List<ViewSizeListener> frameListeners = null;
    public TencentMap.OnMapClickListener mapClickListener = null;
    public MarkerInfoWindowController.MarkerDragHandler touchListener = null;
    public TencentMap.OnMarkerClickListener markerClickListener = null;
    public TencentMap.OnInfoWindowClickListener infoWindowClickListener = null;
    public TencentMap.OnCameraChangeListener cameraChangeListener = null;
    public TencentMap.OnMapLongClickListener mapLongClickListener = null;
    public TencentMap.OnMapLoadedCallback mapLoadedCallback = null;
    /**
     * Compass centre in GL coordinates relative to the view centre, recomputed by drawCompass on
     * each frame where the compass is shown.
     */
    private float compassCenterX = 100.0f;
    private float compassCenterY = 100.0f;
    private boolean compassEnabled = true;
    /**
     * Distance in pixels from the left and top edges to the compass centre; the constructor turns
     * this 10 into density pixels and adds half the icon width.
     */
    private int compassBaseY = 10;
    /**
     * Extra downward shift of the compass, applied both when drawing it and when hit testing it.
     */
    private int compassYShift = 0;
    private BitmapHolder authFailOverlay = null;
    public LogoOverlay scaleRuler = null;
    public DebugMarkerLayer copyrightOverlay = null;
    public ScaleBar logoOverlay = null;
    private boolean scaleBarEnabled = true;
    private boolean keepSelectedVisible = false;
    private TencentMapGestureListener gestureListener = null;
    private boolean labelsEnabled = true;
    private boolean markersEnabled = true;
    private boolean infoWindowsEnabled = true;
    private boolean tilesEnabled = true;
    /**
     * Orders items by ascending z-index; Collections.sort is stable, so items with equal z keep
     * their insertion order in the type lists.
     */
    private Comparator<MapItem> zOrderComparator = new Comparator() {
        public int compareZIndex(MapItem object1, MapItem object2) {
            return Float.compare(object1.getZIndex(), object2.getZIndex());
        }

        @Override
        public int compare(Object object1, Object object2) {
            return compareZIndex((MapItem) object1, (MapItem) object2);
        }
    };
    /**
     * Answers the engine's visibility queries from this view's toggles. Marker, marker icon and
     * marker text visibility all follow the single markersEnabled flag, while base map and traffic
     * keep the inherited answers.
     */
    private VisibilityPolicy visibilityPolicy = new VisibilityPolicy() {
        @Override
        public boolean showBaseMap() {
            return super.showBaseMap();
        }

        @Override
        public boolean showLabels() {
            return labelsEnabled;
        }

        @Override
        public boolean showInfoWindows() {
            return infoWindowsEnabled;
        }

        @Override
        public boolean showTiles() {
            return tilesEnabled;
        }

        @Override
        public boolean showMarkers() {
            return markersEnabled;
        }

        @Override
        public boolean showTraffic() {
            return super.showTraffic();
        }

        @Override
        public boolean showMarkerIcons() {
            return markersEnabled;
        }

        @Override
        public boolean showMarkerTexts() {
            return markersEnabled;
        }
    };
    /**
     * Installed by setCameraListenerEnabled. Each engine state change posts an empty message, so
     * the CameraPosition is built and delivered on cameraHandler's thread rather than on the
     * caller's.
     */
    private final MapStateListener cameraChangeCallback = new MapStateListener() {
        @Override
        public void onMapStateChanged(MapState mapState) {
            if (cameraHandler == null) {
                return;
            }
            if (cameraChangeListener == null) {
                return;
            }
            cameraHandler.sendEmptyMessage(0);
        }
    };
    public Handler mainHandler = null;
    private Runnable renderCallback = null;
    private boolean levelAReached = true;
    private boolean levelBReached = true;
    /**
     * Reacts only to scale level changes; other status changes are ignored.
     */
    private final OnZoomChangeListener scaleListener = new OnZoomChangeListener() {
        @Override
        public void onMapStatusChanged(MapState.MapStatusChange change) {
            if (change != MapState.MapStatusChange.SCALE_LEVEL_CHANGED) {
                return;
            }
            onScaleLevelChanged();
        }
    };
    /**
     * Asks the engine to refresh, then reschedules itself for 10000 ms later. Removing pending
     * copies first keeps at most one run queued, and release stops the loop by clearing
     * mainHandler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            getMapEngine().refresh();
            mainHandler.removeCallbacks(refreshTask);
            mainHandler.postDelayed(refreshTask, 10000);
        }
    };
    /**
     * Builds a CameraPosition from the controller's current centre, rotation, skew and scale and
     * hands it to cameraChangeListener; a null centre or a missing listener drops the message.
     */
    private final Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            GeoPoint geoPoint = getMapController().getCenter();
            if (geoPoint == null) {
                return;
            }
            if (cameraChangeListener == null) {
                return;
            }
            LatLng latLng = GeoUtils.toLatLng(geoPoint);
            float rotation = getMapController().getRotation();
            // Maps negative angles into the 0 to 360 range: for example, -90 gives -90 % 360 + 360
            // = 270. Positive angles pass through unchanged.
            if (rotation < 0) {
                rotation = rotation % 360 + 360;
            }
            float skew = getMapController().getSkew();
            // Zoom is the integer scale level plus log2 of the fractional scale. For example,
            // level 15 at scale 1.5 gives 15 + 0.585 = 15.585, and scale 1 gives exactly 15.
            float zoom = (float) (getMapController().getScaleLevel()
                    + Math.log(getMapController().getScale()) / Math.log(2));
            CameraPosition cameraPosition = CameraPosition.builder().zoom(zoom)
                    .target(latLng).rotate(rotation).skew(skew).build();
            cameraChangeListener.onCameraChange(cameraPosition);
        }
    };
    public LatLng pivotLatLng = null;
    public LatLng anchorLatLng = null;
    public int offsetX = 0;
    public int offsetY = 0;
    public int markerAnchorX = 0;
    public int markerAnchorY = 0;
    public int paddingLeft = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public TencentMap.CancelableCallback animationCallback = null;
    /**
     * Bitmap format for the next snapshot; each captureSnapshot call replaces it.
     */
    private Bitmap.Config snapshotConfig = Bitmap.Config.RGB_565;
    /**
     * Starts true and is only ever cleared, so requestRenderIfNeeded issues one extra render
     * request, after the first frame.
     */
    private boolean needsRender = true;
    private float density = 0;
    public TencentMap.OnCompassClickedListener compassClickListener = null;
    private MapViewImpl.Callback sizeChangeListener = null;
    /**
     * Integer.MIN_VALUE marks focus as unset, and getPivot then falls back to the view centre.
     */
    private int focusX = Integer.MIN_VALUE;
    private int focusY = Integer.MIN_VALUE;
    private int focusOffsetX = Integer.MIN_VALUE;
    private int focusOffsetY = Integer.MIN_VALUE;
    /**
     * Focus position as fractions of the view size, applied in onSurfaceChanged; 0.5 and 0.5 put
     * it at the centre.
     */
    public float anchorXRatio = 0.5f;
    public float anchorYRatio = 0.5f;
    public float compassRatioX = 0.5f;
    public float compassRatioY = 0.5f;
    private GeoPoint pivotPoint = null;
    /**
     * Routes raw gestures. On down and up it handles press feedback on the info window; on tap and
     * long press it tries this view's own hit testing first; otherwise it forwards to
     * gestureListener. The two-finger, scale, rotate, move and double-tap down/move/up callbacks
     * return false without acting.
     */
    private final GestureCallback gestureDetectorListener = new GestureCallback() {
        @Override
        public boolean onTwoFingerDown() {
            return false;
        }

        @Override
        public boolean onTwoFingerSingleTap() {
            return false;
        }

        @Override
        public boolean onTwoFingerUp() {
            return false;
        }

        @Override
        public void onGestureFinish() {
        }

        @Override
        public boolean onTwoFingerMove(PointF firstDown, PointF firstMove, double firstAxis,
                                       double secondAxis) {
            return false;
        }

        @Override
        public boolean onRotate(PointF center, PointF two, float currentSpan) {
            return false;
        }

        @Override
        public boolean onDoubleTapUp(float dX, float dY) {
            return false;
        }

        @Override
        public boolean onDown(float dX, float dY) {
            // A press inside the info window only updates its pressed look, redrawing when that
            // changed; returning false there skips gestureListener.
            if (locationOverlay != null) {
                boolean pressed = locationOverlay.containsPoint(dX, dY);
                if (pressed) {
                    boolean updated = locationOverlay.updatePressed(true);
                    if (updated) {
                        requestRender();
                    }
                    return false;
                }
            }
            return gestureListener != null && gestureListener.onDown(dX, dY);
        }

        @Override
        public boolean onMove(float dX, float dY) {
            return false;
        }

        @Override
        public boolean onDoubleTapDown(float dX, float dY) {
            return false;
        }

        @Override
        public boolean onDoubleTapMove(float dX, float dY) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float dX, float dY) {
            return gestureListener != null && gestureListener.onDoubleTap(dX, dY);
        }

        @Override
        public boolean onUp(float dX, float dY) {
            // Any release clears the pressed look; when that changed, the view redraws and
            // gestureListener is not told of the up event.
            if (locationOverlay != null) {
                boolean updated = locationOverlay.updatePressed(false);
                if (updated) {
                    requestRender();
                    return false;
                }
            }
            return gestureListener != null && gestureListener.onUp(dX, dY);
        }

        @Override
        public boolean onLongPress(float dX, float dY) {
            // handleLongPress returns true only when a marker drag starts; a map long-click is
            // reported but still lets gestureListener see the press.
            if (handleLongPress(dX, dY)) {
                return true;
            }
            return gestureListener != null && gestureListener.onLongPress(dX, dY);
        }

        @Override
        public boolean onScroll(float dX, float dY) {
            return gestureListener != null && gestureListener.onScroll(dX, dY);
        }

        @Override
        public boolean onScale(float scale) {
            return false;
        }

        @Override
        public boolean onSingleTap(float dX, float dY) {
            // handleTap returns true when the tap landed on the compass, the selected info window
            // or a consuming item; only then is compassClickListener told, and gestureListener is
            // skipped.
            if (handleTap(dX, dY)) {
                if (compassClickListener != null) {
                    compassClickListener.onCompassClicked();
                }
                return true;
            }
            return gestureListener != null && gestureListener.onSingleTap(dX, dY);
        }

        @Override
        public boolean onFling(float dX, float dY) {
            return gestureListener != null && gestureListener.onFling(dX, dY);
        }
    };
    private MapStableListener stableListener = new MapStableListener() {
        @Override
        public void onMapStable() {
            if (gestureListener != null) {
                gestureListener.onMapStable();
            }
        }
    };
    /**
     * Holds the compass icon loaded in the constructor; its bitmap size drives both drawing and
     * the hit box.
     */
    private final BitmapHolder compassOverlay = new BitmapHolder();

    /**
     * Loads the compass icon and places its centre at 10 dp plus half the icon width from the
     * top-left corner. Creates the widgets, hooks the gesture, stability, visibility and zoom
     * callbacks into the controller, and starts the 10-second refresh loop.
     */
    public MapRenderView(Context context) {
        super(context);
        Bitmap bitmap =
                GeoUtils.toBitmap(GeoUtils.readAsset(context, "compass.png"));
        // Example: at density 2 with a 60-pixel-wide icon, compassBaseY becomes 10 * 2 + 60 / 2 =
        // 50.
        compassBaseY = (int) (compassBaseY * context.getResources().getDisplayMetrics().density);
        compassBaseY += bitmap.getWidth() / 2;
        compassOverlay.putEntry(false, bitmap, "compass", 1);
        if (scaleRuler == null) {
            scaleRuler = new LogoOverlay();
        }
        if (copyrightOverlay == null) {
            copyrightOverlay = new DebugMarkerLayer(context);
        }
        if (logoOverlay == null) {
            logoOverlay = new ScaleBar(context, this, scaleRuler);
        }
        setGestureCallback(gestureDetectorListener);
        getMapController().setMapStableListener(stableListener);
        getMapController().setVisibilityPolicy(visibilityPolicy);
        getMapController().setZoomChangeListener(scaleListener);
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        mainHandler.postDelayed(refreshTask, 10000);
        density = context.getResources().getDisplayMetrics().density;
        // Registers this view as its own render listener so onDraw draws the custom GL layer;
        // release removes it again.
        addRenderListener(this);
    }

    /**
     * glHelper is used without a null check in onSurfaceCreated and onDrawFrame, so this must run
     * before the GL surface is created.
     */
    public void initialize(Context context) {
        initCache(context.getApplicationContext());
        super.initEngine();
        glHelper = getGLHelper();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        glHelper.onSurfaceCreated();
    }

    /**
     * Draws the engine frame, then items and widgets, then the helper's content; a pending
     * snapshot is read last, so it contains all of these.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        // Items are drawn with standard source-alpha blending; drawOverlays switches to
        // premultiplied-alpha blending itself before drawing the widgets.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        drawOverlays(gl);
        glHelper.onDrawFrame(gl);
        if (snapshotHandler != null) {
            readFramebuffer(gl);
        }
        requestRenderIfNeeded();
    }

    /**
     * Stores the new size and moves focus and focus offset to their ratios of it, before telling
     * sizeChangeListener. For example, 1080 by 1920 with ratios 0.5 gives focus (540, 960).
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        viewWidth = width;
        viewHeight = height;
        int focusX = (int) (viewWidth * anchorXRatio);
        int focusY = (int) (viewHeight * anchorYRatio);
        setFocus(focusX, focusY);
        setFocusOffset((int) (viewWidth * compassRatioX), (int) (viewHeight * compassRatioY));
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged();
        }
    }

    /**
     * Clears the flag before asking, so later frames do not keep requesting renders.
     */
    public void requestRenderIfNeeded() {
        if (needsRender) {
            needsRender = false;
            requestRender();
        }
    }

    /**
     * Only one snapshot can be pending: a second call before the next frame replaces the handler
     * and format. The result arrives as message what 0 with the Bitmap as obj.
     */
    public void captureSnapshot(Handler handler, Bitmap.Config config) {
        snapshotHandler = handler;
        snapshotConfig = config;
        getMapController().requestRedraw();
    }


    /**
     * Reads the whole viewport, sized by viewWidth and viewHeight, into an int array, then writes
     * the pixels with swapped channel order and reversed row order into a second array for
     * Bitmap.createBitmap.
     */
    private void readFramebuffer(GL10 gl) {
        int b[] = new int[viewWidth * viewHeight];
        int bt[] = new int[viewWidth * viewHeight];
        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(0, 0, viewWidth, viewHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // 把ABGR转成ARGB，并上下翻转
        for (int i = 0, k = 0; i < viewHeight; i++, k++) {
            for (int j = 0; j < viewWidth; j++) {
                int pix = b[i * viewWidth + j];
                // Example: a read value 0xAABBGGRR keeps its 0xAA00GG00 bits, moves RR up to bits
                // 16 to 23 and moves BB down to bits 0 to 7, giving 0xAARRGGBB.
                int pb = (pix >> 16) & 0xff;
                int pr = (pix << 16) & 0xff0000;
                int pix1 = (pix & 0xff00ff00) | pr | pb;
                // GL rows start at the bottom, so source row i lands at row viewHeight - 1 - i; k
                // always equals i.
                bt[(viewHeight - k - 1) * viewWidth + j] = pix1;
            }
        }
        Bitmap sb = Bitmap.createBitmap(bt, viewWidth, viewHeight, snapshotConfig);
        snapshotHandler.sendMessage(snapshotHandler.obtainMessage(0, sb));
        // Clearing the handler ends the request, so the next frame does not read pixels again.
        snapshotHandler = null;
    }

    /**
     * Draws only when the map is rotated or skewed. The GL origin is the view centre with y
     * pointing up, so the screen offset becomes x = compassBaseY - width / 2 and y = height / 2 -
     * compassBaseY - compassYShift. For example, 1080 by 1920 with base 50 and shift 0 gives
     * (-490, 910). Rotating about -z by the map rotation turns the icon along with the map.
     */
    private void drawCompass(GL10 gl) {
        gl.glPushMatrix();
        MapController mapEngine = getMapController();
        float rotation = mapEngine.getRotation();
        float skew = mapEngine.getSkew();
        if (skew != 0 || rotation != 0) {
            compassCenterX = compassBaseY - viewWidth / 2;
            compassCenterY = viewHeight / 2 - compassBaseY - compassYShift;
            gl.glTranslatef(compassCenterX, compassCenterY, -getCameraDistance());
            gl.glRotatef(rotation, 0, 0, -1);
            compassOverlay.getDrawable(gl, this, false).draw(gl);
        }
        gl.glPopMatrix();
    }

    /**
     * Renders two centred red text lines into an ARGB bitmap that is as wide as the wider line
     * plus 2 pixels and twice the taller line's height plus 2. Text size is 60 percent of the view
     * width divided by 11, at least 1; for example, width 1080 gives 648 / 11 = 58.
     */
    private Bitmap createAuthFailBitmap() {
        String text = "鉴权失败,请到腾讯";
        String text1 = "地图官网申请开发密钥";
        Paint paint = new Paint();
        int max = (int) (viewWidth * 0.6);
        int textSize = max / 11;
        textSize = textSize < 1 ? 1 : textSize;
        paint.setTextSize(textSize);
        paint.setColor(Color.RED);
        Rect bound1 = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound1);
        Rect bound2 = new Rect();
        paint.getTextBounds(text1, 0, text1.length(), bound2);
        int w = bound1.width() > bound2.width() ? bound1.width() : bound2.width();
        int h = bound1.height() > bound2.height() ?
            bound1.height() : bound2.height();
        Bitmap image = Bitmap.createBitmap(w + 2, h * 2 + 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, (w - bound1.width()) / 2, bound1.height(), paint);
        canvas.drawText(text1, (w - bound2.width()) / 2, bound2.height() * 2 + 2, paint);
        return image;
    }

    /**
     * Shown only while GeoUtils.authState is FAIL. The bitmap is built once and cached in
     * authFailOverlay, so later size changes do not rebuild it; it is drawn at the view centre.
     */
    private void drawAuthFailTip(GL10 gl) {
        if (GeoUtils.authState != GeoUtils.AuthState.FAIL) {
            return;
        }
        if (this.authFailOverlay == null) {
            Bitmap image = createAuthFailBitmap();
            if (image == null) {
                return;
            }
            this.authFailOverlay = new BitmapHolder();
            this.authFailOverlay.putEntry(false, image, "authentionfailtip", 1);
        }
        gl.glPushMatrix();
        gl.glTranslatef(0, 0, -getCameraDistance());
        this.authFailOverlay.getDrawable(gl, this, false).draw(gl);
        gl.glPopMatrix();
    }

    /**
     * locked chooses whether to take the lock, for callers that already hold it. A blank id clears
     * the selection and releases the info window; a null id is stored without releasing anything.
     */
    public void setSelectedId(String selectedId, boolean locked) {
        if (locked) {
            synchronized (lock) {
                this.selectedId = selectedId;
                if (selectedId != null) {
                    String tmpid = selectedId.trim();
                    if (tmpid.length() == 0 && locationOverlay != null) {
                        locationOverlay.release();
                    }
                }
            }
        } else {
            this.selectedId = selectedId;
            if (selectedId != null) {
                String tmpid = selectedId.trim();
                if (tmpid.length() == 0 && locationOverlay != null) {
                    locationOverlay.release();
                }
            }
        }
    }

    /**
     * Resolves the selected id through rewriteUrl under the lock and returns that item's position.
     * Returns null when nothing is selected or the id no longer resolves.
     */
    public GeoPoint getSelectedCenter() {
        GeoPoint center = null;
        synchronized (lock) {
            if (selectedId == null) {
                return null;
            }
            String id = selectedId.trim();
            if (id.length() == 0) {
                return null;
            }
            MapItem it = rewriteUrl(selectedId);
            if (it == null) {
                return null;
            }
            MarkerItem marker = (MarkerItem) it;
            center = marker.getPosition();
        }
        return center;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Inserts before the first item whose z-index is greater than or equal to the new one's, so
     * among equal z-indexes the newest is drawn first. For example, a z list of [1, 2, 2, 5] with
     * a new z of 2 inserts at index 1. null is rejected with false, and duplicates are not
     * checked.
     */
    public boolean addOverlay(MapItem overlay) {
        if (overlay == null) {
            return false;
        }

        synchronized (lock) {
            int size = overlays.size();
            int inserted = -1;
            boolean flag = false;
            for (int i = 0; i < size; i++) {
                MapItem o = overlays.get(i);
                if (o != null && (!flag)) {
                    if (o.getZIndex() >= overlay.getZIndex()) {
                        inserted = i;
                        flag = true;
                    }
                }
            }
            if (!flag) {
                inserted = size;
            }

            overlays.add(inserted, overlay);

            // Group markers are hit-tested together with markers; anything that is neither a
            // marker nor a shape goes to the other list.
            if (overlay instanceof MarkerItem || overlay instanceof GroupMarkerItem) {
                markerItems.add(overlay);
                Collections.sort(markerItems, zOrderComparator);
            } else if (overlay instanceof ShapeItem) {
                shapeItems.add(overlay);
                Collections.sort(shapeItems, zOrderComparator);
            } else {
                otherItems.add(overlay);
                Collections.sort(otherItems, zOrderComparator);
            }
        }
        return true;
    }

    /**
     * Removes only the first item with this id, optionally destroying it. Returns that item, or
     * null when the id is empty or absent.
     */
    public MapItem removeOverlay(String id, boolean destroy) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        MapItem overlay = null;
        synchronized (lock) {

            Iterator<MapItem> itr = overlays.iterator();
            while (itr.hasNext()) {
                MapItem it = itr.next();
                if (it != null && TextUtils.equals(it.getId(), id)) {
                    itr.remove();
                    if (destroy) {
                        it.destroy();
                    }
                    overlay = it;
                    break;
                }
            }

        }
        if (overlay != null) {
            markerItems.remove(overlay);
            shapeItems.remove(overlay);
            otherItems.remove(overlay);
        }
        return overlay;
    }

    /**
     * Replaces any handler already registered for this exact class.
     */
    public void registerRenderer(Class<? extends MapItem> overlayClass, OverlayClickHandler renderer) {
        classRenderers.put(overlayClass, renderer);
    }

    public OverlayClickHandler getRenderer(Class<? extends MapItem> overlayClass) {
        return classRenderers.get(overlayClass);
    }

    public OverlayClickHandler unregisterRenderer(Class<? extends MapItem> overlayClass) {
        return classRenderers.remove(overlayClass);
    }

    /**
     * Tells frame listeners first, then lets each item recompute its layout under the lock, then
     * re-lays out the scale ruler and logo for the new size.
     */
    private void onViewSizeChanged(int width, int height) {
        if (frameListeners != null) {
            int len = frameListeners.size();
            for (int i = 0; i < len; i++) {
                ViewSizeListener listener = frameListeners.get(i);
                if (listener != null) {
                    listener.onViewSizeChanged(width, height);
                }
            }
        }
        if (lock != null && overlays != null) {
            synchronized (lock) {
                for (MapItem it : overlays) {
                    it.refreshLayout();
                }
            }
        }
        if (scaleRuler != null) {
            scaleRuler.layout(width, height, getContext());
        }
        if (logoOverlay != null) {
            logoOverlay.updateScale(width, height);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        onViewSizeChanged(width, height);
    }

    /**
     * Long-pressing a visible marker starts a drag when touchListener is set, and stops further
     * handling. getIdAt returns an empty string for a hit on the selected info window, which the
     * blank check treats as no marker. Otherwise the long-click listener gets the geographic point
     * and the method returns false.
     */
    private boolean handleLongPress(float dX, float dY) {
        if (touchListener != null) {
            String markerId = getIdAt(dX, dY);
            if (markerId != null && markerId.trim().length() != 0) {
                touchListener.startMarkerDrag(markerId);
                return true;
            }
        }
        if (mapLongClickListener != null) {
            ScreenPoint screenPoint = new ScreenPoint(dX, dY);
            GeoPoint geoPoint = getProjection().fromScreenLocation(screenPoint);
            LatLng latLng = GeoUtils.toLatLng(geoPoint);
            mapLongClickListener.onMapLongClick(latLng);
        }
        return false;
    }

    /**
     * Ignores null and duplicate listeners; the list is created on first use.
     */
    public void addFrameListener(ViewSizeListener listener) {
        if (listener == null) {
            return;
        }
        if (frameListeners == null) {
            frameListeners = new ArrayList<>();
        }
        if (frameListeners.contains(listener)) {
            return;
        }
        frameListeners.add(listener);
    }

    /**
     * Under the lock, draws every item in list order except the selected one, which is drawn after
     * the rest so it sits on top, then the info window for it. The widgets follow, drawn with the
     * identity matrix and premultiplied-alpha blending.
     */
    private void drawOverlays(GL10 gl) {
        MapItem lastItem = null;
        synchronized (lock) {
            int size = overlays.size();
            for (int i = 0; i < size; i++) {
                MapItem it = overlays.get(i);
                if (it != null) {
                    if (TextUtils.equals(it.getId(), selectedId)) {
                        // A hidden selected item is still drawn when keepSelectedVisible is set;
                        // otherwise it is skipped entirely.
                        if (it.isVisible() || keepSelectedVisible) {
                            lastItem = it;
                        }
                        continue;
                    }
                    it.draw(gl);
                }
            }

            if (lastItem != null) {
                lastItem.draw(gl);
            }

            if (locationOverlay != null) {
                InfoWindowOverlay location = locationOverlay;
                // The info window follows the selected item's anchor and position on each frame.
                // An item fixed on screen that is not being dragged pins the window to its screen
                // point instead of its geographic one.
                if (location.isShowing() && lastItem != null) {
                    MarkerItem followed = (MarkerItem) lastItem;
                    if (followed != null && followed.isInfoWindowEnabled()) {
                        location.setAnchor(followed.getAnchorX(), followed.getAnchorY(), followed.getIconHeight());
                        location.setTargetPosition(followed.getPosition());
                        if (followed.isFixedOnScreen() && !followed.isDragging()) {
                            Point anchor = followed.getScreenPosition();
                            location.setFixedPosition(anchor.x, anchor.y);
                            location.setUseFixedPosition(true);
                        } else {
                            location.setUseFixedPosition(false);
                        }
                    }
                    location.draw(gl);
                }
            }
        }

        gl.glPushMatrix();
        gl.glLoadIdentity();
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        if (compassEnabled) {
            drawCompass(gl);
        }
        if (scaleBarEnabled && scaleRuler != null) {
            scaleRuler.draw(gl, this);
        }
        if (copyrightOverlay != null) {
            copyrightOverlay.draw(gl, this);
        }
        if (logoOverlay != null) {
            logoOverlay.draw(gl, this, scaleBarEnabled);
        }
        drawAuthFailTip(gl);
        gl.glPopMatrix();
    }

    /**
     * The compass can be hit only while it is drawn, that is, when it is enabled and the map is
     * rotated or skewed. The hit box is a square one icon height wide, centred on (compassBaseY,
     * compassBaseY + compassYShift) in screen pixels, matching where drawCompass puts the icon. A
     * hit resets rotation and skew.
     */
    private boolean hitCompass(float dX, float dY) {
        if (!compassEnabled) {
            return false;
        }
        MapController mapEngine = getMapController();
        float skew = mapEngine.getSkew();
        float rotation = mapEngine.getRotation();
        if (skew == 0 && rotation == 0) {
            return false;
        }
        Bitmap image = compassOverlay.getEntry(false).bitmap;
        if (dX >= compassBaseY - image.getHeight() / 2
                && dX <= compassBaseY + image.getHeight() / 2
                && dY <= compassBaseY + compassYShift + image.getHeight() / 2
                && dY >= compassBaseY + compassYShift - image.getHeight() / 2) {
            mapEngine.resetRotateAndSkew();
            return true;
        }
        return false;
    }

    /**
     * Tries targets in this order: compass, the selected item's info window, markers, shapes, then
     * other items, scanning each list from highest z down. The map click listener runs only when
     * none of them consumed the tap, and the method then returns false.
     */
    private boolean handleTap(float dX, float dY) {
        if (hitCompass(dX, dY)) {
            return true;
        }
        boolean hitInfo = false;
        Marker selectedMarker = null;
        synchronized (lock) {
            // A tap on the info window counts as handled even when its marker cannot be found or
            // no click listener is set.
            if (!selectedId.equals("") && locationOverlay != null && locationOverlay.containsPoint(dX, dY)) {
                hitInfo = true;
                MapItem it = rewriteUrl(selectedId);
                if (it != null) {
                    MarkerItem item = (MarkerItem) it;
                    selectedMarker = item.marker;
                }
            }
        }
        if (hitInfo) {
            if (infoWindowClickListener != null && selectedMarker != null) {
                infoWindowClickListener.onInfoWindowClick(selectedMarker);
            }
            return true;
        }
        synchronized (lock) {
            for (int i = markerItems.size() - 1; i >= 0; i--) {
                if (hitTestOverlay(markerItems.get(i), dX, dY)) {
                    hitInfo = true;
                    break;
                }
            }
            if (hitInfo) {
                return true;
            }
            for (int i = shapeItems.size() - 1; i >= 0; i--) {
                if (hitTestOverlay(shapeItems.get(i), dX, dY)) {
                    hitInfo = true;
                    break;
                }
            }
            if (hitInfo) {
                return true;
            }
            for (int i = otherItems.size() - 1; i >= 0; i--) {
                if (hitTestOverlay(otherItems.get(i), dX, dY)) {
                    hitInfo = true;
                    break;
                }
            }
            if (hitInfo) {
                return true;
            }
        }
        if (mapClickListener != null) {
            ScreenPoint screenPoint = new ScreenPoint(dX, dY);
            GeoPoint geoPoint = getProjection().fromScreenLocation(screenPoint);
            LatLng latLng = GeoUtils.toLatLng(geoPoint);
            mapClickListener.onMapClick(latLng);
        }
        return false;
    }

    /**
     * An item consumes the tap only if it is visible, clickable and contains the point, and a
     * handler is registered for its class whose onClick returns true; otherwise the scan moves on
     * to the next item.
     */
    private boolean hitTestOverlay(MapItem overlay, float dX, float dY) {
        if (overlay == null || !overlay.isVisible() || !overlay.isClickable()) {
            return false;
        }
        if (!overlay.containsPoint(dX, dY)) {
            return false;
        }
        OverlayClickHandler renderer = classRenderers.get(overlay.getClass());
        if (renderer != null) {
            return renderer.onClick(overlay, true, getProjection().fromScreenLocation(new ScreenPoint(
                    dX, dY)));
        }
        return false;
    }

    /**
     * Only the list position changes; the item's own z-index is not set here. Example: with a z
     * list of [1, 2, 3], moving the item at index 0 to z 2.5 gives newPos 2, which drops to 1 once
     * the item is removed, yielding [2, moved, 3].
     */
    public void setOverlayZOrder(String id, float zOrder) {
        if (id == null || id.equals("")) {
            return;
        }
        synchronized (lock) {
            int newPos = -1;
            int oldPos = -1;
            int count = overlays.size();
            boolean flag = false;

            // 插入到第一个层级更高的元素之前
            for (int i = 0; i < count; i++) {
                MapItem o = overlays.get(i);
                if (o == null) {
                    continue;
                }
                if (o.getZIndex() <= zOrder) {
                    continue;
                }
                if (!flag) {
                    newPos = i;
                    flag = true;
                }
            }
            if (!flag) {
                newPos = count;
            }
            for (int i = 0; i < count; i++) {
                MapItem o = overlays.get(i);
                if (o == null) {
                    continue;
                }
                if (TextUtils.equals(o.getId(), id)) {
                    oldPos = i;
                }
            }
            if (oldPos == -1) {
                return;
            }
            if (newPos == oldPos) {
                return;
            }
            // Removing the item first shifts later indexes down by one, so a target after it moves
            // back one place.
            if (newPos >= oldPos) {
                newPos -= 1;
            }
            MapItem it = overlays.remove(oldPos);
            if (it == null) {
                return;
            }
            overlays.add(newPos, it);
        }
    }

    /**
     * Looks up an item by id. The info window overlay wins when something is selected and its id
     * matches; otherwise it returns the first item in overlays with that id, or null. It takes no
     * lock itself; the callers here hold the lock.
     */
    public MapItem rewriteUrl(String markerId) {
        if (!selectedId.equals("")) {
            if (locationOverlay != null && TextUtils.equals(locationOverlay.getId(), markerId)) {
                return locationOverlay;
            }
        }

        MapItem object = null;
        int size = overlays.size();
        for (int i = 0; i < size; i++) {
            object = overlays.get(i);
            if (object != null) {
                if (TextUtils.equals(object.getId(), markerId)) {
                    return object;
                } else {
                    object = null;
                }
            }
        }

        return object;
    }

    /**
     * Read by visibilityPolicy on the engine's next query; unlike setCompassEnabled, no redraw is
     * requested here.
     */
    public void setLabelsEnabled(boolean enabled) {
        this.labelsEnabled = enabled;
    }

    public void setMarkersEnabled(boolean enabled) {
        this.markersEnabled = enabled;
    }

    public void setInfoWindowsEnabled(boolean enabled) {
        this.infoWindowsEnabled = enabled;
    }

    public void setTilesEnabled(boolean enabled) {
        this.tilesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        getMapController().requestRedraw();
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isLabelsEnabled() {
        return this.labelsEnabled;
    }

    public boolean isMarkersEnabled() {
        return this.markersEnabled;
    }

    public boolean isInfoWindowsEnabled() {
        return this.infoWindowsEnabled;
    }

    public boolean isTilesEnabled() {
        return this.tilesEnabled;
    }

    /**
     * Returns the id of the topmost visible marker under the point, scanning from highest z down;
     * only MarkerItem counts, not group markers. Returns an empty string when the selected item's
     * info window covers the point, and null when nothing is hit.
     */
    public String getIdAt(float dX, float dY) {

        synchronized (lock) {
            if (!selectedId.equals("")) {
                if (locationOverlay != null) {
                    boolean bTest = locationOverlay.containsPoint(dX, dY);
                    if (bTest) {
                        return "";
                    }
                }
            }

            int size = overlays.size();
            String markerId = null;
            for (int i = size - 1; i >= 0; i--) {
                MapItem it = overlays.get(i);
                if (it != null) {
                    if ((it instanceof MarkerItem) && (it.isVisible())) {
                        if (it.containsPoint(dX, dY)) {
                            markerId = it.getId();
                            break;
                        }
                    }
                }
            }
            return markerId;
        }
    }

    /**
     * touchListener sees every raw event before the base class processes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onMarkerTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void setCameraListenerEnabled(boolean enabled) {
        if (!enabled) {
            getMapController().setMapStateListener(cameraChangeCallback);
        } else {
            getMapController().setMapStateListener((MapStateListener) null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stops the refresh loop and anything else posted to mainHandler, drops frame listeners,
     * destroys all items, clears renderers, releases the logo and detaches this view from render
     * callbacks.
     */
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (frameListeners != null) {
            frameListeners.clear();
            frameListeners = null;
        }
        clearOverlays();
        if (classRenderers != null) {
            classRenderers.clear();
        }
        if (logoOverlay != null) {
            logoOverlay.release();
        }
        removeRenderListener(this);
    }

    /**
     * Destroys every item and empties the main and type lists; the info window and the selection
     * are left as they are.
     */
    public void clearOverlays() {
        if (overlays == null) {
            return;
        }
        Iterator<MapItem> itr = overlays.iterator();
        while (itr.hasNext()) {
            MapItem it = itr.next();
            if (it != null) {
                it.destroy();
            }
            itr.remove();
        }

        markerItems.clear();
        shapeItems.clear();
        otherItems.clear();
    }

    /**
     * Matches with isInstance, so subclasses of the given class are removed too. Each match is
     * destroyed and dropped from every list, then a redraw is requested; null does nothing.
     */
    public void removeOverlaysOfType(Class<? extends MapItem> overlayClass) {
        if (overlayClass == null) {
            return;
        }
        synchronized (lock) {
            Iterator<MapItem> itr = overlays.iterator();
            while (itr.hasNext()) {
                MapItem it = itr.next();
                if (it == null || !overlayClass.isInstance(it)) {
                    continue;
                }
                it.destroy();
                itr.remove();
                markerItems.remove(it);
                shapeItems.remove(it);
                otherItems.remove(it);
            }
        }
        getMapController().requestRedraw();
    }

    public void setScaleBarEnabled(boolean enabled) {
        this.scaleBarEnabled = enabled;
    }

    /**
     * Static and synchronized, so views initialize the network status helper one at a time; a null
     * context is ignored.
     */
    public static synchronized void initCache(Context context) {
        if (context == null) {
            return;
        }
        NetworkStatus.getInstance().init(context);
    }

    @Override
    public void onRequestRender() {
        requestRender();
    }

    public void setGestureListener(TencentMapGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setKeepSelectedVisible(boolean keepSelectedVisible) {
        this.keepSelectedVisible = keepSelectedVisible;
    }

    /**
     * Moves the compass down by offset pixels, both for drawing and for tapping.
     */
    public void setCompassOffset(int offset) {
        this.compassYShift = offset;
        requestRender();
    }

    public void setSizeChangeListener(MapViewImpl.Callback sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * Tracks the zoom limits. Both flags start true; reaching the max level sets levelBReached
     * false, reaching the min level sets levelAReached false, and the next level change after
     * either resets both to true. renderCallback is posted only on these transitions. Example with
     * min 3 and max 20: zooming to 20 gives (true, false) and posts, 19 gives (true, true) and
     * posts, and 18 changes nothing.
     */
    private void onScaleLevelChanged() {
        int newZLevel = getMapParam().getScaleLevel();
        int aLevel = getMapParam().getMinScaleLevel();
        int bLevel = getMapParam().getMaxScaleLevel();
        boolean zlevelChanged = false;
        if (levelAReached && levelBReached) {
            if (newZLevel == bLevel) {
                levelAReached = true;
                levelBReached = false;
                zlevelChanged = true;
            } else if (newZLevel == aLevel) {
                levelAReached = false;
                levelBReached = true;
                zlevelChanged = true;
            }
        } else {
            levelAReached = true;
            levelBReached = true;
            zlevelChanged = true;
        }
        if (!zlevelChanged) {
            return;
        }
        if (mainHandler != null && renderCallback != null) {
            // Removing before posting keeps only a single pending run of the callback.
            mainHandler.removeCallbacks(renderCallback);
            mainHandler.post(renderCallback);
        }
    }

    public void setRenderCallback(Runnable runnable) {
        renderCallback = runnable;
    }

    public boolean isLevelA() {
        return levelAReached;
    }

    public boolean isLevelB() {
        return levelBReached;
    }

    public void setPivotOffset(int x, int y) {
        if (x == 0 || y == 0) {
            return;
        }
        if (pivotPoint == null) {
            GeoPoint place = getMapParam().getCenter();
            pivotPoint = new GeoPoint(place.getX(), place.getY());
        }
        pivotPoint.setX(x);
        pivotPoint.setY(y);
    }

    /**
     * Computed lazily from the focus point, falling back to the view centre when focus was never
     * set, and then cached; later focus changes do not alter a pivot that is already computed.
     */
    public GeoPoint getPivot() {
        if (pivotPoint == null) {
            if (focusX == Integer.MIN_VALUE) {
                focusX = (int) (viewWidth / 2);
            }
            if (focusY == Integer.MIN_VALUE) {
                focusY = (int) (viewHeight / 2);
            }
            ScreenPoint location = new ScreenPoint(focusX, focusY);
            pivotPoint = getProjection().fromScreenLocation(location);
        }
        return pivotPoint;
    }

    public int getFocusOffsetX() {
        return focusOffsetX;
    }

    public int getFocusOffsetY() {
        return focusOffsetY;
    }

    public int getFocusX() {
        return focusX;
    }

    public int getFocusY() {
        return focusY;
    }

    public void setFocus(int x, int y) {
        focusX = x;
        focusY = y;
    }

    public void setFocusOffset(int x, int y) {
        focusOffsetX = x;
        focusOffsetY = y;
    }

    public void setLogoVisible(boolean visible) {
        // Logo state 0 shows the logo and 1 hides it.
        int state = visible ? 0 : 1;
        if (logoOverlay != null) {
            logoOverlay.setState(state);
            requestRender();
        }
    }

    public void setLogoStyle(int style) {
        // Styles 1 and 2 pass through; any other value becomes 0 before it is applied as the logo
        // alignment.
        switch (style) {
            case 1:
            case 2:
                break;
            default:
                style = 0;
        }
        if (logoOverlay != null) {
            logoOverlay.setAlignment(style);
            requestRender();
        }
    }

    private void drawCustomOverlay(GL10 gl) {
        if (overlay != null) {
            overlay.onDrawFrame(gl);
        }
    }

    /**
     * The swap runs later, as a task posted through the controller, rather than on the calling
     * thread; the previous layer, if any, is released before the new one takes its place.
     */
    public void setOverlay(final GLCustomLayer overlay) {
        getMapController().postTask(new MainThreadTask(new Runnable() {
            @Override
            public void run() {
                if (MapRenderView.this.overlay != null) {
                    MapRenderView.this.overlay.release();
                }
                MapRenderView.this.overlay = overlay;
            }
        }));
    }

    /**
     * Releases and clears the custom layer in a posted task, as setOverlay does; with no layer
     * set, the task does nothing.
     */
    public void removeOverlayLayer() {
        getMapController().postTask(new MainThreadTask(new Runnable() {
            @Override
            public void run() {
                if (MapRenderView.this.overlay != null) {
                    MapRenderView.this.overlay.release();
                    MapRenderView.this.overlay = null;
                }
            }
        }));
    }

    /**
     * Render listener hook registered in the constructor; it draws the custom GL layer when one is
     * set.
     */
    @Override
    public void onDraw(GL10 gl) {
        drawCustomOverlay(gl);
    }

    @Override
    public float getPriority() {
        return 0;
    }

    public void onCleanup() {
    }
}
