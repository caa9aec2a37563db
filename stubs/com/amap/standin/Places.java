// No AMap class: the place knowledge of the AMap server stand-ins (location address, geocode,
// POI search, input tips, routes). AMap's servers are out of reach here, so the stand-ins name
// places from the coordinates by the nearest known city centre (the cities the app's server
// stand-in serves, and some real cities it does not serve) and compute distances on the sphere.
package com.amap.standin;

public final class Places {

    /** code, name, province, adcode, latitude, longitude of each known city centre. */
    public static final String[][] CITIES = {
            {"010", "北京市", "北京市", "110000", "39.904200", "116.407400"},
            {"021", "上海市", "上海市", "310000", "31.230400", "121.473700"},
            {"020", "广州市", "广东省", "440100", "23.129100", "113.264400"}};

    /** The same for real cities the server does not serve, each far from those it serves: a fix there is named by them. */
    public static final String[][] UNSERVED = {
            {"028", "成都市", "四川省", "510100", "30.572800", "104.066800"},
            {"023", "重庆市", "重庆市", "500000", "29.563000", "106.551600"},
            {"027", "武汉市", "湖北省", "420100", "30.592800", "114.305500"},
            {"029", "西安市", "陕西省", "610100", "34.341600", "108.939800"},
            {"025", "南京市", "江苏省", "320100", "32.060300", "118.796900"},
            {"0451", "哈尔滨市", "黑龙江省", "230100", "45.803800", "126.535000"},
            {"0871", "昆明市", "云南省", "530100", "24.880100", "102.832900"},
            {"0931", "兰州市", "甘肃省", "620100", "36.061100", "103.834300"},
            {"0891", "拉萨市", "西藏自治区", "540100", "29.652000", "91.172100"},
            {"0991", "乌鲁木齐市", "新疆维吾尔自治区", "650100", "43.825600", "87.616800"}};

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private Places() {
    }

    public static double lat(String[] city) {
        return Double.parseDouble(city[4]);
    }

    public static double lng(String[] city) {
        return Double.parseDouble(city[5]);
    }

    /** The known city, served or not, whose centre is nearest to the point. */
    public static String[] nearest(double lat, double lng) {
        String[] best = CITIES[0];
        for (String[][] table : new String[][][]{CITIES, UNSERVED}) {
            for (String[] c : table) {
                if (distance(lat, lng, lat(c), lng(c)) < distance(lat, lng, lat(best), lng(best))) {
                    best = c;
                }
            }
        }
        return best;
    }

    /** The city named by code, adcode or name (with or without 市), or null. */
    public static String[] city(String key) {
        if (key == null) {
            return null;
        }
        String k = key.trim();
        for (String[] c : CITIES) {
            if (c[0].equals(k) || c[3].equals(k) || c[1].equals(k) || c[1].equals(k + "市")) {
                return c;
            }
        }
        return null;
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The street-level place name of a point: its city, the direction and distance from the centre. */
    public static String address(double lat, double lng) {
        String[] c = nearest(lat, lng);
        return (c[2].equals(c[1]) ? c[1] : c[2] + c[1]) + place(lat, lng);
    }

    /** The part of the address below the city, e.g. "市中心东北1.2公里" (or "市中心" within 100 m). */
    public static String place(double lat, double lng) {
        String[] c = nearest(lat, lng);
        double d = distance(lat(c), lng(c), lat, lng);
        if (d < 100) {
            return "市中心";
        }
        double north = lat - lat(c);
        double east = (lng - lng(c)) * Math.cos(Math.toRadians(lat));
        double bearing = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        String dir = DIRECTIONS[(int) Math.round(bearing / 45) % 8];
        return "市中心" + dir + String.format(java.util.Locale.US, "%.1f", d / 1000) + "公里";
    }

    /**
     * The point a place name stands for: an address this class named ("...市中心东北1.2公里") goes
     * back to its point; any other name in a city falls within 5 km of the centre, at a spot
     * computed from the name, so the same name always lands on the same point.
     */
    public static double[] point(String name, String[] city) {
        double lat = lat(city);
        double lng = lng(city);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("市中心(东北|东南|西北|西南|北|东|南|西)([0-9.]+)公里").matcher(name == null ? "" : name);
        double bearing;
        double metres;
        if (m.find()) {
            bearing = java.util.Arrays.asList(DIRECTIONS).indexOf(m.group(1)) * 45;
            metres = Double.parseDouble(m.group(2)) * 1000;
        } else if (name == null || name.isEmpty() || name.endsWith("市中心") || city(name) != null) {
            return new double[]{lat, lng};
        } else {
            int h = name.hashCode() & 0x7fffffff;
            bearing = h % 360;
            metres = 500 + (h / 360) % 4500;
        }
        double north = Math.cos(Math.toRadians(bearing)) * metres;
        double east = Math.sin(Math.toRadians(bearing)) * metres;
        return new double[]{lat + north / 111320.0, lng + east / (111320.0 * Math.cos(Math.toRadians(lat)))};
    }

    /** The city a name or address lies in: the first known city it names, else the fallback. */
    public static String[] cityIn(String name, String fallback) {
        String[] c = city(fallback);
        if (name != null) {
            for (String[] k : CITIES) {
                if (name.contains(k[1].substring(0, k[1].length() - 1))) {
                    return k;
                }
            }
        }
        return c;
    }

    /**
     * The places a keyword finds in a city: the keyword itself, at the point its name stands for,
     * and its four gates 200 m to the east, south, west and north of it. Each is {name, lat, lng}.
     */
    public static java.util.List<Object[]> named(String keyword, String[] city) {
        double[] p = point(keyword, city);
        java.util.List<Object[]> out = new java.util.ArrayList<Object[]>();
        out.add(new Object[]{keyword, p[0], p[1]});
        String[] gates = {"东门", "南门", "西门", "北门"};
        double[][] steps = {{0, 200}, {-200, 0}, {0, -200}, {200, 0}};
        for (int i = 0; i < gates.length; i++) {
            out.add(new Object[]{keyword + gates[i], p[0] + steps[i][0] / 111320.0,
                    p[1] + steps[i][1] / (111320.0 * Math.cos(Math.toRadians(p[0])))});
        }
        return out;
    }
}
