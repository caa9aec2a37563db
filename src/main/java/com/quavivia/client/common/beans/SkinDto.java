/*
 * Holds a skin version, a start time, an end time and an Android download URL, all as strings; any
 * check of the time window is left to callers.
 */
package com.quavivia.client.common.beans;

import java.io.Serializable;

public class SkinDto implements Serializable {
    private String version;
    private String start_time;
    private String end_time;
    private String android_url;

    public String getVersion() {
        return version;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getAndroid_url() {
        return android_url;
    }
}
