/*
 * Sends a byte body as an HTTP POST and returns a NetResponse holding a status or a negative error
 * code, the body bytes and timings. buildRequest turns a URL string into an HttpRequest, and send
 * casts its argument back to that type before handing it to executeWithRetry. Each round of that
 * loop takes a host from HostSelector, builds the POST, gets the shared client from createClient,
 * and then reads the reply, follows a redirect or maps an exception to a code. After each round it
 * files a RequestReport and decides whether to stop, retry the same URL or move to the next host.
 * The one DefaultHttpClient is kept in a field, so the first request decides whether it carries
 * the HTTPS scheme setup.
 */
package app.http;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * Each instance caches one HTTP client, and every call made through that instance reuses it.
 */
public final class HttpSender {

    /**
     * Built lazily by createClient and never rebuilt afterwards; only its timeouts, proxy, retry
     * handler and keep-alive strategy are reapplied on every call.
     */
    private DefaultHttpClient httpClient = null;


    /**
     * Any Throwable, including a ClassCastException when the request did not come from
     * buildRequest, is turned into a response with code -19.
     */
    public final BaseResponse send(BaseRequest request2) {
        NetResponse response;
        try {
            HttpRequest request = (HttpRequest) request2;
            // executeWithRetry measures the slow threshold, prepareCost and totalCost from this
            // value, so it must be set before the call.
            request.startTime = System.currentTimeMillis();
            request2.describe();
            DebugLog.debug();
            response = executeWithRetry(request);
            System.currentTimeMillis();
            long currentTimeMillis = request.startTime;
            request2.describe();
            DebugLog.debug();
        } catch (Throwable th) {
            response = new NetResponse();
            response.code = -19;
        }
        return response;
    }

    /**
     * The port comes from java.net.URL.getPort, which is -1 when the URL names none;
     * executeWithRetry then leaves the port out of the URL it builds.
     */
    public static BaseRequest buildRequest(String urlStr, byte[] body) throws HttpException {
        HttpRequest httpRequest;
        try {
            URL url = new URL(UrlUtils.normalize(urlStr));
            httpRequest = new HttpRequest(url.getHost(), new int[]{url.getPort()});
            if (!(TextUtils.isEmpty(urlStr) || !urlStr.toLowerCase().startsWith("https://"))) {
                httpRequest.secure = true;
            }
            httpRequest.path = url.getFile();
            httpRequest.body = body;
            return httpRequest;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The malformed URL is reported to the caller as an HttpException carrying the
            // offending string.
            throw new HttpException("url format error:" + urlStr);
        }
    }

    /**
     *
     * =================================================== client 相关 ====================================================================
     */
    private DefaultHttpClient createClient(HttpRequest req) {
        // Redirects are turned off in the params, so 301/302/303/307 replies come back to
        // executeWithRetry, which decides whether to follow them. Only when the first request is
        // secure does the client get a scheme registry: https on 443 through a
        // KeyStoreSocketFactory built from an empty default-type keystore and the request host,
        // with strict hostname checks, and plain http on 80. Later requests reuse that client
        // whatever their secure flag.
        HttpRequest request = req;
        if (this.httpClient == null) {
            BasicHttpParams params = new BasicHttpParams();
            HttpClientParams.setRedirecting(params, false);
            this.httpClient = new DefaultHttpClient(params);
            if (request.secure) {
                try {
                    KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType());
                    instance.load(null, null);
                    SSLSocketFactory kssf = new KeyStoreSocketFactory(instance, request.host);
                    kssf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                    SchemeRegistry registry = new SchemeRegistry();
                    registry.register(new Scheme("https", kssf, 443));
                    registry.register(new Scheme("http",
                            PlainSocketFactory.getSocketFactory(), 80));

                    this.httpClient = new DefaultHttpClient(new
                            ThreadSafeClientConnManager(params, registry), params);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.httpClient = null;
                }
            } else {
                this.httpClient = new DefaultHttpClient(params);
            }
        }

        // The proxy and timeouts are applied on every call, not only when the client is built, so
        // they follow the current network state.
        NetworkState.applyProxy(this.httpClient);

