/*
 * Serializable wrapper whose only instance data is one Dlogin value under passenger_info, null
 * until it is set.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

public class UserInfoDto implements Serializable {

    private static final long serialVersionUID = 11L;
    private Dlogin passenger_info;

    public Dlogin getPassenger_info() {
        return passenger_info;
    }

    public void setPassenger_info(Dlogin passenger_info) {
        this.passenger_info = passenger_info;
    }

}
