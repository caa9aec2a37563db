/*
 * Draws a grid of bitmap tiles as an OpenGL map overlay and keeps the grid matched to the camera.
 * Map callbacks only call requestRefresh. A timer task running every 80 ms waits for a tick with
 * no new request, then posts updateTiles to the main thread, which lists the visible tiles, reuses
 * textures still on screen and queues the rest. A one-thread request pool tries DiskTileCache and
 * passes misses to a download pool, which fetches through urlProvider and saves the results to
 * disk. Workers set needsRedraw, which the timer turns into a render request; onDrawFrame draws
 * the previous zoom's tiles before the current ones.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.map.lib.gl.GlMapConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders a map tile layer. Tiles are loaded from the disk cache or fetched
 * through the tile URL provider.
 */
public class TileLayer extends IdentifiedOverlay implements OnCameraChangeListener,
        OnMapMoveListener, OnZoomChangeListener, HeatTile.TileListener {
    /**
     * Default-locale language and country joined by a hyphen, for example "en-US"; fixed when the
     * class is initialized.
     */
    public static final String LOCALE = Locale.getDefault().getLanguage() + "-"
            + Locale.getDefault().getCountry();


    public static int sRenderScale = 1;
    /**
     * tileAt divides by the literal 512, so the two values must stay equal.
     */
    public final int tileSize = 512; // Width and height of a map tile
    /**
     * The tile provider responsible for fetching tiles.
     */
    TileUrlProvider urlProvider;
    /**
     * drawTiles draws nothing while this is false, and it starts out false.
     */
    boolean visible;
    /**
     * canRender needs the map zoom to be strictly greater than this value, so with 0, zoom level 0
     * is never drawn.
     */
    public float zoomThreshold = 0;
    private final int refreshIntervalMs = 80; // Interval for timed refresh requests
    private MapProjection projection;
    private MapRenderView mapView = null;
    // A list of all tiles currently displayed on the map
    ArrayList<HeatTile> currentTiles = new ArrayList<HeatTile>();
    // Tiles of the previous zoom level kept on screen while scaling
    ArrayList<HeatTile> displayedTiles = new ArrayList<HeatTile>();
    private ThreadPoolExecutor requestExecutor; // Tile request thread pool manager
    /**
     * The queue is unbounded, so execute never rejects a task; updateTiles clears it to drop
     * requests for tiles that have left the view.
     */
    private final BlockingQueue<Runnable> requestQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Download pool sized to the processor count plus one; it is fed only by requestTile on a
     * disk-cache miss.
     */
    private ThreadPoolExecutor loadExecutor;
    private final BlockingQueue<Runnable> loadQueue = new LinkedBlockingQueue<Runnable>();
    private static final TimeUnit timeUnit = TimeUnit.SECONDS; // Timeout grane
    // for thread pool
    private volatile boolean needsRedraw = false; // Redraw requested
    private volatile boolean refreshPending = false; // Timed refresh
    // pending
    private volatile int refreshCounter = 0; // The number of refresh requests
    // that happened during the timer
    // waiting time
    private Timer refreshTimer; // Timed refresh helper
    /**
     * Last GL handle passed to onDrawFrame; updateTiles returns early until a frame has stored it,
     * and release uses it to clear textures.
     */
    private volatile GL10 gl;
    private TextureCache textureCache;


    ThreadLocal<float[]> floatCache = new ThreadLocal<float[]>();
    ThreadLocal<int[]> intCache = new ThreadLocal<int[]>();
    ThreadLocal<ByteArrayOutputStream> streamCache = new ThreadLocal<ByteArrayOutputStream>();

    /**
     * The shared DiskTileCache instance.
     */
    private DiskTileCache diskCache = DiskTileCache.getInstance();

    /**
     * Initializes the TileLayer with a tile URL provider.
     *
     * @param container   the map view the layer is drawn on
     * @param urlProvider the tile server URL provider
     */
    public TileLayer(MapRenderView container, TileUrlProvider urlProvider) {
        initialize(container, urlProvider);
    }

    /**
     * The projection and texture cache are created before the timer starts, since RefreshTask can
     * post updateTiles, which uses both, as soon as 80 ms later.
     */
    private void initialize(MapRenderView container, TileUrlProvider urlProvider) {
        this.mapView = container;
        this.urlProvider = urlProvider;
        this.projection = new MapProjection(mapView);

        // Local texture pool, recycled on the GL thread.
        this.textureCache = new TextureCache();

        // Thread pool for requesting tile images.
        final int corePoolSize = 1;
        // With a single request thread, disk lookups run one at a time in queue order.
        final int maxPoolSize = 1;
        final int threadIdleTimeout = 30;
        this.requestExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                threadIdleTimeout, timeUnit, requestQueue);

        // Thread pool for loading tile images.
        final int loadCorePoolSize = Runtime.getRuntime().availableProcessors() + 1;
        final int loadMaxPoolSize = loadCorePoolSize;
        loadExecutor = new ThreadPoolExecutor(loadCorePoolSize, loadMaxPoolSize,
                threadIdleTimeout, timeUnit, loadQueue);

        // Instantiate and launch the timed refresh helper.
        refreshTimer = new Timer();
        // The first tick comes after 80 ms and then every 80 ms, on the timer's own thread.
        refreshTimer.schedule(new RefreshTask(), refreshIntervalMs, refreshIntervalMs);

        // Subscribe to map events so we know when to reload tiles
        container.getMapController().addCameraChangeListener((OnCameraChangeListener) this);
        container.getMapController().addZoomChangeListener((OnZoomChangeListener) this);
        container.getMapController().addMapMoveListener((OnMapMoveListener) this);
        ViewportState.setEnabled(false);
    }

    boolean isInViewport(GeoPoint pt) {
        // The E6 fields are integer millionths of a degree; dividing by 1E6 gives degrees, e.g.
        // 39900000 becomes 39.9. The location must be set before isInside is asked.
        ViewportState.setLocation(pt.getLongitudeE6() / 1E6, pt.getLatitudeE6() / 1E6);
        return ViewportState.isInside();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        this.gl = gl;
        // An empty grid only schedules a refresh; this is how the first tiles get requested once a
        // frame has stored gl.
        if (currentTiles == null || currentTiles.isEmpty()) {
            requestRefresh();
            return;
        }

        // Don't render outside of the zoom/center range
        boolean b = canRender();
        // The scale ruler is shown whenever the tiles are not rendered.
        mapView.scaleRuler.setVisible(!b);
        if (!b)
            return;

        // Leftover tiles from the previous zoom are drawn first, then the current tiles after
        // them.
        drawTiles(gl, displayedTiles);
        drawTiles(gl, currentTiles);

        // Runs after both lists are drawn, on the GL thread that owns the context.
        textureCache.flush(gl);
    }

    // The map center must be in the viewport and the zoom above the threshold
    private boolean canRender() {
        // Both onDrawFrame and updateTiles use this gate, so nothing is drawn or requested while
        // the center is outside ViewportState or the zoom is at or below zoomThreshold.
        boolean inViewport = isInViewport(mapView.getMapController().getCenter());
        int zoomLevel = mapView.getMapController().getZoomLevel();
        return inViewport && zoomLevel > zoomThreshold;
    }

    /**
     * Renders a list of tiles.
     */
    private void drawTiles(GL10 gl, ArrayList<HeatTile> tiles) {

        if (!visible) {
            return;
        }

        if (tiles == null || tiles.isEmpty()) {
            return;
        }

        final float siteScale = mapView.getMapController().getScale();
        final int tileZoomLevel = tiles.get(0).getZoom();
        final double tileCurrentZoomLevel = mapView.getMapController().getZoomLevel() - tileZoomLevel;
        // Map scale times 2^(map zoom − tile zoom): tiles one level below the map draw at twice
        // the size, so leftovers from zoom 11 still fill the view at zoom 12. Only the first
        // tile's zoom is read, so each list must hold a single zoom level.
        final float currentScale = (float) (siteScale * Math.pow(2d, tileCurrentZoomLevel));
        gl.glPushMatrix();
        gl.glScalef(currentScale, currentScale, 1.0f);
        float firstTileX = 0;
        float firstTileY = 0;
        HeatTile firstTile = null;

        // For every tile...
        boolean first = true;
        for (final HeatTile t : tiles) {
            // Tiles without a bitmap are skipped, and the first loaded tile becomes the anchor for
            // the rest.
            if (t.isLoaded()) {
                float tilePixelX;
                float tilePixelY;
                if (first) {
                    // Only the anchor is projected. Its pixel corner is scaled to the map's zoom,
                    // projected, and placed relative to the map center. It is then divided back by
                    // the zoom factor, because glScalef multiplies it again, and offset by half a
                    // tile (256).
                    double tilePixelXd = ((double) (t.getX() * tileSize))
                            * Math.pow(2, tileCurrentZoomLevel);
                    double tilePixelYd = ((double) (t.getY() * tileSize))
                            * Math.pow(2, tileCurrentZoomLevel);

                    ScreenPoint screenPoint = new ScreenPoint(tilePixelXd, tilePixelYd);
                    ScreenPoint geoPoint = projection.project(screenPoint);


                    tilePixelX = (float) ((geoPoint.x - GlMapConstants.centerX) / Math
                            .pow(2, tileCurrentZoomLevel) + tileSize / 2);
                    tilePixelY = (float) ((GlMapConstants.centerY - geoPoint.y) / Math
                            .pow(2, tileCurrentZoomLevel) + tileSize / 2);

                    first = false;
                    firstTileX = tilePixelX;
                    firstTileY = tilePixelY;
                    firstTile = t;
                } else {
                    // Other tiles sit whole tiles away from the anchor in unscaled units, so a
                    // tile two columns to the right is at +1024; glScalef applies the zoom factor
                    // afterwards.
                    tilePixelX = firstTileX + (t.getX() - firstTile.getX()) * tileSize;
                    tilePixelY = firstTileY + (t.getY() - firstTile.getY()) * tileSize;
                }

                gl.glPushMatrix();
                gl.glTranslatef(tilePixelX, tilePixelY, 0.0f);
                // Draw the tile and detect if something happened meanwhile
                if (t.draw(gl, this)) {
                    // No render is requested from inside the frame; the flag waits for RefreshTask
                    // to pick it up.
                    markNeedsRedraw();
                }

                // Pop the matrix
                gl.glPopMatrix();
            }
        }

        gl.glPopMatrix();
    }

    /**
     * Returns the texture cache for this node.
     */
    public TextureCache getTextureCache() {
        return textureCache;
    }

    /**
     * The timer is cancelled first so no new refresh is scheduled. Queues are cleared before
     * shutdownNow interrupts running workers, and tiles and textures are freed last using the gl
     * stored by the last onDrawFrame.
     */
    public void release() {
        refreshTimer.cancel();
        mapView.getMapController().removeCameraChangeListener((OnCameraChangeListener) this);
        mapView.getMapController().removeZoomChangeListener((OnZoomChangeListener) this);
        if (requestQueue != null) {
            requestQueue.clear();
        }
        if (requestExecutor != null) {
            requestExecutor.shutdownNow();
        }
        if (loadQueue != null) {
            loadQueue.clear();
        }
        if (loadExecutor != null) {
            loadExecutor.shutdownNow();
        }

        recycleTiles(currentTiles);
        recycleTiles(displayedTiles);

        textureCache.clear(gl);

        System.gc();
    }

    /**
     * Recycles all the tiles in the list and clears it.
     */
    private void recycleTiles(ArrayList<HeatTile> tiles) {
        // Each texture is freed through the cache by tile id before the tile itself is recycled;
        // the list is then emptied so no tile is recycled twice through it.
        if (tiles == null)
            return;
        for (HeatTile tile : tiles) {
            textureCache.recycle(tile.getId());
            tile.recycle();
        }
        tiles.clear();
    }

    @Override
    public void onDetach() {
        release();
    }

    @Override
    public void requestRefresh() {
        // May be called from any thread; it marks a pending refresh and bumps the counter that
        // RefreshTask uses to wait until requests stop.
        refreshPending = true;
        refreshCounter++;
    }

    public void markNeedsRedraw() {
        // Deferred: RefreshTask turns the flag into a requestRender on its next tick.
        needsRedraw = true;
    }

    private class RefreshTask extends TimerTask {
        /**
         * Counter value seen at the previous tick; used only by the timer thread.
         */
        private int lastRefreshCounter = 0;

        @Override
        public void run() {
            // Request a redraw if necessary
            if (needsRedraw) {
                needsRedraw = false;
                mapView.getMapController().requestRender();
            }

            if (refreshPending) {
                // We don't update immediately. Only when no more requests arrived
                // since the last timer iteration.
                if (lastRefreshCounter == refreshCounter) {
                    refreshCounter = 0;
                    lastRefreshCounter = 0;
                    refreshPending = false;

                    // updateTiles runs on the main thread via post, not on the timer thread.
                    mapView.getMapController().post(new MainThreadTask(new Runnable() {
                        @Override
                        public void run() {
                            updateTiles();
                        }
                    }));
                } else {
                    lastRefreshCounter = refreshCounter;
                }
            }
        }
    }

    private double maxOfFour(double a, double b, double c, double d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }

    private double minOfFour(double a, double b, double c, double d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    private void updateTiles() {
        boolean b = canRender();

        if (gl == null || !b)
            return;

        int screenHeight = mapView.getHeight();
        int screenWidth = mapView.getWidth();
        if (screenHeight <= 0 || screenWidth <= 0) {
            return; // No screen dimensions yet available!?
        }

        // The map zoom is an int. oldTileZoomLevel stays -1 when there are no tiles, so the first
        // update always takes the zoom-change branch.
        int tileZoomLevel = mapView.getMapController().getZoomLevel();
        int oldTileZoomLevel = -1;
        if (currentTiles.size() > 0)
            oldTileZoomLevel = currentTiles.get(0).getZoom();

        // 如果缩放级别没有变化，只是移动了，则不动
        int zoom = Math.abs(oldTileZoomLevel - tileZoomLevel);
        // On a zoom change the previous leftovers are recycled and the current tiles become
        // leftovers, with this layer as their listener so onTileEvicted can drop them. Clearing
        // currentTiles means no texture is carried across zoom levels.
        if (zoom != 0 && zoom > 0) {
            recycleTiles(displayedTiles);
            for (HeatTile t : currentTiles) {
                t.setTileListener(this);
                displayedTiles.add(t);
            }

            currentTiles.clear();
        }

        // 旧的列表
        ArrayList<HeatTile> oldTileList = new ArrayList<HeatTile>(currentTiles);
        // 新的需要加载的列表，存储没有缓存使得需要从外部存储或者网络加载位图
        ArrayList<HeatTile> newTileList = new ArrayList<HeatTile>();

        // 新的列表从零开始，后续的新的需要复用的瓦片需要再加回来
        currentTiles.clear();

        // Find Cached Tile
        HashMap<Integer, HeatTile> dic = new HashMap<Integer, HeatTile>();
        // Tiles from the last update at this zoom are indexed by getId for texture reuse.
        for (HeatTile tile : oldTileList) {
            dic.put(tile.getId(), tile);
        }

        // The four screen corners are projected to mercator pixels and their bounding box is
        // taken, so the box covers the view even when its corners don't line up with the axes. tl
        // gets the smallest x and largest y, tr the largest x and smallest y.
        ScreenPoint screenTopLeft = projectPoint(new ScreenPoint(0, 0));
        ScreenPoint screenBottomLeft = projectPoint(new ScreenPoint(0, GlMapConstants.screenHeight));
        ScreenPoint screenTopRight = projectPoint(new ScreenPoint(GlMapConstants.screenWidth, 0));
        ScreenPoint screenBottomRight = projectPoint(new ScreenPoint(GlMapConstants.screenWidth, GlMapConstants.screenHeight));
        ScreenPoint tl = new ScreenPoint();
        tl.x = minOfFour(screenTopLeft.x, screenBottomLeft.x, screenBottomRight.x, screenTopRight.x);
        tl.y = maxOfFour(screenTopLeft.y, screenBottomLeft.y, screenBottomRight.y, screenTopRight.y);
        ScreenPoint tr = new ScreenPoint();
        tr.x = maxOfFour(screenTopLeft.x, screenBottomLeft.x, screenBottomRight.x, screenTopRight.x);
        tr.y = minOfFour(screenTopLeft.y, screenBottomLeft.y, screenBottomRight.y, screenTopRight.y);
        // Corners become tile indices by dividing by 512, so x from 1000 to 2100 gives columns 1
        // to 4.
        HeatTile topLeft = tileAt(tl, tileZoomLevel);
        HeatTile topRight = tileAt(tr, tileZoomLevel);

        for (int tileX = topLeft.getX(); tileX <= topRight.getX(); tileX++) {
            // Rows run from the larger y index down to the smaller one, because tl holds the
            // larger y.
            for (int tileY = topLeft.getY(); tileY >= topRight.getY(); tileY--) {
                HeatTile t1 = new HeatTile(tileX, tileY, tileZoomLevel);
                // 重新计算瓦片的投影区域
                ScreenPoint tl1 = new ScreenPoint(t1.getX() * tileSize, (t1.getY() + 1) * tileSize);
                ScreenPoint tl2 = projection.unproject(tl1);
                ScreenPoint br1 = new ScreenPoint((t1.getX() + 1) * tileSize, t1.getY() * tileSize);
                ScreenPoint br2 = projection.unproject(br1);
                t1.setTopLeft(tl2);
                t1.setBottomRight(br2);

                currentTiles.add(t1);
                // A new HeatTile is built for every visible cell. When an old tile with the same
                // id still has texture data, the texture moves over and the old tile leaves
                // oldTileList so the recycling below doesn't free it.
                HeatTile oldTile = dic.get(t1.getId());
                if (oldTile != null && oldTile.getTextureData() != null) {
                    t1.setTextureData(oldTile.getTextureId(), oldTile.getTextureData());
                    oldTileList.remove(oldTile);
                } else {
                    newTileList.add(t1);

                }
            }
        }
        // 回收未使用到的瓦片（视野外）
        recycleTiles(oldTileList);
        // 清空请求的队列
        requestQueue.clear();
        // 清空下载任务队列
        loadQueue.clear();

        // Only tiles that inherited no texture data are requested.
        for (HeatTile t : newTileList) {
            requestExecutor.execute(new TileRequestTask(t));

        }
    }

    /**
     * Projects screen coordinates into mercator pixel coordinates.
     */
    private ScreenPoint projectPoint(ScreenPoint src) {
        GeoPoint latlng = mapView.getProjection().fromScreenLocation(src);
        ScreenPoint world = CoordinateConverter.toMercatorPixel(projection.getMercatorProjection(), latlng);
        return world;
    }

    /**
     * Truncates pixel / 512 to an int; the literal must agree with tileSize.
     */
    private HeatTile tileAt(ScreenPoint mercatorPixelLoc, int zoom) {
        int x = (int) (mercatorPixelLoc.x / 512);
        int y = (int) (mercatorPixelLoc.y / 512);
        return new HeatTile(x, y, zoom);
    }

    private class TileRequestTask implements Runnable {
        private HeatTile tile;

        public TileRequestTask(HeatTile tile) {
            this.tile = tile;
        }

        @Override
        public void run() {
            try {
                requestTile(tile);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void requestTile(HeatTile tile) {
        // 如果瓦片已经加载了，则不用加载了。所以，可能会在这里过滤掉了一些加了两次的瓦片。
        if (tile.isLoaded())
            return;

        if (diskCache.loadTileBitmap(tile)) {
            markNeedsRedraw();
            mapView.getMapController().requestRender();
        } else {
            loadExecutor.execute(new TileDownloadTask(tile));
        }
    }

    private class TileDownloadTask implements Runnable {
        private HeatTile tile;

        public TileDownloadTask(HeatTile tile) {
            this.tile = tile;
        }

        @Override
        public void run() {
            try {
                fetchTile(tile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void fetchTile(HeatTile tile) {
        // downloadTile leaves its result on the key. A non-null bitmap is written to the disk
        // cache before it is set on the tile, and the tile is set even when every attempt failed
        // and the result is null.
        TileKey key = new TileKey(tile.getX(), tile.getY(), tile.getZoom());
        downloadTile(key);
        try {
            Bitmap bmp = key.getBitmap();
            if (bmp != null) {
                diskCache.saveTile(tile, bmp);
            }
            tile.setBitmap(bmp);
            markNeedsRedraw();
            mapView.getMapController().requestRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadTile(TileKey key) {
        if (urlProvider == null)
            return;

        // Up to three attempts, stopping at the first one that decodes to a bitmap; an exception
        // only ends the current attempt.
        for (int i = 0; i < 3; i++) {
            try {
                String url = urlProvider.getTileUrl(key.getX(), key.getY(), key.getZoom());
                InputStream input = MapDataFetcherHolder.getInstance().getFetcher().get(url);
                Bitmap bmp = decodeTile(input, key);
                input.close();
                if (bmp != null)
                    break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Bitmap decodeTile(InputStream in, TileKey key) {
        // Reads the whole stream and decodes it; BitmapFactory returns null for bytes it can't
        // decode. The result, null or not, is stored on the key, where fetchTile reads it.
        if (key == null || in == null) {
            return null;
        }

        byte[] data = IoUtils.readAll(in);

        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
        key.setBitmap(bmp);
        return bmp;
    }

    @Override
    public void onCameraChange() {
        requestRefresh();
    }

    @Override
    public void onLayerChanged(MapState.MapStatusChange change) {
        // Any status change other than NO_CHANGED counts.
        if (change != MapState.MapStatusChange.NO_CHANGED) {
            requestRefresh();
        }
    }

    @Override
    public boolean onSingleTap(float f, float f2) {
        return false;
    }

    @Override
    public void onZoomChanged(double delta) {
        // Only jumps of more than one level request a refresh here: 1.5 or -2 do, while 0.5 or
        // exactly 1 don't.
        if (delta > 1 || delta < -1) {
            requestRefresh();
        }
    }

    @Override
    public void onTileEvicted(final HeatTile tile) {
        // The removal is posted to the main thread, where updateTiles also changes displayedTiles;
        // the texture is freed before the tile is recycled.
        mapView.getMapController().post(new MainThreadTask(new Runnable() {
            @Override
            public void run() {
                displayedTiles.remove(tile);
                textureCache.recycle(tile.getId());
                tile.recycle();
            }
        }));
    }

    @Override
    public boolean isOpaque() {
        return false;
    }
}