        HttpClient client = this.httpClient;
        int connTimeOut = 5;
        int socTimeOut = 5;

        // The pairs are (connect, socket) in seconds: fast 5/5, good 15/15, fair 15/10, anything
        // else 10/20; a fair network, for example, gives 15000 ms and 10000 ms below.
        if(NetworkState.isFastNetwork()) {

            connTimeOut = 5;
            socTimeOut = 5;

        } else if(NetworkState.isGoodNetwork()) {

            connTimeOut = 15;
            socTimeOut = 15;

        } else if(NetworkState.isFairNetwork()) {

            connTimeOut = 15;
            socTimeOut = 10;

        } else {

            connTimeOut = 10;
            socTimeOut = 20;
        }

        client.getParams().setParameter("http.connection.timeout", connTimeOut * 1000);// 连接超时
        client.getParams().setParameter("http.socket.timeout", socTimeOut * 1000);// 数据传输超时
        // Zero retries with requestSentRetryEnabled false keeps HttpClient from resending on its
        // own; executeWithRetry's loop is the only retry path.
        this.httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
        try {
            // A failure to install the keep-alive strategy is ignored and the client is returned
            // without it.
            this.httpClient.setKeepAliveStrategy(new KeepAliveStrategy());
        } catch (Throwable th2) {
        }
        return this.httpClient;
    }

    /**
     * =================================================== send相关 ====================================================================
     */
    private NetResponse executeWithRetry(HttpRequest request1) {
        // The loop runs while current is at most maxRetries, so it makes up to maxRetries + 1 host
        // attempts; rounds spent following a redirect do not advance current. It returns early
        // when a round finishes, yields -4 or -17, or runs past isTimedOut, and otherwise returns
        // the last round's result.
        HttpRequest request = request1;
        NetResponse result = new NetResponse();
        HostSelector selector = new HostSelector(request);
        List hosts = selector.hosts;
        String baseHost = selector.baseHost;
        // The last entry of hosts is the fallback address; every index below it is a direct
        // address.
        int fallbackIndex = hosts.size() - 1;
        int hostCount = hosts.size();

        // Time spent from send until host selection ends; each round's report carries it as
        // prepareCost.
        int TotalTimeCost = (int) (System.currentTimeMillis() - request.startTime);
        String url = "";
        String contentType = "";
        int current = 0;
        boolean end = false;
        // set after a redirect response; headers are then sent after the sdk header
        int kaHandleCount = 0;
        int failCount = 0;
        while (current <= request.maxRetries && !end) {
            long startTimeCost = System.currentTimeMillis();
            result = new NetResponse();
            RequestReport report = new RequestReport();
            report.baseHost = baseHost;
            report.prepareCost = TotalTimeCost;
            report.strategy = selector.strategy;
            // A 200 reply forces this to true, so a failed read on that round is reported as
            // failed.
            boolean lastTry = current == request.maxRetries;
            DefaultHttpClient client = null;
            // url kept for the next round
            String useUrl = url;
            // stage reached, reported together with an exception
            int step = 2;
            // this round returns without retrying
            boolean finish = false;
            try {
                // With 3 hosts and maxRetries 4, rounds 0 to 4 use indexes 0, 1, 2, 0, 1, and only
                // index 2 is the fallback.
                int index = current % hostCount;

                // 当index == length -1 的时候表示ip启用容灾策略
                if (index < fallbackIndex) {
                    report.directIp = true;

                    // The Host and x-tx-host headers are stored on the request, so they stay for
                    // every later round, the fallback rounds included.
                    request.addHeader("Host", request.host);
                    request.addHeader("x-tx-host", request.host);
                }

                IHostAddress hostAddress = (IHostAddress) hosts.get(index);
                report.hostAddress = hostAddress;
                report.label = request.label;
                report.secure = request.secure;
                report.maxRetries = request.maxRetries;
                // 查询超过slowThreshold就在请求里把备用加进去
                if (System.currentTimeMillis() - request.startTime > request.slowThreshold) {
                    hostAddress = (IHostAddress) hosts.get(hosts.size() - 1);
                    // Past the slow threshold this round goes straight to the fallback host, and
                    // end stops the loop after it.
                    end = true;
                    report.fallback = true;
                }
                String requestUrl;
                // A non-empty url is the Location from the previous round; useUrl is cleared so
                // the following round goes back to host addresses unless a new Location is set.
                if (!TextUtils.isEmpty(url)) {
                    report.redirectUrl = url;
                    useUrl = null;
                    requestUrl = url;
                } else {
                    if (!request.secure) {
                        requestUrl = hostAddress.port != -1
                                ? "http://" + hostAddress.host + ":" + hostAddress.port
                                : "http://" + hostAddress.host;
                    } else {
                        requestUrl = hostAddress.port != -1
                                ? "https://" + hostAddress.host + ":443"
                                : "https://" + hostAddress.host;
                    }
                    String path = request.path;
                    if (!TextUtils.isEmpty(path)) {
                        requestUrl = path.startsWith("/") ? requestUrl + path : requestUrl + "/" + path;
                    }
                    report.requestUrl = requestUrl;
                }

                step = 3;
                Objects.toString(hostAddress);
                DebugLog.info();
                HttpPost post = new HttpPost(requestUrl);
                post.setHeader("User-Agent", "HalleyAccess");
                Map map = new HashMap();
                map.putAll(request.headers);
                // In a normal round the request headers go on before the Halley-sdk header and
                // X-Online-Host is the request host.
                if (map.size() > 0 && kaHandleCount == 0) {
                    for (Object obj2 : map.keySet()) {
                        post.setHeader((String) obj2, (String) map.get(obj2));
                    }

                    if (NetworkState.useProxy) {
                        post.setHeader("X-Online-Host", request.host);
                    }
                }
                // The key part "sourceId-current" names the attempt, so all rounds that follow
                // redirects under one current share the same key.
                post.setHeader("Halley-sdk",
                        "sdk:" + SdkInfo.getVersion() + " key:" + request.sourceId + "-" + current);
                // After a redirect the request headers are set after the sdk header, and
                // X-Online-Host takes the host of the redirect URL instead.
                if (kaHandleCount != 0) {
                    for (String key : (Set<String>) map.keySet()) {
                        post.setHeader(key, (String) map.get(key));
                    }
                    if (NetworkState.useProxy) {
                        post.setHeader("X-Online-Host", UrlUtils.getHost(requestUrl));
                    }
                }
                byte[] body = request.body;
                // An empty or null body sends the POST with no entity.
                if (body != null && body.length > 0) {
                    post.setEntity(new ByteArrayEntity(body));
                }
                step = 4;
                client = createClient(request);
                step = 5;

                // Covers the round from its start through building the POST and getting the
                // client, not the network connect itself.
                report.connectCost = (int) (System.currentTimeMillis() - startTimeCost);
                long startTime = System.currentTimeMillis();
                HttpResponse response = client.execute(post);
                result.executeCost = (int) (System.currentTimeMillis() - startTime);
                step = 6;
                DebugLog.info();
                int statusCode = response.getStatusLine().getStatusCode();
                result.httpResponse = response;
                if (response != null && response.getFirstHeader("Content-Type") != null) {
                    contentType = response.getFirstHeader("Content-Type").getValue();
                }
                report.executeCost = result.executeCost;
                step = 7;

                if (statusCode == 200) {
                    InputStream content = response.getEntity().getContent();
                    step = 8;
                    lastTry = true;
                    if (!request.readBody) {
                        DebugLog.debug();
                        result.code = 0;
                    } else {
                        // A buffer of maxBodySize bytes is allocated up front; if that allocation
                        // fails, the code is -8 and the round finishes without retrying.
                        int buffSize = request.maxBodySize;
                        byte[] bytes = null;
                        try {
                            bytes = new byte[buffSize];
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            try {
                                content.close();
                            } catch (Exception e4) {
                                e4.printStackTrace();
                            }
                            result.code = -8;
                            report.errorMessage = "OutOfMemory buffSize:" + buffSize;
                            report.dataSize = buffSize;
                            finish = true;
                        }

                        if (bytes != null) {
                            // read
                            long t1 = System.currentTimeMillis();
                            int count = 0;
                            // Reads until the buffer is full or the stream ends, because a single
                            // read may return fewer bytes than asked.
                            while (count < buffSize) {
                                int readRes = content.read(bytes, count, buffSize - count);
                                if (readRes == -1) {
                                    break;
                                }
                                count += readRes;
                            }
                            step = 9;

                            result.readCost = (int) (System.currentTimeMillis() - t1);
                            report.readCost = result.readCost;
                            report.dataSize = count;

                            // A full buffer cannot be told apart from a longer body, so with
                            // maxBodySize 1024 a reply of exactly 1024 bytes also gives -1; the
                            // largest accepted body is therefore 1023 bytes, and a -1 round moves
                            // on to the next host.
                            if (count >= buffSize) {
                                report.errorMessage = "Response data too long,size:" + count;
                                result.code = -1;
                            } else {
                                try {
                                    // Copies the bytes into an array of exactly count bytes, so
                                    // result.data has no unused tail.
                                    result.data = new byte[count];
                                    System.arraycopy(bytes, 0, result.data, 0, count);
                                    result.code = 0;
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                    result.code = -8;
                                    report.errorMessage = "OutOfMemory buffSize:" + buffSize;
                                    finish = true;
                                }
                            }
                            try {
                                content.close();
                            } catch (Exception e5) {
                                e5.printStackTrace();
                            }
                        }
                    }
                    // Only code 0 finishes the round here; a -1 for an oversized body goes on to
                    // retry.
                    if (result.code == 0) {
                        report.failed = 0;
                        finish = true;
                    }
                } else if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
                    // -21 marks a redirect that is being followed, and no report is filed for it.
                    result.code = -21;
                    step = 10;
                    // HttpCore matches header names without regard to case, so "location" also
                    // finds "Location".
                    Header header = response.getFirstHeader("location");
                    if (header != null) {
                        useUrl = header.getValue();
                        DebugLog.debug();
                    }
                    report.redirected = true;
                    // A redirect without a Location gives -6 and, with useUrl null, the next round
                    // moves on to the next host.
                    if (TextUtils.isEmpty(useUrl)) {
                        kaHandleCount = 1;
                        result.code = -6;
                        useUrl = null;
                    } else if (!request.followRedirects) {
                        DebugLog.debug();
                        result.code = -7;
                        finish = true;
                    } else {
                        kaHandleCount = 1;
                    }
                } else {
                    result.code = statusCode;
                }
                url = useUrl;
            } catch (Exception e6) {
                url = useUrl;
                try {
                    DebugLog.warn();
                    report.exceptionName = e6.getClass().getSimpleName();
                    report.errorMessage = step + " " + UrlUtils.describeError(e6);
                    if (NetworkState.isConnected()) {
                        // The subclass checks come first: HttpHostConnectException is a
                        // SocketException, so testing SocketException earlier would turn -15 into
                        // -12.
                        if (e6 instanceof ConnectTimeoutException) {
                            result.code = -10;
                        } else if (e6 instanceof SocketTimeoutException) {
                            result.code = -11;
                        } else if (e6 instanceof NoHttpResponseException) {
                            result.code = -13;
                        } else if (e6 instanceof UnknownHostException) {
                            result.code = -14;
                        } else if (e6 instanceof HttpHostConnectException) {
                            result.code = -15;
                        } else if (e6 instanceof IllegalArgumentException) {
                            result.code = -16;
                        } else if (e6 instanceof IllegalStateException) {
                            result.code = -22;
                        } else if (e6 instanceof SocketException) {
                            result.code = -12;
                        } else if (e6 instanceof SSLHandshakeException) {
                            result.code = -24;
                        } else {
                            result.code = -3;
                        }
                    } else {
                        // With no connection the code is -4, which ends the retries no matter
                        // which exception was thrown.
                        result.code = -4;
                    }
                    // A message containing "Permission" overrides the code with -18 whatever the
                    // exception type.
                    if (report.errorMessage.contains("Permission")) {
                        result.code = -18;
                    }
                } catch (Throwable th8) {
                    report.requestKey = request.sourceId + "-" + current;
                    report.retryIndex = current;
                    if (!TextUtils.isEmpty(url) && failCount + 1 > 6) {
                        result.code = -5;
                    }
                    if (!(TextUtils.isEmpty(SdkInfo.getAppKey()) || result.code == -21)) {
                        result.totalCost = (int) (System.currentTimeMillis() - request.startTime);
                        report.code = result.code;
                        report.contentType = contentType;
                        report.totalCost = result.totalCost;
                        report.roundCost = (int) (System.currentTimeMillis() - startTimeCost);
                        report.redirectUrl = url;
                        report.bodySize = request.body != null ? request.body.length : 0L;
                        report.lastTry = lastTry;
                        if (lastTry && report.code != 0) {
                            report.failed = 1;
                        }
                        report.extra = request.extra;
                        try {
                            ReportDispatcher.getInstance().submit(new ReportEvent(report));
                            request.addReport(report);
                            report.toString();
                            report.toString();
                            DebugLog.debug();
                        } catch (Throwable th9) {
                            th9.printStackTrace();
                        }
                    }
                    boolean timedOut = isTimedOut(startTimeCost);
                    if (result.code != -4 && result.code != -17 && !timedOut) {
                        throw th8;
                    }
                    return result;
                }
            } catch (Throwable th12) {
                url = useUrl;
            }

            report.requestKey = request.sourceId + "-" + current;
            report.retryIndex = current;
            // A finished round never advances current; it only turns into -5 when it ends while a
            // redirect is pending and that chain is already past six rounds.
            if (finish) {
                if (!TextUtils.isEmpty(url) && failCount + 1 > 6) {
                    result.code = -5;
                }
            } else if (TextUtils.isEmpty(url)) {
                current++;
                failCount = 0;
            } else {
                // Each round that follows a redirect counts up; the seventh in a row gives -5 and
                // moves on to the next host, which stops redirect loops.
                failCount++;
                if (failCount > 6) {
                    current++;
                    result.code = -5;
                    failCount = 0;
                }
            }
            // A report is filed only when an app key is set, and not for a redirect that is being
            // followed.
            if (!(TextUtils.isEmpty(SdkInfo.getAppKey()) || result.code == -21)) {
                result.totalCost = (int) (System.currentTimeMillis() - request.startTime);
                report.code = result.code;
                report.contentType = contentType;
                report.totalCost = result.totalCost;
                report.roundCost = (int) (System.currentTimeMillis() - startTimeCost);
                report.redirectUrl = url;
                report.bodySize = request.body != null ? request.body.length : 0L;
                report.lastTry = lastTry;
                if (lastTry && report.code != 0) {
                    report.failed = 1;
                }
                report.extra = request.extra;
                try {
                    ReportDispatcher.getInstance().submit(new ReportEvent(report));
                    request.addReport(report);
                    report.toString();
                    report.toString();
                    DebugLog.debug();
                } catch (Throwable th4) {
                    th4.printStackTrace();
                }
            }
            boolean timedOut = isTimedOut(startTimeCost);
            // -4 and -17 end the retries at once
            if (finish || result.code == -4 || result.code == -17 || timedOut) {
                return result;
            }
        }
        return result;

    }


    /**
     * The limit is counted from the start of one round, not from the start of the request: over 6
     * s on a fast network and over 10 s otherwise, because the good branch and the other branch
     * use the same 10 s.
     */
    private static boolean isTimedOut(long startTime) {
        boolean ret = false;

        if(NetworkState.isFastNetwork()) {
            ret = System.currentTimeMillis() - startTime > 6 * 1000;

        } else {
            if(NetworkState.isGoodNetwork()) {
                ret = System.currentTimeMillis() - startTime > 10 * 1000;

            } else {
                ret = System.currentTimeMillis() - startTime > 10 * 1000;
            }
        }


        return ret;
    }


}
