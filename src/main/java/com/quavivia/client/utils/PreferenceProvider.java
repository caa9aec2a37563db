/*
 * Base for typed readers over one named private SharedPreferences file, which the constructor
 * opens once. AppInfoProvider writes through mPreferences directly.
 */
package com.quavivia.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 *
 * 设置偏好提供者抽象类
 *
 */
public abstract class PreferenceProvider implements IPreferenceProvider {

    protected String mName;
    protected SharedPreferences mPreferences;

    public PreferenceProvider(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name is rejected with NullPointerException before any file is
            // opened.
            throw new NullPointerException("provider name must be not null");
        }
        mName = name;
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public Map<String, ?> getMap() {
        return mPreferences.getAll();
    }

    @Override
    public int getInt(String name) {
        // Missing keys read as 0, "" or 0f, so a stored zero or empty value looks the same as an
        // absent key.
        return mPreferences.getInt(name, 0);
    }

    @Override
    public String getString(String name) {
        return mPreferences.getString(name, "");
    }

    @Override
    public long getLong(String name) {
        return mPreferences.getLong(name, 0);
    }

    @Override
    public float getFloat(String name) {
        return mPreferences.getFloat(name, 0);
    }

    @Override
    public String getPreferenceName() {
        return mName;
    }
}
