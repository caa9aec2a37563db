/*
 * Serializable holder for the same five int values that FindPwdMethodDto carries, plus a
 * last_imei_number string. Each int defaults to 0 when unset, and the string defaults to null.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/**
 * 用户登陆返回信息
 */
public class UserCheckDto implements Serializable {

    /**
     * Fixed at 11L; changing it breaks reading instances serialized with the old value.
     */
    private static final long serialVersionUID = 11L;
    private int email;
    private int identity;
    private int password;
    private int register;

    public String getLast_imei_number() {
        return last_imei_number;
    }

    public void setLast_imei_number(String last_imei_number) {
        this.last_imei_number = last_imei_number;
    }

    /**
     * Declared after its accessors, as security is further down; a field's position does not
     * change behaviour.
     */
    private String last_imei_number;

    public int getRegister() {
        return register;
    }

    public void setRegister(int register) {
        this.register = register;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    private int security;

    public int getEmail() {
        return email;
    }

    public void setEmail(int email) {
        this.email = email;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }
}
