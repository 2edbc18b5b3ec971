package com.dallevex.model;

import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类
 */
public class AllBaseActivity extends FragmentActivity {

    /** 1：请求进行中 */
    protected int workflag = 0;
}
