/*
 * Result of turning coordinates into an address. All six fields can be set, but only
 * formattedAddress and citycode can be read back.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class InverseGeoCodingDto implements Serializable {
	private String formattedAddress;
	/**
	 * Province, city, district and adcode have setters but no getters, so nothing outside this
	 * class can read them.
	 */
	private String province;
	private String city;
	private String citycode;
	private String district;
	private String adcode;

	public String getFormattedAddress() {
		return formattedAddress;
	}

	public void setFormattedAddress(String formattedAddress) {
		this.formattedAddress = formattedAddress;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}
}
