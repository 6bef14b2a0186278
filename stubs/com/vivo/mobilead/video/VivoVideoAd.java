// Stand-in for the vivo ad SDK (an ad service): a rewarded video that loads on the main thread.
// One with no position id fails to load.
package com.vivo.mobilead.video;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;

public class VivoVideoAd {
    private final VideoAdParams params;
    private final VideoAdListener listener;
    private final ActivityBridge bridge;

    public VivoVideoAd(Activity activity, VideoAdParams params, VideoAdListener listener) {
        this.params = params;
        this.listener = listener;
        bridge = new ActivityBridge(listener);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(params.positionId)) {
                    listener.onAdFailed("no video position id");
                } else {
                    listener.onAdLoad(new VideoAdResponse(bridge));
                }
            }
        });
    }

    public ActivityBridge getActivityBridge() {
        return bridge;
    }
}
