/*
 * Static entry points for HTTP work that first check that NetworkStatus holds an application
 * context and then delegate to HttpClient2. NetworkStatus.init must therefore run before any
 * request. Without a context, openConnection and openRangeConnection return null, while the other
 * methods throw ContextMissingException.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import java.io.IOException;
import java.net.HttpURLConnection;

public class HttpRequest {
    public static HttpURLConnection openConnection(String url) {
        if (NetworkStatus.isInitialized()) {
            return HttpClient2.openConnection(url);
        }
        return null;
    }

    /**
     * Gives back a connection that is already connected: timeouts, headers and method are set
     * before connect() is called. Connection failures surface as IOException.
     */
    public static HttpURLConnection openRangeConnection(String url, String userAgent, long offset, long size) throws IOException {
        if (!NetworkStatus.isInitialized()) return null;
        HttpURLConnection connection = openConnection(url);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(45000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("User-Agent", userAgent);
        // The two numbers are sent as given, so offset 100 and size 200 produce the header
        // "bytes=100-200".
        connection.setRequestProperty("Range", "bytes=" + offset + "-" + size);
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.connect();
        return connection;
    }

    public static ResponseData sendRequest(String url, String userAgent, byte[] body, RequestListener listener) throws ContextMissingException, ResponseException, RequestException, Exception {
        if (!NetworkStatus.isInitialized()) throw new ContextMissingException();
        return HttpClient2.execute(false, url, userAgent, body, false, false, listener);
    }

    public static ResponseData fetch(String url, String userAgent) throws ContextMissingException, ResponseException, Exception {
        if (!NetworkStatus.isInitialized()) throw new ContextMissingException();
        return HttpClient2.get(url, userAgent);
    }

    public static ResponseData post(String url, String userAgent, byte[] body) throws ContextMissingException, ResponseException, Exception {
        if (!NetworkStatus.isInitialized()) throw new ContextMissingException();
        return HttpClient2.post(url, userAgent, body);
    }
}
