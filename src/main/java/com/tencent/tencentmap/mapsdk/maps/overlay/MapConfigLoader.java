/*
 * Supplies the map engine with its sources and refreshes its configuration. mapSources hands out
 * three inner objects: configSource gives cache and config directories from MapConfigStore,
 * tileSource fetches tile bytes over the network, and bitmapSource loads named bitmaps from a
 * cache, the config directory or packaged resources. updateConfig prepares the directories, copies
 * the default config files if they are missing, passes mapSources to the base load, and then runs
 * the MapConfigManager update.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MapConfigLoader extends BaseMapLoader {
    private int serverIndex = 0;
    private boolean useUrlRewrite = false;
    private SearchHistory fileCache = new SearchHistory();
    private String contextName = "UNKOWN";
    /**
     * Each getter reads the loader's field when it is called, so the fields declared below are
     * already set by the time they are used. This object offers no extra source.
     */
    public MapSources mapSources = new MapSources() {
        @Override
        public PathProvider getConfigSource() {
            return MapConfigLoader.this.configSource;
        }

        @Override
        public TileRequest getTileSource() {
            return MapConfigLoader.this.tileSource;
        }

        @Override
        public BitmapProvider getBitmapSource() {
            return MapConfigLoader.this.bitmapSource;
        }

        @Override
        public ExtraProvider getExtraSource() {
            return null;
        }
    };
    PathProvider configSource = new PathProvider() {
        // Field initializers run after super(context), so getContext() is called once the base
        // constructor has finished. The store is looked up once for each loader.
        private MapConfigStore store = MapConfigStore.getInstance(MapConfigLoader.this.getContext());

        @Override
        public String getRenderCachePath() {
            return this.store.getRenderCachePath();
        }

        @Override
        public String getSatelliteCachePath() {
            return this.store.getSatelliteCachePath();
        }

        @Override
        public String getConfigPath() {
            return this.store.getConfigPath();
        }
    };
    TileRequest tileSource = new TileRequest() {
        @Override
        public byte[] load(String str) {
            byte[] bArr;
            // A fetch goes ahead only when fileCache.isAbsent returns true for the name; otherwise
            // the result is null.
            if (!MapConfigLoader.this.fileCache.isAbsent(str)) {
                return null;
            }
            String url = str;
            // Names that do not end in ".jpg" get a suffix derived from the context class name.
            // Names that do end in ".jpg" are rewritten only when useUrlRewrite is set; otherwise
            // they are fetched as given.
            if (!str.endsWith(".jpg")) {
                url = str + GeoUtils.getSuffix(MapConfigLoader.this.contextName);
            } else if (MapConfigLoader.this.useUrlRewrite) {
                url = MapConfigLoader.this.rewriteUrl(str);
            }
            // Any exception while fetching or reading the body turns into null. The rewriteUrl
            // call above sits outside this try.
            try {
                bArr = IoUtils.readAll(MapDataFetcherHolder.getInstance().getFetcher().get(url));
            } catch (Exception e) {
                return null;
            }
            if (!str.contains("")) {
                MapConfigLoader.this.fileCache.recordAccess(str);
            }
            return bArr;
        }
    };
    BitmapProvider bitmapSource = new TextureNames() {
        @Override
        public Bitmap getBitmap(String str) {
            // The name is passed through mapName before the lookup.
            String mapName = mapName(str);
            MapConfigLoader mapConfigLoader = MapConfigLoader.this;
            return mapConfigLoader.loadBitmap(mapConfigLoader.getContext(), mapName);
        }

        @Override
        public String getPath(GeoPoint geoPoint) {
            return null;
        }
    };

    public MapConfigLoader(Context context) {
        super(context);
        // Replaces the "UNKOWN" default. tileSource reads contextName only when it loads, so it
        // sees this value.
        this.contextName = context.getClass().getSimpleName();
    }

    public void updateConfig() {
        // Order matters: the directories are created before the defaults are copied into the
        // config directory, and the sources are loaded before the MapConfigManager update runs.
        // The result of that update is only logged.
        MapConfigStore mapConfigStore = MapConfigStore.getInstance(getContext());
        NetworkStatus.getInstance().init(getContext());
        IoUtils.createDirectory(mapConfigStore.getRenderCachePath());
        IoUtils.createDirectory(mapConfigStore.getSatelliteCachePath());
        IoUtils.createDirectory(mapConfigStore.getConfigPath());
        // The file is copied only when it is missing, so an existing file on disk is never
        // replaced by the packaged default.
        ensureFile(getContext(), mapConfigStore.getConfigPath(), "mapconfig.dat", "mapconfig.dat");
        ensureRttFile(getContext(), mapConfigStore.getConfigPath(), "rtt_config.json", "rtt_config.json");
        load(this.mapSources, ServerSettings.getInstance());
        Logger.log("Config update returns:" + MapConfigManager.getInstance(getContext()).update());
    }

    private Bitmap loadBitmap(Context context, String str) {
        // The lookup tries, in order, the TextureMap cache, a file under the config path, an asset
        // and a bundled stream. It returns null for an empty name or when none of them is found.
        if (!TextUtils.isEmpty(str)) {
            if (TextureMap.isCached(str)) {
                Bitmap cached = TextureMap.getCached(str);
                if (cached != null) {
                    return cached;
                }
            }
            // The path and name are joined with no separator, so the result names a file inside
            // the config directory only if the path ends with one.
            InputStream openFileStream = IoUtils.openFileStream(MapConfigStore.getInstance(context).getConfigPath() + str);
            if (openFileStream == null) {
                openFileStream = GeoUtils.openAssetStream(context, str);
            }
            if (openFileStream == null) {
                openFileStream = GeoUtils.openBundledStream(context, str);
            }
            if (openFileStream == null) {
                return null;
            }
            // BitmapFactory.decodeStream returns null for data it cannot decode. The stream is
            // closed after decoding.
            Bitmap decodeStream = BitmapFactory.decodeStream(openFileStream);
            IoUtils.closeQuietly((Closeable) openFileStream);
            return decodeStream;
        }
        return null;
    }

    private void ensureFile(Context context, String str, String str2, String str3) {
        File file = new File(str, str2);
        if (file.exists()) {
            return;
        }
        copyAssetFile(context, str, str2, str3);
    }

    private void copyAssetFile(Context context, String str, String str2, String str3) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            // The primary stream is tried first, with the asset as the fallback. copyRttFile, by
            // contrast, reads only from the asset.
            inputStream = GeoUtils.openPrimaryStream(context, str3);
            if (inputStream == null) {
                inputStream = GeoUtils.openAssetStream(context, str3);
            }
            File file = new File(str, str2);
            fileOutputStream = new FileOutputStream(file);
            IoUtils.copy(inputStream, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly((Closeable) inputStream);
        }
    }

    private void ensureRttFile(Context context, String str, String str2, String str3) {
        File file = new File(str, str2);
        if (file.exists()) {
            return;
        }
        copyRttFile(context, str, str2, str3);
    }

    private void copyRttFile(Context context, String str, String str2, String str3) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = GeoUtils.openAssetStream(context, str3);
            File file = new File(str, str2);
            fileOutputStream = new FileOutputStream(file);
            IoUtils.copy(inputStream, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly((Closeable) inputStream);
        }
    }

    private String rewriteUrl(String str) {
        if (str == null) {
            return null;
        }
        String trimmed = str.trim();
        if (trimmed.length() == 0) {
            return null;
        }
        String[] split2 = trimmed.replace("http://", "").split("/");
        if (split2 != null && split2.length == 6) {
            String str2 = split2[2];
            String[] split = split2[5].replace(".jpg", "").split("_");
            if (split != null && split.length != 0) {
                String str3 = split[0];
                String str4 = split[1];
                // A part that is not numeric makes Integer.parseInt throw NumberFormatException,
                // which propagates to the caller.
                int parseInt = Integer.parseInt(str2);
                int parseInt2 = Integer.parseInt(str3);
                int parseInt3 = Integer.parseInt(str4);
                // Rotates through the servers 0..3.
                this.serverIndex++;
                int i2 = 3;
                if (this.serverIndex > 3) {
                    this.serverIndex = 0;
                }
                int i3 = this.serverIndex;
                if (i3 <= 3) {
                    i2 = i3;
                }
                // The row index is counted from the opposite edge: 2^level - 1 - row.
                return "http://mt" + i2 + "" + parseInt2 + "" + (((int) Math.pow(2.0d, parseInt)) - 1 - parseInt3) + "" + parseInt + "&s=Gali";
            }
        }
        return null;
    }
}
