/*
 * Holds one process-wide choice of data fetcher: a fetcher set by the caller if one was given,
 * otherwise a built-in HTTP fetcher. For get and post, the built-in fetcher reads whole responses
 * into memory. The three-argument get streams a byte range instead. The whole-response calls turn
 * any failure into a null stream, while the ranged call lets IOException reach the caller.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class MapDataFetcherHolder {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static MapDataFetcherHolder INSTANCE = new MapDataFetcherHolder();
    private TencentMap.DataFetcher customFetcher = null;
    private TencentMap.DataFetcher defaultFetcher = new TencentMap.DataFetcher() {

        @Override
        public InputStream get(String url) throws IOException {
            ResponseData data;
            try {
                data = HttpRequest.fetch(url, "androidsdk");
                if (data == null) {
                    return null;
                }
            } catch (Exception e) {
                // Both exceptions and a null response become a null stream instead of an error.
                return null;
            }
            return new ByteArrayInputStream(data.data);
        }

        // Requests a byte range; gzip-encoded responses are unpacked.
        @Override
        public InputStream get(String url, int start, int length) throws IOException {
            HttpURLConnection conn = null;
            URL uri = null;
            String encoding = null;
            InputStream _in = null;
            uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(45000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("User-Agent", "androidsdk");
            // The header is built from start and length exactly as given; for example, start 100
            // and length 200 send bytes=100-200.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + length);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.connect();
            encoding = conn.getHeaderField("Content-Encoding");
            // The header match ignores case and checks for a substring, so a value such as "GZIP,
            // deflate" is still unpacked.
            boolean isGzippedInputStream = encoding != null && encoding.toLowerCase().contains("gzip");
            if (isGzippedInputStream) {
                _in = new GZIPInputStream(conn.getInputStream());
            } else {
                _in = conn.getInputStream();
            }

            // The connection stays open for the caller to read. Nothing here closes the stream or
            // disconnects.
            return _in;
        }

        @Override
        public InputStream post(String url, byte[] body) throws IOException {
            try {
                ResponseData data = HttpRequest.sendRequest(url, GeoUtils.getContentType(), body, null);
                // A null response fails on data.data and is caught, so it also returns null, like
                // any other failure.
                return new ByteArrayInputStream(data.data);
            } catch (Exception e) {
                return null;
            }
        }

    };

    public static final MapDataFetcherHolder getInstance() {
        return INSTANCE;
    }

    public TencentMap.DataFetcher getFetcher() {
        TencentMap.DataFetcher fetcher = customFetcher;
        // Setting a null fetcher falls back to the built-in one.
        return fetcher == null ? defaultFetcher : fetcher;
    }

    public void setFetcher(TencentMap.DataFetcher fetcher) {
        customFetcher = fetcher;
    }

}
