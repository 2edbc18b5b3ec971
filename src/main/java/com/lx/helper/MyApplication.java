/*
 * Application subclass that keeps a static reference to itself, the login fields and a
 * string-keyed session map, and starts the image loader at launch. Other classes reach it through
 * getInstance, which returns null before onCreate runs.
 */
package com.lx.helper;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * 应用对象：登录信息与会话数据
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /** 商户编号，null 或 "" 表示未登录 */
    public String customerno;
    /** 头像地址 */
    public String url;
    public String username;
    public String usernametext;
    /**
     * Static, so it lives on the class rather than the instance; Clear still resets it.
     */
    public static String accountid;
    public boolean overSettleAccountInfo;
    private HashMap<String, Object> session = new HashMap<String, Object>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageCache(this);
    }

    public void put(String key, Object value) {
        session.put(key, value);
    }

    public Object get(String key) {
        return session.get(key);
    }

    /**
     * Empties only the session map; Clear also resets the login fields.
     */
    public void clear() {
        session.clear();
    }

    /** 退出登录 */
    public void Clear() {
        customerno = null;
        url = null;
        username = null;
        usernametext = null;
        accountid = null;
        overSettleAccountInfo = false;
        clear();
    }

    /** 退出应用 */
    public void exit() {
        // Ends the process at once, without any further activity callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void initImageCache(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
    }
}
