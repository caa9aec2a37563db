package com.quavivia.client.common.beans;

import java.io.Serializable;
import java.util.List;

import client.xfzd.com.freamworklibs.map.ICityCode;

/**
 * Which map engine the server picks (map_engine) and the table that turns a Tencent city code into
 * the AMap one (map_mapping). Cached under MAP_ENGING_DTO.
 */
public class MapEngineDto implements Serializable {
    private int map_engine;

    private List<MapMappingDto> map_mapping;

    public int getMap_engine() {
        return map_engine;
    }

    /**
     * Every element is a MapMappingDto, which is a MapMappingEntity, so callers may take the list
     * under either element type.
     */
    @SuppressWarnings("unchecked")
    public <T extends MapMappingEntity> List<T> getMap_mapping() {
        return (List<T>) map_mapping;
    }

    /**
     * One row of the code table: a Tencent code prefix (the ad code matched) and the AMap city code
     * it stands for.
     */
    public static class MapMappingEntity implements ICityCode, Serializable {
        private String code_tencent;

        private String code_gaode;

        public String getCode_tencent() {
            return code_tencent;
        }

        public String getCode_gaode() {
            return code_gaode;
        }

        @Override
        public String getCityCode() {
            return code_gaode;
        }

        @Override
        public String getAdCode() {
            return code_tencent;
        }
    }
}
