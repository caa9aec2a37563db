/*
 * Contract for getting string data remotely, from cache, or by custom means.
 */
package com.quavivia.client;

public interface DataSource {
    String getDataFromRemote();
    String getDataFromCache();
    String getDataFromCustom();
}
