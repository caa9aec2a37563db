/*
 * Draws a heat map over the map as a grid of 256-pixel tiles that are rendered on worker threads.
 * setData hands nodes to a single data worker, which resets the tiles and fills the data source.
 * Map, camera and zoom events only raise a change counter, and an 80 ms timer posts refreshTiles
 * once that counter stops moving. refreshTiles works out which tiles cover the view, reuses the
 * bitmaps of tiles already present and queues the rest on a low-priority render worker. That
 * worker reads the disk cache or builds the tile by stamping a precomputed kernel for each data
 * point. onDrawFrame draws the tiles left from the previous zoom under the current ones until
 * onTileLoaded releases each of them.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.graphics.Bitmap;

import com.tencent.map.lib.gl.GlMapConstants;
import com.tencent.tencentmap.mapsdk.maps.model.HeatDataNode;
import com.tencent.tencentmap.mapsdk.maps.model.HeatOverlayOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

public class HeatMapOverlay extends IdentifiedOverlay
  implements OnCameraChangeListener, OnMapMoveListener, OnZoomChangeListener, HeatTile.TileListener
{
  private MapRenderView mapView = null;
  private TextureCache renderer;
  /**
   * Tiles at the current zoom that cover the view; all of them share one zoom, which drawTiles and
   * refreshTiles read from the first element.
   */
  ArrayList<HeatTile> currentTiles = new ArrayList();
  /**
   * Tiles from the previous zoom, drawn beneath currentTiles while their replacements load;
   * onTileLoaded removes and recycles them one at a time.
   */
  ArrayList<HeatTile> pendingTiles = new ArrayList();
  /**
   * Render jobs waiting for the tile worker; refreshTiles clears it before queueing, so tiles that
   * have left the view are not rendered.
   */
  private final BlockingQueue<Runnable> tileQueue = new LinkedBlockingQueue();
  private final BlockingQueue<Runnable> nodeQueue = new LinkedBlockingQueue();
  private ThreadPoolExecutor tileLoadExecutor;
  private ThreadPoolExecutor dataExecutor;
  private HeatMapCache tileCache;
  private MapProjection projection;
  /**
   * Kernel weights stored row by row, with entry [row * 2 * radius + column]; buildKernel writes
   * this layout and renderTile reads it.
   */
  private float[] kernel;
  private HeatDataSource dataSource;
  private HeatOverlayOptions.IColorMapper colorMapper;
  private int radius;
  private HeatOverlayOptions.OnHeatMapReadyListener readyListener;
  /**
   * Set by the data worker once the nodes are in the data source and cleared by destroy;
   * onDrawFrame draws nothing while it is false.
   */
  private volatile boolean dataReady = false;
  /**
   * Set by markDirty and consumed by the timer with a single render request, so many tile
   * completions between two ticks cost one render.
   */
  private volatile boolean needsRedraw = false;
  /**
   * mapChanged and changeCounter are written by requestRedraw and read by RedrawTask, which delays
   * tile rebuilding until map movement pauses.
   */
  private volatile boolean mapChanged = false;
  private volatile int changeCounter = 0;
  /**
   * Last GL context seen in onDrawFrame; refreshTiles waits until it is set, and destroy releases
   * textures with it.
   */
  private volatile GL10 gl;
  private Timer refreshTimer;
  private final int refreshInterval = 80;

  ThreadLocal<float[]> floatBufferLocal = new ThreadLocal();
  ThreadLocal<int[]> intBufferLocal = new ThreadLocal();
  ThreadLocal<ByteArrayOutputStream> streamLocal = new ThreadLocal();

  /**
   * Divides the tile bitmap resolution: at 1 a tile has 256 x 256 cells, and at 2 it has 128 x 128
   * cells and each kernel offset is divided by 2 to find its cell.
   */
  public static int sampleScale = 1;

  private static final TimeUnit timeUnit = TimeUnit.SECONDS;

  public HeatMapOverlay(MapRenderView mapView, HeatOverlayOptions heatOverlayOptions)
  {
    this.readyListener = heatOverlayOptions.getOnHeatMapReadyListener();
    this.radius = heatOverlayOptions.getRadius();
    if (heatOverlayOptions.getColorMapper() == null)
      this.colorMapper = new DefaultColorMapper();
    else
      this.colorMapper = heatOverlayOptions.getColorMapper();
    this.tileCache = new HeatMapCache(mapView.getContext());
    init(mapView);

    List localList = heatOverlayOptions.getNodes();
    setData(localList);
  }

  private void init(MapRenderView mapView) {
    this.mapView = mapView;
    this.projection = new MapProjection(mapView);
    this.renderer = new TextureCache();
    this.dataSource = new HeatDataSourceImpl(this);

    // A single render thread at priority 3, which is below Java's normal priority of 5, so heat
    // tiles give way to other threads.
    this.tileLoadExecutor = new ThreadPoolExecutor(1, 1, 30L, timeUnit, this.tileQueue, new ThreadFactory()
    {
      public Thread newThread(Runnable paramRunnable) {
        Thread localThread;
        localThread = new Thread(paramRunnable);
        localThread.setPriority(3);
          return localThread;
      }
    });
    // A single data worker, so data loads run one at a time in the order they were submitted.
    this.dataExecutor = new ThreadPoolExecutor(1, 1, 30L, timeUnit, this.nodeQueue);

    // The kernel must exist before any tile is rendered, and it depends on the radius that the
    // constructor set before calling init.
    buildKernel();

    this.refreshTimer = new Timer();
    // First tick after 80 ms, then one every 80 ms; see RedrawTask.
    this.refreshTimer.schedule(new RedrawTask(), 80L, 80L);

    mapView.getMapState().addOnCameraChangeListener(this);
    mapView.getMapState().addOnZoomChangeListener(this);
    mapView.getMapState().addOnMapMoveListener(this);
  }

  public void setData(List<HeatDataNode> data) {
    // Drops loads that have not started yet, so only the newest data is applied; a load that is
    // already running still finishes first. Exceptions from execute, such as a rejection after
    // destroy has shut the worker down, are ignored.
    this.nodeQueue.clear();
    try {
      this.dataExecutor.execute(new DataLoadTask(data));
    } catch (Exception localException) {
    }
  }

  // Precomputes the falloff weights of a (2 * radius) square around a point
  private void buildKernel()
  {
    this.kernel = new float[this.radius * 2 * 2 * this.radius];

    for (int k = 0; k < this.radius * 2; k++)
    {
      for (int l = 0; l < this.radius * 2; l++)
      {
        float d = (float)Math.sqrt((k - this.radius) * (k - this.radius) + (l - this.radius) * (l - this.radius));
        float f = 1.0F - d / this.radius;
        // The value 1 - d / radius only tests whether the cell lies outside the circle; inside it,
        // the weight is exp(-d / 10) - exp(-radius / 10), and dividing by exp(0) = 1 leaves it
        // unchanged. With radius 20, the centre cell (d = 0) gets 1 - exp(-2) ≈ 0.865, and a cell
        // at d = 20 gets 0.
        f = f < 0.0F ? 0.0F : (float)((Math.exp(-d / 10.0D) - Math.exp(-this.radius / 10.0D)) / Math.exp(0.0D));
        // k is the column and l the row; renderTile indexes the kernel with the same layout.
        int m = l * (2 * this.radius) + k;
        this.kernel[m] = f;
      }
    }
  }

  /**
   * Stores the context for refreshTiles and destroy before anything else, so a rebuild can start
   * even while data is still loading.
   */
  public void onDrawFrame(GL10 gl10)
  {
    this.gl = gl10;

    if (!this.dataReady) {
      return;
    }

    // Data is ready but no tiles exist yet, so a rebuild is requested through the timer instead of
    // drawing; otherwise the pending tiles are drawn first so the current ones cover them.
    if ((this.currentTiles == null) || (this.currentTiles.isEmpty())) {
      requestRedraw();
    } else {
      drawTiles(gl10, this.pendingTiles);
      drawTiles(gl10, this.currentTiles);

      this.renderer.flush(gl10);
    }
  }

  private void drawTiles(GL10 gl10, ArrayList<HeatTile> paramHeatTile) {
    if ((paramHeatTile == null) || (paramHeatTile.isEmpty()))
      return;
    float f1 = this.mapView.getMapState().getScale();
    int i = ((HeatTile)paramHeatTile.get(0)).getZoom();
    // Tiles are drawn at their own zoom and scaled by 2^(map zoom - tile zoom) times the map
    // scale; for tiles at zoom 14 on a zoom 15 map with scale 1, the factor is 2.
    double d1 = this.mapView.getMapState().getZoomLevel() - i;
    float f2 = (float)(Math.pow(2.0D, d1) * f1);

    gl10.glPushMatrix();

    gl10.glScalef(f2, f2, 1.0F);

    float f3 = 0.0F;
    float f4 = 0.0F;
    int j = 1;
    Object localObject1 = null;

    for (Iterator localIterator = paramHeatTile.iterator(); localIterator.hasNext(); ) { HeatTile localHeatTile = (HeatTile)localIterator.next();
      if (!localHeatTile.isLoaded())
      {
        continue;
      }
      float f5;
      float f6;
      if (j != 0)
      {
        // Only the first loaded tile is projected to the screen. Its offset is divided by the same
        // 2^d1 because the scale is already on the matrix, and 128 (half of 256) is added to it.
        double d2 = localHeatTile.getX() * 256 * Math.pow(2.0D, d1);
        double d3 = localHeatTile.getY() * 256 * Math.pow(2.0D, d1);

        ScreenPoint localScreenPoint = this.projection.project(new ScreenPoint(d2, d3));

        f3 = (float)((localScreenPoint.x - GlMapConstants.originX) / Math.pow(2.0D, d1) + 128.0D);
        f4 = (float)((GlMapConstants.originY - localScreenPoint.y) / Math.pow(2.0D, d1) + 128.0D);
        f5 = f3;
        f6 = f4;

        j = 0;
        localObject1 = localHeatTile;
      }
      else
      {
        // Later tiles are placed relative to the first loaded tile
        f5 = (localHeatTile.getX() - ((HeatTile)localObject1).getX()) * 256 + f3;
        f6 = (localHeatTile.getY() - ((HeatTile)localObject1).getY()) * 256 + f4;
      }

      gl10.glPushMatrix();
      gl10.glTranslatef(f5, f6, 0.0F);
      // When draw returns true, markDirty asks for another render on the next timer tick.
      if (localHeatTile.draw(gl10, this))
        markDirty();
      gl10.glPopMatrix();
     }
    gl10.glPopMatrix();
  }

  public MapProjection getProjection() {
    return this.projection;
  }

  /**
   * The steps run in order. dataReady goes false first so onDrawFrame stops drawing, and the timer
   * is stopped so no refresh gets posted. Queued jobs are dropped and both workers are shut down.
   * Then textures, tile bitmaps and the disk cache are freed.
   */
  public void destroy() {
    this.dataReady = false;

    this.refreshTimer.cancel();

    this.mapView.getMapState().removeOnCameraChangeListener(this);
    this.mapView.getMapState().removeOnZoomChangeListener(this);

    if (this.tileQueue != null) {
      this.tileQueue.clear();
    }
    if (this.tileLoadExecutor != null) {
      this.tileLoadExecutor.shutdownNow();
    }
    if (this.nodeQueue != null) {
      this.nodeQueue.clear();
    }
    if (this.dataExecutor != null) {
      this.dataExecutor.shutdownNow();
    }
    clearTiles(this.currentTiles);
    clearTiles(this.pendingTiles);

    this.renderer.release(this.gl);

    this.tileCache.clear();

    System.gc();
  }

  /**
   * Frees each tile's texture entry and bitmap, then empties the list; a null list is ignored.
   */
  private void clearTiles(ArrayList<HeatTile> paramArrayList) {
    if (paramArrayList == null)
      return;
    for (HeatTile localHeatTile : paramArrayList) {
      this.renderer.remove(localHeatTile.getKey());
      localHeatTile.recycle();
    }
    paramArrayList.clear();
  }

  public void onDestroy()
  {
    destroy();
  }

  public boolean isInteractive()
  {
    return false;
  }

  public boolean onSingleTap(float paramFloat1, float paramFloat2)
  {
    return false;
  }

  /**
   * Only marks the view as changed; the rebuild waits until RedrawTask sees the counter stand
   * still.
   */
  public void requestRedraw()
  {
    this.mapChanged = true;
    this.changeCounter += 1;
  }

  /**
   * Asks for a plain render of the existing tiles on the next tick, without recomputing which
   * tiles are needed.
   */
  public void markDirty() {
    this.needsRedraw = true;
  }

  private void refreshTiles()
  {
    // Nothing is built before the first frame has supplied a GL context, or while the view has no
    // size.
    if (this.gl == null) {
      return;
    }
    int k = this.mapView.getHeight();
    int m = this.mapView.getWidth();

    if ((k <= 0) || (m <= 0))
    {
      return;
    }

    int n = this.mapView.getMapState().getZoomLevel();

    // Stays -1 when there are no tiles, so the first call always takes the zoom-change branch.
    int i1 = -1;
    if (this.currentTiles.size() > 0) {
      i1 = ((HeatTile)this.currentTiles.get(0)).getZoom();
    }

    // On a zoom change, the old tiles replace whatever was pending and become the pending layer.
    // currentTiles is emptied, so nothing below is reused across zoom levels.
    if (Math.abs(i1 - n) > 0) {
      clearTiles(this.pendingTiles);
      for (HeatTile localHeatTile1 : this.currentTiles) {
        localHeatTile1.setListener(this);
        this.pendingTiles.add(localHeatTile1);
      }

      this.currentTiles.clear();
    }

    // Tiles from the last pass, keyed so that a tile at the same position and zoom can hand over
    // its bitmap instead of being rendered again.
    ArrayList<HeatTile> oldTiles = new ArrayList<HeatTile>(this.currentTiles);
    ArrayList<HeatTile> newTiles = new ArrayList<HeatTile>();
    this.currentTiles.clear();
    HashMap oldTilesMap = new HashMap();
    for (HeatTile localHeatTile2 : oldTiles) {
      oldTilesMap.put(localHeatTile2.getKey(), localHeatTile2);
    }

    ScreenPoint localScreenPoint1 = projectToPixel(new ScreenPoint(0.0D, 0.0D));
    ScreenPoint localScreenPoint2 = projectToPixel(new ScreenPoint(0.0D, GlMapConstants.viewHeight));
    ScreenPoint localScreenPoint3 = projectToPixel(new ScreenPoint(GlMapConstants.viewWidth, 0.0D));
    ScreenPoint localScreenPoint4 = projectToPixel(new ScreenPoint(GlMapConstants.viewWidth, GlMapConstants.viewHeight));

    ScreenPoint localScreenPoint5 = new ScreenPoint();
    // One corner takes the smallest x and the largest y, and the other takes the largest x and the
    // smallest y, so the loops run x upward and y downward.
    localScreenPoint5.x = minOf(localScreenPoint1.x, localScreenPoint2.x, localScreenPoint4.x, localScreenPoint3.x);
    localScreenPoint5.y = maxOf(localScreenPoint1.y, localScreenPoint2.y, localScreenPoint4.y, localScreenPoint3.y);

    ScreenPoint localScreenPoint6 = new ScreenPoint();
    localScreenPoint6.x = maxOf(localScreenPoint1.x, localScreenPoint2.x, localScreenPoint4.x, localScreenPoint3.x);
    localScreenPoint6.y = minOf(localScreenPoint1.y, localScreenPoint2.y, localScreenPoint4.y, localScreenPoint3.y);

    HeatTile localHeatTile3 = tileAt(localScreenPoint5, n);
    HeatTile localHeatTile4 = tileAt(localScreenPoint6, n);

    // Example: with corner tiles (2, 5) and (4, 3), the loops create 3 x 3 = 9 tiles, with x from
    // 2 to 4 and y from 5 down to 3.
    for (int i2 = localHeatTile3.getX(); i2 <= localHeatTile4.getX(); i2++)
      for (int i3 = localHeatTile3.getY(); i3 >= localHeatTile4.getY(); i3--)
      {
        HeatTile localHeatTile6 = new HeatTile(i2, i3, n);
          // Each tile stores its corners unprojected from tile pixels; renderTile uses them to
          // bound its data query and to place points.
          ScreenPoint topScreenPoint = new ScreenPoint(localHeatTile6.getX() * 256, (localHeatTile6.getY() + 1) * 256);
          ScreenPoint top = this.projection.unproject(topScreenPoint);
          ScreenPoint bottomScreenPoint = new ScreenPoint((localHeatTile6.getX() + 1) * 256, localHeatTile6.getY() * 256);
          ScreenPoint bottom = this.projection.unproject(bottomScreenPoint);
          localHeatTile6.setTopLeft(top);
          localHeatTile6.setBottomRight(bottom);

        this.currentTiles.add(localHeatTile6);

        HeatTile localHeatTile7 = (HeatTile)oldTilesMap.get(localHeatTile6.getKey());
        // A reused tile takes over the old one's texture and bitmap, and the old object leaves
        // oldTiles so that clearTiles below does not free what was just handed over.
        if ((localHeatTile7 != null) && (localHeatTile7.getBitmap() != null)) {
          localHeatTile6.copyFrom(localHeatTile7.getTextureId(), localHeatTile7.getBitmap());
          oldTiles.remove(localHeatTile7);
        } else {
          newTiles.add(localHeatTile6);
        }
      }
    // Tiles that were not reused have left the view and are freed.
    clearTiles(oldTiles);

    // Render jobs from an earlier pass that have not started are dropped, and only this pass's new
    // tiles are queued.
    this.tileQueue.clear();
    try
    {
      for (HeatTile localHeatTile5 : newTiles)
        this.tileLoadExecutor.execute(new TileRenderTask(localHeatTile5));
    }
    catch (Exception localException)
    {
    }
  }

  private double maxOf(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {
    return Math.max(Math.max(paramDouble1, paramDouble2), Math.max(paramDouble3, paramDouble4));
  }

  private double minOf(double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4) {
    return Math.min(Math.min(paramDouble1, paramDouble2), Math.min(paramDouble3, paramDouble4));
  }

  private ScreenPoint projectToPixel(ScreenPoint paramScreenPoint)
  {
    GeoPoint localGeoPoint = this.mapView.getViewProjection().toGeoPoint(paramScreenPoint);

    return CoordinateConverter.geoToPixel(this.projection.getMatrix(), localGeoPoint);
  }

  /**
   * Truncates pixel coordinates to 256-pixel cells; pixel (700, 300) falls in tile (2, 1).
   */
  private HeatTile tileAt(ScreenPoint paramScreenPoint, int paramInt) {
    int i = (int)(paramScreenPoint.x / 256.0D);
    int j = (int)(paramScreenPoint.y / 256.0D);
    return new HeatTile(i, j, paramInt);
  }

  private void renderTile(HeatTile heatTile) {
    // Tiles that are already filled, and tiles found in the disk cache, need no work.
    if (heatTile.isLoaded()) {
      return;
    }

    if (this.tileCache.load(heatTile)) {
      return;
    }

    // k is the bitmap height and l its width, both 256 / sampleScale.
    int k = 256 / sampleScale;
    int l = 256 / sampleScale;

    ScreenPoint localScreenPointA = heatTile.getTopLeft();

    ScreenPoint localScreenPointB = heatTile.getBottomRight();

    // d is 2^(zoom - 20). The query box is widened by radius / d on every side, so points just
    // outside the tile whose kernel reaches into it still count. At zoom 18, d = 0.25, and a
    // radius of 20 widens the box by 80.
    double d = 1.0D / Math.pow(2.0D, 20 - heatTile.getZoom());

    ScreenPoint localScreenPoint3 = new ScreenPoint(localScreenPointA.x - this.radius / d, localScreenPointA.y + this.radius / d);

    ScreenPoint localScreenPoint4 = new ScreenPoint(localScreenPointB.x + this.radius / d, localScreenPointB.y - this.radius / d);

    List<HeatDataPoint> localList = this.dataSource.query(localScreenPoint3, localScreenPoint4, d);

    int[] pixels = new int[256 / sampleScale * 256 / sampleScale];

    if (!localList.isEmpty())
    {
      float[] grids = new float[256 / sampleScale * 256 / sampleScale];

      for (HeatDataPoint heatDataPoint : localList) {
        ScreenPoint pixelPosition = heatDataPoint.getPosition();
        double f = heatDataPoint.getWeight();

        // Offsets are taken from the tile's top-left corner, with y flipped so that it grows
        // downward in the bitmap, and then scaled by projection.getScale for the tile's zoom.
        double a = pixelPosition.x - localScreenPointA.x;
        double b = localScreenPointA.y - pixelPosition.y;

        double zoomScale = this.projection.getScale(heatTile.getZoom());

        a *= zoomScale;
        b *= zoomScale;

        // Points with zero or negative weight add nothing. Every other point stamps the kernel
        // centred on its offset, adding the kernel weight times the point weight to each cell that
        // lands inside the bitmap.
        if (f > 0.0D)
          for (int k2 = 0; k2 < this.radius * 2; k2++)
            for (int m = 0; m < this.radius * 2; m++)
            {
              // The cast happens before the division by sampleScale; for example, a = 10.7, radius
              // 20 and k2 = 0 give (int)(-9.3) = -9, which the bounds check then skips.
              int x = (int)(a - this.radius + k2) / sampleScale;
              int y = (int)(b - this.radius + m) / sampleScale;

              if ((y < 0) || (x < 0) || (y >= k) || (x >= l))
                continue;
              int index = y * l + x;

              grids[index] = (float)(grids[index] + this.kernel[(m * 2 * this.radius + k2)] * f);
            }
      }
      // Cells with no heat keep pixel value 0, which is fully transparent in ARGB_8888, so only
      // heated cells are coloured.
      for (int i2 = 0; i2 < l * k; i2++) {
        float f = grids[i2];
        if (f > 0.0F) {
          pixels[i2] = this.colorMapper.colorForValue(f);
        }
      }
    }

    try
    {
      // The bitmap is written to disk before it is set on the tile, and markDirty gets it drawn on
      // the next tick.
      Bitmap bitmap = Bitmap.createBitmap(pixels, l, k, Bitmap.Config.ARGB_8888);
      this.tileCache.save(heatTile, bitmap);
      heatTile.setBitmap(bitmap);
      markDirty();
    } catch (Exception localException2) {
      localException2.printStackTrace();
    }
  }

  public void onMapMoved()
  {
    requestRedraw();
  }

  public void onMapStatusChanged(MapState.MapStatusChange mapStatusChange)
  {
    if (mapStatusChange != MapState.MapStatusChange.NO_CHANGED)
      requestRedraw();
  }

  /**
   * Zoom changes of at most one level in either direction are ignored here.
   */
  public void onZoomChanged(double paramDouble)
  {
    if ((paramDouble > 1.0D) || (paramDouble < -1.0D))
      requestRedraw();
  }

  /**
   * The release goes through the same map-state post queue that runs refreshTiles, so both change
   * pendingTiles from that queue.
   */
  public void onTileLoaded(final HeatTile tile)
  {
    this.mapView.getMapState().post(new MainThreadTask(new Runnable()
    {
      public void run()
      {
        HeatMapOverlay.this.pendingTiles.remove(tile);
        HeatMapOverlay.this.renderer.remove(tile.getKey());
        tile.recycle();
      }
    }));
  }

  public TextureCache getRenderer() {
    return this.renderer;
  }

  /**
   * Runs on the data worker, replaces the data set and discards every tile built from the old one.
   */
  private class DataLoadTask
    implements Runnable
  {
    private List<HeatDataNode> nodes;

    public DataLoadTask(List<HeatDataNode> paramList)
    {
      this.nodes = paramList;
    }

    public void run()
    {
      // The disk tiles were computed from the old data, so they are deleted before the new data
      // takes effect.
      HeatMapOverlay.this.tileCache.clear();
      // The tile lists are cleared through the post queue, not here; the post is not awaited, so
      // the data source may already hold the new nodes when it runs.
      HeatMapOverlay.this.mapView.getMapState().post(new MainThreadTask(new Runnable()
      {
        public void run() {
          HeatMapOverlay.this.clearTiles(HeatMapOverlay.this.currentTiles);
          HeatMapOverlay.this.clearTiles(HeatMapOverlay.this.pendingTiles);

          HeatMapOverlay.this.markDirty();
        }
      }));
      HeatMapOverlay.this.dataSource.setData(this.nodes);
      // Set only after setData returns, so on the first load drawing begins only once the source
      // is filled.
      HeatMapOverlay.this.dataReady = true;

      HeatMapOverlay.this.markDirty();
      if (HeatMapOverlay.this.readyListener != null)
      {
        // The listener is called on the data worker thread.
        HeatMapOverlay.this.readyListener.onHeatMapReady();
      }
    }
  }

  /**
   * Catches every exception, so a failing tile does not end the render thread.
   */
  private class TileRenderTask
    implements Runnable
  {
    private HeatTile tile;

    public TileRenderTask(HeatTile paramHeatTile)
    {
      this.tile = paramHeatTile;
    }

    public void run() {
      try {
        HeatMapOverlay.this.renderTile(this.tile);
      } catch (Exception localException) {
        localException.printStackTrace();
      }
    }
  }

  // Tiles are rebuilt only after the change counter stayed the same for a whole tick
  private class RedrawTask extends TimerTask
  {
    private int lastChangeCount = 0;

    RedrawTask()
    {
    }

    /**
     * Worked example: requestRedraw raises changeCounter to 1. The next tick sees lastChangeCount
     * 0 and records 1. The tick after that sees 1 again, resets both to 0 and posts refreshTiles.
     * Any change in between pushes the refresh back, so a rebuild comes 80 to 160 ms after the
     * last change.
     */
    public void run()
    {
      if (HeatMapOverlay.this.needsRedraw) {
        HeatMapOverlay.this.needsRedraw = false;

        // All markDirty calls made between two ticks end up in this single render request.
        HeatMapOverlay.this.mapView.getMapState().requestRender();
      }
      if (HeatMapOverlay.this.mapChanged)
      {
        if (this.lastChangeCount == HeatMapOverlay.this.changeCounter) {
          HeatMapOverlay.this.changeCounter = 0;
          this.lastChangeCount = 0;

          HeatMapOverlay.this.mapChanged = false;

          HeatMapOverlay.this.mapView.getMapState().post(new MainThreadTask(new Runnable()
          {
            public void run() {
              HeatMapOverlay.this.refreshTiles();
            }
          }));
        }
        else
        {
          this.lastChangeCount = HeatMapOverlay.this.changeCounter;
        }
      }
    }
  }
}
