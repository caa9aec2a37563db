/*
 * Callback that hands a list of AMap search tips to its implementer.
 */
package com.quavivia.client.utils;

import com.amap.api.services.help.Tip;

import java.util.List;

public interface TipsCallBack {
    public void getTips(List<Tip> tipList) ;
}
