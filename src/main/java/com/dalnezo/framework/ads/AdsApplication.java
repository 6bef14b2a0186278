package com.dalnezo.framework.ads;

import android.app.Application;

import com.dalnezo.common.utils.SettingSp;

public class AdsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // MainActivity reads SettingSp in a field initializer, before its onCreate.
        SettingSp.init(this);
    }
}
