/*
 * Serializable holder for five int values named email, identity, password, register and security.
 */
package com.quavivia.client.user.beans;

import java.io.Serializable;

/**找回密码方式实体类*/
public class FindPwdMethodDto implements Serializable {

    /**
     * These are primitive ints, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int email;
    private int identity;
    private int password;
    private int register;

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

    /**
     * Declared after its accessors; where a field sits in the class does not change how they
     * behave.
     */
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
