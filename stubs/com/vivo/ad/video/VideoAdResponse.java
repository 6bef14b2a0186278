// Stand-in for the vivo ad SDK (an ad service): a loaded rewarded video, ready to play.
package com.vivo.ad.video;

import android.app.Activity;

public class VideoAdResponse {
    private final ActivityBridge bridge;

    public VideoAdResponse(ActivityBridge bridge) {
        this.bridge = bridge;
    }

    public void playVideoAD(Activity activity) {
        bridge.play(activity);
    }
}
