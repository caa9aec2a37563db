package com.quavivia.client.user.event;

/**
 * Posted sticky after a login that the server flags (e.g. from another place); the next screen shows descib to the user of that phone.
 */
public class LoginOtherAddressHint {
    private String user_phone;
    private String area_code;
    private String descib;

    public LoginOtherAddressHint(String user_phone, String area_code, String descib) {
        this.user_phone = user_phone;
        this.area_code = area_code;
        this.descib = descib;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getDescib() {
        return descib;
    }
}
