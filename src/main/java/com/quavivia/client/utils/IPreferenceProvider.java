package com.quavivia.client.utils;

import java.util.Map;

/**
 * IPreferenceProvider接口,定义了一个所有的Preference provider都需要包含的属性
 */
public interface IPreferenceProvider {

    /**
     * 获取key-value map
     * @return Map
     */
    Map<String,?> getMap();
    /**
     * 取int类型的值
     * @param name 属性名
     * @return Preference值
     */
    int getInt(String name);
    /**
     * 获取String类型的值
     * @param name 属性名
     * @return Preference值
     */
    String getString(String name);
    /**
     * 获取Long类型的值
     * @param name 属性名
     * @return Preference值
     */
    long getLong(String name);
    /**
     * 获取Float类型的值
     * @param name 属性名
     * @return Preference值
     */
    float getFloat(String name);

    /**
     * 获取PreferenceName
     *
     * @return String
     */
    String getPreferenceName();

}
