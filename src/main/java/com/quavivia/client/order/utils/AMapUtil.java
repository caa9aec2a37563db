/*
 * Static helpers for a map layer that works with more than one engine: each map call takes a type
 * string that MapFactory uses to build engine-specific style, marker, camera and lat/lng objects.
 * Other helpers format second counts as clock text in UTC and render a marker snippet as HTML.
 * Further helpers parse numbers leniently with fallback defaults and decide whether a time of day
 * lies in a window. getCoordinate stores incoming coordinates into GlobalConstants, where order
 * status polling reads them.
 */
package com.quavivia.client.order.utils;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import client.xfzd.com.freamworklibs.map.ILatLngTarget;
import client.xfzd.com.freamworklibs.map.IMapTarget;
import client.xfzd.com.freamworklibs.map.IMarkerOptionsTarget;
import client.xfzd.com.freamworklibs.map.IMarkerTarget;
import client.xfzd.com.freamworklibs.map.IMyLocationStyleTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;

import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.Coordinate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AMapUtil {

    /**
     * 设置MyLocationStyle
     *
     * @param aMap
     * @param type
     */
    public static void setLocationStyle(IMapTarget aMap, String type) {
        IMyLocationStyleTarget myLocationStyle = MapFactory.GenerateMyLocationStyle(type);
        // The location icon comes from the same type-specific descriptor factory, so type has to
        // match the engine that built aMap.
        myLocationStyle.myLocationIcon(MapFactory.GenerateBitmapDescriptorFactory(type)
                .fromResource(R.mipmap.point_icon));
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(150, 255, 255, 255));// 设置圆形的填充颜色
        // With zero width, the black stroke color set above draws no visible border.
        myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 删除marker
     *
     * @param marker
     */
    public static void removeMark(IMarkerTarget marker) {
        // Accepts null so callers can pass a marker that was never created.
        if (null != marker) {
            marker.remove();
        }
    }


    /**
     * 视角变化
     *
     * @param amap
     */
    public static void moveCamera(IMapTarget amap, String type,
                                  ILatLngTarget target, float i) {
        // Jumps at once; animateCamera below builds the same center-and-zoom update but
        // transitions to it.
        amap.moveCamera(MapFactory.GenerateCameraUpdateFactory(type).newLatLngZoom(target, i));
    }

    /**
     * 视角变化
     *
     * @param amap
     */
    public static void animateCamera(IMapTarget amap, String type,
                                     ILatLngTarget target, float i) {
        amap.animateCamera(MapFactory.GenerateCameraUpdateFactory(type).newLatLngZoom(target, i));
    }

    /**
     * 设置marker
     *
     * @param amap
     * @param mark
     */
    public static IMarkerTarget setMark(IMapTarget amap, IMarkerTarget mark,
                                        double lat, double lng, String type, int iconId) {
        // Creates the marker on the first call and returns it; later calls with the returned
        // marker only move it, so callers must keep the result and pass it back. New markers are
        // draggable and use iconId, while an existing marker keeps its icon even if iconId
        // differs.
        if (mark == null) {
            IMarkerOptionsTarget markerOptions = MapFactory.GenerateMarkerOptions(type);
            markerOptions.position(
                    lat, lng);
            markerOptions.icon(MapFactory.GenerateBitmapDescriptorFactory(
                    type).fromResource(iconId));
            markerOptions.draggable(true);
            mark = amap.addMarker(markerOptions);
        } else {
            mark.setPosition(MapFactory.GenerateLatLng(type).get(lat, lng));
        }
        return mark;
    }


    /**
     * 秒换算函数
     *
     * @param time
     * @return hh : mm : ss
     */
    public static String calculationTimeH(long time) {
        // Seconds become milliseconds since the epoch and are formatted in UTC so no local offset
        // is added, e.g. 3725 gives 01 ：02 ：05. Hours wrap after a day: 90000 seconds gives 01 ：00
        // ：00.
        long l = time * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("HH ：mm ：ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(l);
    }

    /**
     * 秒换算函数
     *
     * @param time
     * @return mm : ss
     */
    public static String calculationTimeM(long time) {
        // Same conversion without the hour field, so whole hours are dropped: 3725 seconds gives
        // 02 ：05.
        long l = time * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("mm ：ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(l);
    }

    public static void render(IMarkerTarget marker, View view) {
        String title = marker.getSnippet();
        TextView titleUi = ((TextView) view.findViewById(R.id.snippet));
        // A marker without a snippet clears the view; otherwise the snippet is read as HTML
        // markup.
        if (title == null) {
            titleUi.setText("");
        } else {
            titleUi.setText(Html.fromHtml(title));
        }
    }

    /**
     * Null or unparsable text yields 0, as in getFloat and getLong; getInt below uses -1 instead.
     */
    public static double getDouble(String value) {
        double ret = 0;
        if (value != null) {
            try {
                ret = Double.parseDouble(value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    public static float getFloat(String value) {
        float ret = 0;
        if (value != null) {
            try {
                ret = Float.parseFloat(value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    public static int getInt(String value) {
        // Defaults to -1 rather than 0, so a missing or bad value differs from a parsed zero;
        // "12.5" also gives -1 because parseInt rejects decimals.
        int ret = -1;
        if (value != null) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    public static long getLong(String value) {
        long ret = 0L;
        if (value != null) {
            try {
                ret = Long.parseLong(value);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    public static void getCoordinate(String degrees, String latitude, String longitude,
                                     String timestamp, boolean realtime) {
        // degrees default to -1 when missing or unparsable
        float d = -1.0F;
        if (degrees != null) {
            try {
                d = Float.parseFloat(degrees);
            } catch (NumberFormatException e) {
            }
        }
        // A missing or bad latitude, longitude or timestamp becomes 0 through the helpers above.
        double lat = getDouble(latitude);
        double lon = getDouble(longitude);
        long ts = getLong(timestamp);
        // A realtime fix replaces lastCoordinatePara with a new object only when its timestamp is
        // strictly newer, so a stale or equal fix is dropped; e.g. with 1000 stored, an incoming
        // 999 or 1000 changes nothing.
        if (realtime) {
            if (ts > GlobalConstants.lastCoordinatePara.getTimestamp()) {
                GlobalConstants.lastCoordinatePara = new Coordinate(d,
                        ts, lat, lon);
                GlobalConstants.lastCoordinatePara.setFirst(false);
            }
        } else {
            // A non-realtime fix always overwrites lastCoordinate with no timestamp check. An
            // existing object is updated in place and keeps its old degrees, and d is used only
            // when the object is first created.
            Coordinate coor = GlobalConstants.lastCoordinate;
            if (coor == null) {
                coor = new Coordinate(d, ts, lat, lon);
            } else {
                coor.setLatitude(lat);
                coor.setLongitude(lon);
                coor.setTimestamp(ts);
            }
            coor.setFirst(true);
            GlobalConstants.lastCoordinate = coor;
        }
    }

    /**
     * 禁动开关
     *
     * @param stratTime
     * @param currTime
     * @return
     */
    public static boolean isInTime(String stratTime, String currTime) {
        // stratTime is a "start-end" range split on '-', and each part and currTime are parsed as
        // HH:mm:ss; any parse failure returns false.
        if (stratTime != null && stratTime.contains("-")
                && stratTime.contains(":")) {
            if (currTime != null && currTime.contains(":")) {
                String[] t = stratTime.split("-");
                long sTime = 0L, eTime = 0L, cTime = 0L;
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                try {
                    cTime = df.parse(currTime).getTime();
                    sTime = df.parse(t[0]).getTime();
                    eTime = df.parse(t[1]).getTime();
                    if (t[1].equals("00:00") || t[1].equals("00:00:00")) {
                        t[1] = "24:00:00";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    return false;
                }
                // An end earlier than the start is a window crossing midnight: with
                // 22:00:00-06:00:00, the times 23:00:00 and 05:00:00 are inside, while 12:00:00 is
                // outside because it lies strictly between end and start.
                if (eTime < sTime) {
                    if (cTime > eTime && cTime < sTime) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // A same-day window with inclusive bounds: 08:00:00-18:00:00 includes both
                    // 08:00:00 and 18:00:00.
                    if (cTime >= sTime && cTime <= eTime) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

}
