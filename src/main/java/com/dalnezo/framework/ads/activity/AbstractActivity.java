/*
 * Base activity that declares the payment, ad-preload and quit hooks a concrete game activity must
 * supply, and adds a toast helper that can be called from any thread.
 */
package com.dalnezo.framework.ads.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public abstract class AbstractActivity extends Activity {

    protected abstract void pay(int AppGiftId, String payType);

    protected abstract void preloadedBannerAd();

    protected abstract void preloadedInterstitialAd(int adPosId);

    protected abstract void preloadedRewardVideoAd(int adPosId);

    public abstract void quit();

    public void showToast(final Context context, final String msg) {
        // Toasts must be shown on the UI thread. runOnUiThread posts the toast when called from
        // another thread and runs it at once when already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
