// Stand-in for the vivo ad SDK (an ad service): plays a rewarded video as a plain placeholder over
// the activity. Its close button ends the video watched to the end; back closes it unfinished.
package com.vivo.ad.video;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ActivityBridge {
    private final VideoAdListener listener;
    private View videoView;

    public ActivityBridge(VideoAdListener listener) {
        this.listener = listener;
    }

    void play(Activity activity) {
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(Color.rgb(40, 40, 40));
        TextView label = new TextView(activity);
        label.setText("Video ad");
        label.setTextColor(Color.WHITE);
        layout.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                listener.onVideoCompletion();
                listener.onVideoCloseAfterComplete();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layout, -1, -1);
        videoView = layout;
        listener.onVideoStart();
    }

    private void close() {
        ((ViewGroup) videoView.getParent()).removeView(videoView);
        videoView = null;
    }

    public boolean onBackPressed() {
        if (videoView == null) {
            return false;
        }
        close();
        listener.onVideoClose(0);
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
