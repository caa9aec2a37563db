package com.quavivia.client.common.beans;

/**
 * The element type of MapEngineDto.map_mapping under the name most callers use.
 */
public class MapMappingDto extends MapEngineDto.MapMappingEntity {
}
