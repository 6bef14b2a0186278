// Stand-in for the vivo ad SDK (an ad service): a banner that loads when built, on the main
// thread, and whose view is a plain placeholder. A banner with no position id fails to load.
package com.vivo.mobilead.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;

public class VivoBannerAd {
    private View adView;

    public VivoBannerAd(final Activity activity, final BannerAdParams params, final IAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.positionId)) {
                    listener.onAdFailed(new VivoAdError(VivoAdError.NO_POSITION_ID, "no banner position id"));
                    return;
                }
                TextView view = new TextView(activity);
                view.setText("Banner ad " + params.positionId + " (" + params.refreshIntervalSeconds + " s)");
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(0, 90, 160));
                adView = view;
                listener.onAdReady();
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroy() {
        adView = null;
    }
}
