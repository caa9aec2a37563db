/*
 * Event object carrying one int code, given at construction and exposed through getErrorCode and
 * setErrorCode.
 */
package com.quavivia.client.user.beans;

public class EareCodeEvent {
    private int code;

    public EareCodeEvent(int code){
        this.code = code;
    }

    public int getErrorCode(){
        return code;
    }

    public void setErrorCode(int code){

        this.code=code;
    }
}
