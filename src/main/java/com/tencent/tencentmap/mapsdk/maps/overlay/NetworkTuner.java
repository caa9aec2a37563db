/*
 * Adapts HTTP connect and read timeouts to measured network performance, using static running
 * statistics plus per-thread RequestRecords kept in a shared list. A request thread calls
 * onRequestStart, then computeConnectTimeout and computeReadTimeout, then recordConnectTime,
 * recordReadTime and recordDownload as each phase ends, and finally recordRequestResult. Each
 * record method measures from record.startTime and then resets it, so the phases time consecutive
 * intervals and only work in that order. failureCount raises every later timeout and the backoff
 * for all threads, and a fast download lowers it again. The static initializer applies the network
 * config when the class loads.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class NetworkTuner {
    /**
     * Starting values only, since applyNetworkConfig in the static initializer overwrites them
     * when the class loads.
     */
    private static int baseTimeout = 10000;
    private static int maxTimeout = 15000;
    private static int minTimeout = 5000;
    private static int defaultTimeout = 20000;
    private static int upperTimeout = 25000;
    private static int fallbackTimeout = 15000;
    private static int concurrency = 1;
    private static int retryLimit = 3;
    private static ArrayList<RequestRecord> records;
    /**
     * Stays -1 until applyNetworkConfig sees a connected active network.
     */
    private static int networkType = -1;
    private static boolean hasConnection;
    /**
     * Bounds on record creation times, written only when createRecord prunes the list.
     */
    private static long minRecordTime;
    private static long maxRecordTime;
    private static long lastConnectTime;
    private static long minConnectTime;
    private static long maxConnectTime;
    private static long avgConnectTime;
    private static long lastReadTime;
    private static long minReadTime;
    private static long maxReadTime;
    private static long avgReadTime;
    private static int lastSpeed;
    private static int minSpeed;
    private static int maxSpeed;
    private static int avgSpeed;
    private static int failureCount;

    // Timing statistics of the request running on one thread.
    public static class RequestRecord {
        public long threadId;
        public long createTime;
        public long startTime;
        public HttpURLConnection connection;
        public int bytesRead;
        public int readTimeout;
        public int connectTimeout;
        public int retryCount;
        public int errorCount;
        public long connectTime;
        public long readTime;
        public long transferTime;
        public long totalTime;
    }

    /**
     * Every value is reset to the Wi-Fi/default set before the network is inspected, so a second
     * call with no connection leaves the defaults in place. The context is used without a null
     * check, so NetworkStatus must be initialized before this class loads.
     */
    public static void applyNetworkConfig() {
        baseTimeout = 12000;
        maxTimeout = 20000;
        minTimeout = 8000;
        defaultTimeout = 20000;
        upperTimeout = 25000;
        fallbackTimeout = 15000;
        concurrency = 1;
        retryLimit = 3;
        Context context = NetworkStatus.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        if (cm == null) return;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return;
        int type = info.getType();
        if (!info.isConnected()) return;
        // These fields are set only here and never cleared, so they keep the last connected
        // network.
        hasConnection = true;
        networkType = type;
        Context appContext = NetworkStatus.getContext().getApplicationContext();

        // On mobile data, use longer timeouts unless the SIM's operator code is 46000 or 46002
        if (type == 0) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. Without that permission the
            // subscriber id is not read and the defaults stay.
            int perm = appContext.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", appContext.getPackageName());
            if (perm == 0) {
                TelephonyManager tm = (TelephonyManager) NetworkStatus.getContext().getSystemService("phone");
                String sim = tm.getSubscriberId();
                if (sim != null && sim.length() > 3 &&
                        !sim.startsWith("46000") && !sim.startsWith("46002")) {
                    baseTimeout = 15000;
                    maxTimeout = 25000;
                    minTimeout = 10000;
                    defaultTimeout = 25000;
                    upperTimeout = 35000;
                    fallbackTimeout = 15000;
                    concurrency = 2;
                    retryLimit = 4;
                }
            }
        }
    }

    /**
     * Adds one second per recorded failure and caps the result at ten seconds: failureCount 3
     * gives 4000 ms, and 12 or more gives 10000 ms.
     */
    public static long getBackoffTimeout() {
        long delay = (failureCount + 1) * 1000L;
        return delay > 10000 ? 10000 : delay;
    }

    /**
     * Starts from the larger of the last and average connect times plus the observed spread. For
     * example, last 800, avg 600, max 1500 and min 300 give 2000. A connected network whose
     * slowest connect is under minTimeout lifts this to minTimeout (8000 in the default config),
     * and each failure adds another minTimeout. With failureCount 1 the result is 16000, which
     * stays under maxTimeout 20000.
     */
    public static int computeConnectTimeout() {
        int result = baseTimeout;
        if (avgConnectTime > 0 && maxConnectTime > 0) {
            result = (int)(Math.max(lastConnectTime, avgConnectTime) + maxConnectTime - minConnectTime);
        }

        ConnectivityManager cm = (ConnectivityManager) NetworkStatus.getContext().getSystemService("connectivity");
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (!info.isConnected() && info.isAvailable()) {
                    result = maxTimeout;
                } else if (maxConnectTime > 0 && maxConnectTime < minTimeout) {
                    result = minTimeout;
                }
            }
        }

        result += (failureCount * minTimeout);
        if (result <= minTimeout) result = minTimeout;
        // Guarantees at least minTimeout of headroom over the slowest connect seen so far.
        if (result <= maxConnectTime) result = (int)(maxConnectTime + minTimeout);
        if (result >= maxTimeout) result = maxTimeout;

        long tid = Thread.currentThread().getId();
        RequestRecord record = findRecord(tid);
        // A thread that has no record gets one here, which makes this the call that registers a
        // request when onRequestStart has not run yet.
        if (record == null) record = createRecord(tid);
        // Each call on the same thread must exceed the previous one by minTimeout, so retries
        // escalate. After 16000, the next call asks for 24000 and is capped at 20000.
        if (result < minTimeout + record.connectTimeout) result = minTimeout + record.connectTimeout;
        if (result >= maxTimeout) result = maxTimeout;
        record.connectTimeout = result;
        return result;
    }

    /**
     * Mirrors computeConnectTimeout using defaultTimeout, upperTimeout and fallbackTimeout, but
     * each failure still adds minTimeout. The method does not create a record, so the per-thread
     * floor applies only after a connect timeout or onRequestStart has registered the thread.
     */
    public static int computeReadTimeout() {
        int result = defaultTimeout;
        if (avgReadTime > 0 && maxReadTime > 0) {
            result = (int)(Math.max(lastReadTime, avgReadTime) + maxReadTime - minReadTime);
        }

        ConnectivityManager cm = (ConnectivityManager) NetworkStatus.getContext().getSystemService("connectivity");
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                if (!info.isConnected() && info.isAvailable()) {
                    result = upperTimeout;
                } else if (maxReadTime > 0 && maxReadTime < fallbackTimeout) {
                    result = fallbackTimeout;
                }
            }
        }

        result += (failureCount * minTimeout);
        if (result <= fallbackTimeout) result = fallbackTimeout;
        if (result <= maxReadTime) result = (int)(maxReadTime + fallbackTimeout);
        if (result >= upperTimeout) result = upperTimeout;

        long tid = Thread.currentThread().getId();
        RequestRecord record = findRecord(tid);
        if (record != null) {
            // The read timeout must exceed both the thread's previous read timeout and its connect
            // timeout by fallbackTimeout. With connectTimeout 16000 this gives 31000, which is
            // stored in the record while 25000 is returned.
            if (result < fallbackTimeout + record.readTimeout) result = fallbackTimeout + record.readTimeout;
            if (result < fallbackTimeout + record.connectTimeout) result = fallbackTimeout + record.connectTimeout;
            record.readTimeout = result;
            if (result >= upperTimeout) result = upperTimeout;
        }
        return result;
    }

    /**
     * Removing the record means the next request on this thread starts from zero per-thread
     * timeouts. A failure raises failureCount for every thread.
     */
    public static void recordRequestResult(boolean success) {
        if (!success) failureCount++;
        long tid = Thread.currentThread().getId();
        RequestRecord record = removeRecord(tid);
        if (record != null) {
            record.connection = null;
            record.totalTime = System.currentTimeMillis() - record.startTime;
        }
    }

    public static void onRequestStart(HttpURLConnection conn) {
        long tid = Thread.currentThread().getId();
        RequestRecord record = findRecord(tid);
        if (record == null) {
            record = createRecord(tid);
        }
        if (record == null) return;
        conn.setRequestProperty("Accept-Encoding", "gzip");
        record.connection = conn;
        // This timestamp is the origin of the connect phase that recordConnectTime measures.
        record.startTime = System.currentTimeMillis();
    }

    public static void recordConnectTime() {
        long tid = Thread.currentThread().getId();
        RequestRecord record = findRecord(tid);
        if (record == null) return;

        // Resetting startTime right after taking the elapsed time makes the read phase begin at
        // the end of the connect.
        record.connectTime = System.currentTimeMillis() - record.startTime;
        record.startTime = System.currentTimeMillis();
        lastConnectTime = record.connectTime;

        maxConnectTime = record.connectTime > maxConnectTime ? record.connectTime : maxConnectTime;
        // A minimum of 0 counts as unset, so the first sample is always taken. Samples 400, 300
        // and 500 leave the minimum at 300.
        minConnectTime = minConnectTime != 0 && record.connectTime >= minConnectTime ? minConnectTime : record.connectTime;

        if (records != null) {
            // Adds the connect time of each record that has one into avgConnectTime and divides by
            // how many there were. Records not yet connected are left out.
            synchronized (records) {
                int count = 0;
                for (RequestRecord r : records) {
                    if (r.connectTime > 0) { avgConnectTime += r.connectTime; count++; }
                }
                if (count > 0) avgConnectTime /= count;
            }
        }
    }

    public static void recordReadTime() {
        long tid = Thread.currentThread().getId();
        RequestRecord record = findRecord(tid);
        if (record == null) return;

        // Measured from the end of the connect phase, because recordConnectTime reset startTime.
        record.readTime = System.currentTimeMillis() - record.startTime;
        record.startTime = System.currentTimeMillis();
        lastReadTime = record.readTime;

        maxReadTime = record.readTime > maxReadTime ? record.readTime : maxReadTime;
        minReadTime = minReadTime != 0 && record.readTime >= minReadTime ? minReadTime : record.readTime;

        if (records != null) {
            synchronized (records) {
                int count = 0;
                for (RequestRecord r : records) {
                    if (r.readTime > 0) { avgReadTime += r.readTime; count++; }
                }
                if (count > 0) avgReadTime /= count;
            }
        }
    }

    /**
     * Transfer time runs from the end of the read phase. Speed is in bytes per second, with a
     * zero-length interval treated as 1 ms: 50000 bytes in 250 ms gives 200000.
     */
    public static void recordDownload(int totalBytes) {
        long tid = Thread.currentThread().getId();
        RequestRecord record = findRecord(tid);
        if (record == null) return;

        record.transferTime = System.currentTimeMillis() - record.startTime;
        record.startTime = System.currentTimeMillis();
        record.bytesRead = totalBytes;

        int speed = (int)(totalBytes * 1000 / (record.transferTime == 0 ? 1 : record.transferTime));
        lastSpeed = speed;

        maxSpeed = speed > maxSpeed ? speed : maxSpeed;
        minSpeed = minSpeed != 0 && speed >= minSpeed ? minSpeed : speed;

        if (records != null) {
            long totalTime = 0;
            int totalData = 0;
            synchronized (records) {
                for (RequestRecord r : records) {
                    totalData += r.bytesRead;
                    totalTime += r.transferTime;
                }
            }
            // The average speed pools all records' bytes over all their transfer times instead of
            // averaging per-record speeds.
            if (totalTime > 0) avgSpeed = (int)(totalData * 1000 / totalTime);
        }

        // A request whose connect and read both finished inside their floor timeouts forgives one
        // earlier failure.
        if (failureCount > 0 && record.connectTime < minTimeout && record.readTime < fallbackTimeout) {
            failureCount--;
        }

        record.connection = null;
        // The measured connect time becomes the base for this thread's next escalation in
        // computeConnectTimeout.
        record.connectTimeout = (int)record.connectTime;
        record.readTimeout = record.readTimeout;
        record.retryCount = 0;
        record.errorCount = 0;
    }

    /**
     * When more than 20 records exist, the first half of the list is scanned. Entries that have
     * finished a transfer or started over ten minutes (600000 ms) ago are removed, and the rest
     * are kept by advancing idx. With 21 records, 10 are examined.
     */
    private static RequestRecord createRecord(long tid) {
        if (records == null) records = new ArrayList<>();
        synchronized (records) {
            // Drop finished or stale entries and recompute the extremes from the rest
            if (records.size() > 20) {
                int size = records.size();
                boolean cleared = false;
                int idx = 0;
                for (int i = 0; i < size / 2; i++) {
                    if (records.get(idx).transferTime > 0 || System.currentTimeMillis() - records.get(idx).startTime > 600000) {
                        records.remove(idx);
                        cleared = true;
                    } else {
                        idx++;
                    }
                }
                // After a prune, the extremes are rebuilt from the surviving records, seeded from
                // the first, so stats from removed requests stop widening the timeouts.
                if (cleared) {
                    minRecordTime = maxRecordTime = records.get(0).createTime;
                    minConnectTime = maxConnectTime = records.get(0).connectTime;
                    minReadTime = maxReadTime = records.get(0).readTime;
                    if (records.get(0).transferTime > 0) {
                        maxSpeed = (int)(records.get(0).bytesRead * 1000 / records.get(0).transferTime);
                    }
                    minSpeed = maxSpeed;
                    for (RequestRecord r : records) {
                        maxRecordTime = r.createTime > maxRecordTime ? r.createTime : maxRecordTime;
                        minRecordTime = r.createTime < minRecordTime ? r.createTime : minRecordTime;
                        maxConnectTime = r.connectTime > maxConnectTime ? r.connectTime : maxConnectTime;
                        minConnectTime = r.connectTime < minConnectTime ? r.connectTime : minConnectTime;
                        maxReadTime = r.readTime > maxReadTime ? r.readTime : maxReadTime;
                        minReadTime = r.readTime < minReadTime ? r.readTime : minReadTime;
                        if (r.transferTime > 0) {
                            int s = (int)(r.bytesRead * 1000 / r.transferTime);
                            maxSpeed = s > maxSpeed ? s : maxSpeed;
                            minSpeed = s < minSpeed ? s : minSpeed;
                        }
                    }
                }
            }
            // The new record starts with zero times and timeouts, and only its thread id is set.
            RequestRecord rec = new RequestRecord();
            rec.threadId = tid;
            records.add(rec);
            return rec;
        }
    }

    /**
     * Returns the first record with a matching thread id, under the list's lock.
     */
    private static RequestRecord findRecord(long tid) {
        if (records == null) return null;
        synchronized (records) {
            for (RequestRecord r : records) {
                if (r.threadId == tid) return r;
            }
            return null;
        }
    }

    /**
     * Scans from the end, so if a thread has several records the newest is removed.
     */
    private static RequestRecord removeRecord(long tid) {
        if (records != null) {
            synchronized (records) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    if (records.get(i).threadId == tid) {
                        return records.remove(i);
                    }
                }
            }
        }
        return null;
    }

    static {
        // Runs once at class load, so the first use of this class needs NetworkStatus to hold a
        // context.
        applyNetworkConfig();
    }
}
