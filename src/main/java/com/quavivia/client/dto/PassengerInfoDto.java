/*
 * Holds one Dlogin under passenger_info; because the class is Serializable, writing it fails with
 * NotSerializableException unless that Dlogin value is serializable too.
 */
package com.quavivia.client.dto;

import java.io.Serializable;

public class PassengerInfoDto implements Serializable {
	private static final long serialVersionUID = 11L;
	private Dlogin passenger_info;

	public Dlogin getPassenger_info() {
		return passenger_info;
	}

	public void setPassenger_info(Dlogin passenger_info) {
		this.passenger_info = passenger_info;
	}

	
}
