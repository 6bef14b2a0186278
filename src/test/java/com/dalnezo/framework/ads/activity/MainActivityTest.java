package com.dalnezo.framework.ads.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the app as Android does: its launcher activity, after the Application. */
    private void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Launches and lets the 1 s preload of every ad run. */
    private void launchAndPreload() {
        launch();
        waitAndIdle(1100);
    }

    private static void waitAndIdle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(getMainLooper()).idle();
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private RelativeLayout bannerContainer() {
        for (int i = 0; i < decor().getChildCount(); i++) {
            if (decor().getChildAt(i) instanceof RelativeLayout) {
                return (RelativeLayout) decor().getChildAt(i);
            }
        }
        return null;
    }

    /** What a tag logged: "Unity" is what the game was sent, "MainActivity" the app's own log. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launchAddsTheBannerContainerAndPreloadsEveryAd() {
        launchAndPreload();

        assertNotNull(bannerContainer());
        assertTrue(logs("MainActivity").contains("Banner广告已准备ok"));
        int videosLoaded = 0;
        for (String message : logs("MainActivity")) {
            if (message.equals("激励视频广告请求成功")) {
                videosLoaded++;
            }
        }
        assertEquals(5, videosLoaded);
        assertTrue(activity.isShowAdButton());
    }
}
