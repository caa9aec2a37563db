package com.quavivia.client.order.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import client.xfzd.com.freamworklibs.map.IMapTarget;

/**
 * Draws the driving route between two points on the AMap of the trip screen (one route at a time):
 * plans it with AMap's route search in the given strategy and draws the first path as a line,
 * blue while the driver comes, green during the trip.
 */
public class RoadRendingUtil {

	private static final int STATUS_IN_TRIP = 6;
	private static RoadRendingUtil instance;
	private Polyline polyline;

	private RoadRendingUtil() {
	}

	public static synchronized RoadRendingUtil getInstance() {
		if (instance == null) {
			instance = new RoadRendingUtil();
		}
		return instance;
	}

	/**
	 * @param navigateType the route strategy (RouteSearch driving mode)
	 */
	public void addPolyLine(Context context, LatLonPoint from, LatLonPoint to, int navigateType,
							final IMapTarget map, final int orderStatus) {
		if (map == null || map.getAMap() == null) {
			return;
		}
		final AMap aMap = map.getAMap();
		RouteSearch routeSearch;
		try {
			routeSearch = new RouteSearch(context);
		} catch (AMapException e) {
			e.printStackTrace();
			return;
		}
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onDriveRouteSearched(DriveRouteResult result, int code) {
				if (code != AMapException.CODE_AMAP_SUCCESS || result == null || result.getPaths() == null
						|| result.getPaths().isEmpty()) {
					return;
				}
				DrivePath path = result.getPaths().get(0);
				List<LatLng> points = new ArrayList<LatLng>();
				for (DriveStep step : path.getSteps()) {
					for (LatLonPoint p : step.getPolyline()) {
						points.add(new LatLng(p.getLatitude(), p.getLongitude()));
					}
				}
				remove();
				polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(12)
						.color(orderStatus >= STATUS_IN_TRIP ? Color.parseColor("#2BB24C") : Color.parseColor("#1577CC")));
			}

			@Override
			public void onBusRouteSearched(BusRouteResult result, int code) {
				// Only driving routes are asked for.
			}

			@Override
			public void onWalkRouteSearched(WalkRouteResult result, int code) {
				// Only driving routes are asked for.
			}

			@Override
			public void onRideRouteSearched(RideRouteResult result, int code) {
				// Only driving routes are asked for.
			}
		});
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				new RouteSearch.FromAndTo(from, to), navigateType, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}

	/** Takes the drawn route off the map. */
	public void remove() {
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}
}
