package com.quavivia.client.order.beans;

/**
 * The car's last known position: heading in degrees, time of the fix, and where it was. first
 * tells whether the map has yet to be moved to it.
 */
public class Coordinate {
    private float degrees;

    private long timestamp;

    private double latitude;

    private double longitude;

    private boolean first;

    public Coordinate(float degrees, long timestamp, double latitude, double longitude) {
        this.degrees = degrees;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public float getDegrees() {
        return degrees;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
