/*
 * Mutable holder with a setter for each of its nineteen text fields. Seventeen of them, lon
 * through wifis, match by name the parameters of TaskStart.getLBSServicesTask; type and version
 * are extra. Setters store whatever they are given without checks, so null or empty values pass
 * through unchanged. Numeric readings such as coordinates or signal strength must be turned into
 * strings by the caller before they are set.
 */
package com.quavivia.client.lbs;

/**
 * One snapshot of what the device can tell about where it is: network type, phone ids, cell and Wi-Fi data, and the last AMap fix.
 */
public class LBSInfo {
    /**
     * type and version are separate from ver and nettype; setting one never changes another.
     */
    private String type;
    private String version;
    private String nettype;
    private String ver;
    private String phone;
    private String imei;
    private String imsi;
    private String mac;
    /**
     * Coordinates and radius are held as text, e.g. "116.397", so the digits the caller set are
     * the digits that get sent.
     */
    private String lon;
    private String lat;
    private String radius;
    /**
     * getLBSServicesTask sends mcc, mnc, lac and cellid under these same four key names, each as
     * its own string.
     */
    private String mcc;
    private String mnc;
    private String lac;
    private String cellid;
    private String signal;
    private String nb;
    /**
     * wifi and wifis are distinct fields, each sent under its own key; nothing here derives one
     * from the other.
     */
    private String wifi;
    private String wifis;

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getCellid() {
        return cellid;
    }

    public void setCellid(String cellid) {
        this.cellid = cellid;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getNb() {
        return nb;
    }

    public void setNb(String nb) {
        this.nb = nb;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getWifis() {
        return wifis;
    }

    public void setWifis(String wifis) {
        this.wifis = wifis;
    }
}
