/*
 * Holds the platform endpoint and other settings as mutable static strings, which other classes
 * read at call time.
 */
package com.dallevex.common;

import com.dallevex.BuildConfig;

/**
 * 平台服务器地址与版本信息
 */
public class HttpSender {

    /** 平台接口地址 */
    public static String URL = "http://www1.payhost.example/mpos/interface.action";
    /**
     * Taken from the generated BuildConfig version name.
     */
    public static String SoftVersionShow = BuildConfig.VERSION_NAME;
    /** 未登录时使用的商户编号 */
    public static String customerNo = "";
    public static String WX_APP_ID = "";
}
