/*
 * Stores string settings in a private SharedPreferences file; each getAppConfig call makes a new
 * wrapper over the same file.
 */
package com.lx.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：键值保存在 SharedPreferences "appsetting" 中
 */
public class AppConfig {

    private static final String APP_CONFIG = "appsetting";
    private SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
    }

    public static AppConfig getAppConfig(Context context) {
        return new AppConfig(context);
    }

    public String get(String key) {
        // Returns null when the key was never set.
        return preferences.getString(key, null);
    }

    public void set(String key, String value) {
        // commit writes the change synchronously before returning.
        preferences.edit().putString(key, value).commit();
    }
}
