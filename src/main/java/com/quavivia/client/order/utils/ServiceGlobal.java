/*
 * Finds entries in a ServiceAllDto by linear scans that return the first match, or null. A null
 * catalogue or null list gives null or an empty list. Per-city lookups go through getCity, which
 * matches on the city code.
 */
package com.quavivia.client.order.utils;

import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.common.beans.ServiceStationDto;
import com.quavivia.client.dto.CityDto;
import com.quavivia.client.dto.ServiceAirportDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookups in the service catalogue (ServiceAllDto): global_list holds one entry per city with the
 * city's services by type (city_services).
 */
public class ServiceGlobal {

	/** The global entry of the given service type, or null. */
	public static ServiceGlobalDto getServiceByType(ServiceAllDto serviceAllDto, int type) {
		if (serviceAllDto == null || serviceAllDto.getGlobal_list() == null) {
			return null;
		}
		for (ServiceGlobalDto global : serviceAllDto.getGlobal_list()) {
			// getType() here is a String, so the int is turned into text first; type 3 matches
			// only "3", not "03".
			if (String.valueOf(type).equals(global.getType())) {
				return global;
			}
		}
		return null;
	}

	/** The service of the given type in the given city, or null. */
	public static CityServiceDto getServiceByType(ServiceAllDto serviceAllDto, int type, String cityCode) {
		// A null catalogue, null global list or null cityCode all make getCity return null, and so
		// this method returns null.
		ServiceGlobalDto city = getCity(serviceAllDto, cityCode);
		if (city == null || city.getCity_services() == null) {
			return null;
		}
		for (CityServiceDto service : city.getCity_services()) {
			if (service.getType() == type) {
				return service;
			}
		}
		return null;
	}

	/** The service of the given type and id in the given city, or null. */
	public static CityServiceDto getServiceByTypeAndId(ServiceAllDto serviceAllDto, int type, int serviceId,
													   String cityCode) {
		ServiceGlobalDto city = getCity(serviceAllDto, cityCode);
		if (city == null || city.getCity_services() == null) {
			return null;
		}
		for (CityServiceDto service : city.getCity_services()) {
			// Type is compared as an int but the id as text, so serviceId 12 matches only an id of
			// exactly "12".
			if (service.getType() == type && String.valueOf(serviceId).equals(service.getId())) {
				return service;
			}
		}
		return null;
	}

	/**
	 * The cities that offer the given service type, named from realtime_service_city_list.
	 */
	public static List<CityCDto> getCitiesByType(ServiceAllDto serviceAllDto, int type) {
		List<CityCDto> cities = new ArrayList<CityCDto>();
		if (serviceAllDto == null || serviceAllDto.getGlobal_list() == null) {
			return cities;
		}
		for (ServiceGlobalDto global : serviceAllDto.getGlobal_list()) {
			if (global.getCity_services() == null) {
				continue;
			}
			for (CityServiceDto service : global.getCity_services()) {
				// One match is enough to list the city. The break stops scanning that city, so a
				// city with two services of this type still appears once.
				if (service.getType() == type) {
					// The name comes from realtime_service_city_list by city code and is null when
					// that list lacks the city. The last two constructor arguments are always
					// null.
					cities.add(new CityCDto(global.getId(), global.getCity_code(),
							getCityName(serviceAllDto, global.getCity_code()), null, null));
					break;
				}
			}
		}
		return cities;
	}

	/**
	 * Returns the catalogue's own list when present, so a caller's changes reach it; otherwise it
	 * returns a new empty list.
	 */
	public static List<ServiceAirportDto> getAirportService(ServiceAllDto serviceAllDto) {
		if (serviceAllDto == null || serviceAllDto.getAirport_list() == null) {
			return new ArrayList<ServiceAirportDto>();
		}
		return serviceAllDto.getAirport_list();
	}

	/**
	 * Same rule as getAirportService, applied to the station list.
	 */
	public static List<ServiceStationDto> getStationService(ServiceAllDto serviceAllDto) {
		if (serviceAllDto == null || serviceAllDto.getStation_list() == null) {
			return new ArrayList<ServiceStationDto>();
		}
		return serviceAllDto.getStation_list();
	}

	private static ServiceGlobalDto getCity(ServiceAllDto serviceAllDto, String cityCode) {
		if (serviceAllDto == null || serviceAllDto.getGlobal_list() == null || cityCode == null) {
			return null;
		}
		for (ServiceGlobalDto global : serviceAllDto.getGlobal_list()) {
			if (cityCode.equals(global.getCity_code())) {
				return global;
			}
		}
		return null;
	}

	private static String getCityName(ServiceAllDto serviceAllDto, String cityCode) {
		// serviceAllDto is not checked for null here; its only caller, getCitiesByType, has
		// already checked it.
		if (serviceAllDto.getRealtime_service_city_list() != null) {
			for (CityDto city : serviceAllDto.getRealtime_service_city_list()) {
				// Null codes in the list are skipped, and a null cityCode argument finds no match,
				// so the method returns null.
				if (city.getCity_code() != null && city.getCity_code().equals(cityCode)) {
					return city.getName();
				}
			}
		}
		return null;
	}
}
