/*
 * Track data for an order: a digest string, a list of AMap LatLng points, a rate, status codes and
 * timing fields. Every field can be set, but lastOrderStatus, statusVersion and time_consume have
 * no getter.
 */
package com.quavivia.client.dto;

import com.amap.api.maps.model.LatLng;
import java.io.Serializable;
import java.util.List;

public class OrbitInfoDto implements Serializable {
	private String md5;
	/**
	 * The getter returns the stored list itself, so changes made through it show up in this
	 * object.
	 */
	private List<LatLng> orbits;
	private int rate;
	/**
	 * A list of Integer status codes whose meaning is not defined in this class.
	 */
	private List<Integer> statuss;
	/**
	 * These three are write-only; setting them has no effect visible through this class.
	 */
	private String lastOrderStatus;
	private String statusVersion;
	private int time_consume;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public List<LatLng> getOrbits() {
		return orbits;
	}

	public void setOrbits(List<LatLng> orbits) {
		this.orbits = orbits;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public List<Integer> getStatuss() {
		return statuss;
	}

	public void setStatuss(List<Integer> statuss) {
		this.statuss = statuss;
	}

	public void setLastOrderStatus(String lastOrderStatus) {
		this.lastOrderStatus = lastOrderStatus;
	}

	public void setStatusVersion(String statusVersion) {
		this.statusVersion = statusVersion;
	}

	public void setTime_consume(int time_consume) {
		this.time_consume = time_consume;
	}
}
