// Stand-in for the vivo ad SDK (an ad service): an interstitial that loads on the main thread and
// shows once, as a plain placeholder dialog. One with no position id fails to load.
package com.vivo.mobilead.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitialAd {
    private final Activity activity;
    private final InterstitialAdParams params;
    private final IAdListener listener;
    private boolean loaded;

    public VivoInterstitialAd(Activity activity, InterstitialAdParams params, IAdListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.positionId)) {
                    listener.onAdFailed(new VivoAdError(VivoAdError.NO_POSITION_ID, "no interstitial position id"));
                    return;
                }
                loaded = true;
                listener.onAdReady();
            }
        });
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(activity)
                .setTitle("Interstitial ad")
                .setMessage(params.positionId)
                .setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onAdClosed();
                    }
                })
                .show();
        listener.onAdShow();
    }
}
