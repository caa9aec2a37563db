/*
 * Holds the fixed base URLs for the main v3 API, its web host, and the location service endpoints.
 */
package com.quavivia.client.model.http;

public class HttpConfig {
    public static final String mUri = "http://api.example/v3";

    public static final String mUriWap = "http://api.example/";

    public static final String mUriLBS = "http://lbs.example/Enter_Service/v1/enter";

    public static final String mUrlInverseGeoCoding = "http://lbs.example/LBS_Service/v1/inverseGeography";

    public static final String mUrlDriverOrbit = "http://lbs.example/LBS_Service/v1/OrbitService";
}
