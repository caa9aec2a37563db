/*
 * Translates texture and icon file names through mapName, a fixed chain of exact string
 * comparisons.
 */
package com.tencent.tencentmap.mapsdk.maps.overlay;

public abstract class TextureNames implements ResourceLoader {

    /**
     * Matching is exact and case-sensitive; a null name throws NullPointerException at the first
     * equals call.
     */
    public static final String mapName(String name) {
        // Some names only lose their .png suffix, such as color_texture.png becoming
        // color_texture.
        if (name.equals("color_texture.png")) {
            return "color_texture";
        }

        if (name.equals("color_arrow_texture.png")) {
            return "color_arrow_texture";
        }

        // These two names, like subway_station.png below, map to themselves.
        if (name.equals("color_point_texture.png") || name.equals("color_texture_cap.png")) {
            return name;
        }

        if (name.equals("route_arrow_texture.png")) {
            return "route_arrow_texture";
        }

        if (name.equals("subway_station.png")) {
            return "subway_station.png";
        }

        // POI icon names gain a _file part and keep their suffix, so poi_icon_sat.png becomes
        // poi_icon_file_sat.png.
        if (name.equals("poi_icon.png")) {
            return "poi_icon_file.png";
        }

        if (name.equals("poi_icon_navi.png")) {
            return "poi_icon_file_nav.png";
        }

        if (name.equals("poi_icon_sat.png")) {
            return "poi_icon_file_sat.png";
        }

        if (name.equals("poi_icon_dark.png")) {
            return "poi_icon_file_dark.png";
        }

        // Highway and region names become lower case with _Satellite shortened to _sat, so
        // NationalHighway_Satellite.png becomes national_highway_sat.png.
        if (name.equals("NationalHighway.png")) {
            return "national_highway.png";
        }

        if (name.equals("ProvinceHighway.png")) {
            return "province_highway.png";
        }
        if (name.equals("NationalHighway_Satellite.png")) {
            return "national_highway_sat.png";
        }

        if (name.equals("ProvinceHighway_Satellite.png")) {
            return "province_highway_sat.png";
        }

        if (name.equals("National.png")) {
            return "national.png";
        }

        if (name.equals("National_Satellite.png")) {
            return "national_sat.png";
        }

        if (name.equals("Province.png")) {
            return "province.png";
        }

        if (name.equals("Province_Satellite.png")) {
            return "province_sat.png";
        }
        // Any unlisted name is returned unchanged.
        return name;
    }

}
