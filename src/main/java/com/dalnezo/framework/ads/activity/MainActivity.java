/*
 * Shows banner, interstitial and rewarded-video ads from the vivo ad SDK over a Unity game, and
 * reports ad outcomes back to Unity through UnitySendMessage. onCreate reads position ids from
 * ConfUtil, builds the banner container and empty maps, then after one second preloads every
 * configured ad. The show methods read those maps, and the ad callbacks refill them by preloading
 * again. All state is static and reached through mActivity, so every static entry point needs
 * onCreate to have run first.
 */
package com.dalnezo.framework.ads.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.gamesdk.common.utils.DebugUtil;
import com.gamesdk.common.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;
import com.vivo.ad.video.ActivityBridge;
import com.vivo.ad.video.VideoAdListener;
import com.vivo.ad.video.VideoAdResponse;
import com.vivo.mobilead.banner.BannerAdParams;
import com.vivo.mobilead.banner.VivoBannerAd;
import com.vivo.mobilead.interstitial.InterstitialAdParams;
import com.vivo.mobilead.interstitial.VivoInterstitialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.dalnezo.common.utils.ConfUtil;
import com.dalnezo.common.utils.SettingSp;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Numeric slot ids chosen by the game are the keys for the interstitial and video maps. Each map
 * value is the SDK object or response for that slot.
 */
public class MainActivity extends AbstractActivity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and cleared on exit confirmation; the static methods and every runOnUiThread
     * call go through it.
     */
    public static MainActivity mActivity;

    // Banner广告
    private int refreshInterval = SettingSp.getInstance().getInt("banner_ad_time", 15);//Banner广告刷新间隔时间
    /**
     * An empty id turns off the whole banner path: the container is not added and nothing is
     * preloaded.
     */
    private static String bannerId = "";
    /* topBanner广告 */
    private static VivoBannerAd mTopVivoBannerAd;
    /**
     * Despite its name it holds the banner at whatever gravity addBannerViewToContentView
     * received; onCreate passes BOTTOM.
     */
    private static RelativeLayout mRlBannerTop;

    // 插屏广告
    private static Map<Integer, String> mInterstitialAdPosMaps;
    /**
     * An entry exists only between preloadedInterstitialAd and a failed load; onAdFailed removes
     * it, so the next show request preloads instead.
     */
    private static Map<Integer, VivoInterstitialAd> mVivoInterstitialAdMaps;
    /**
     * Last slot passed to showInterstitialAd; every interstitial's onAdClosed reloads this slot
     * rather than its own.
     */
    private static int interstitialAdShowIndex = 1;

    // 视频广告
    private static int rewardVideoAdShowIndex = 1;
    /**
     * Maps reward slot to SDK position id; these keys decide which videos the startup timer
     * preloads.
     */
    private static Map<Integer, String> mVideoADPosMaps;
    /**
     * A slot is playable only once onAdLoad has stored a response here. onFrequency removes it,
     * and reloading replaces it.
     */
    private static Map<Integer, VideoAdResponse> mVideoADResponseMaps;
    /**
     * Kept so playVideoAD can fetch the activity bridge of the same slot's ad.
     */
    private static Map<Integer, VivoVideoAd> mVideoADMaps;
    /**
     * Set only by playVideoAD; lifecycle and back-key events are forwarded to it while it is
     * non-null.
     */
    private ActivityBridge mActivityBridge;


    /**
     * Hands Unity a status string on the UI thread; onVideoCompletion picks the string from the
     * slot being shown.
     */
    private static void callUnityCoinAnimation(final String status) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("Game", "IsAddCoins", status);
            }
        });
    }

    /**
     * mActivity must be assigned before addBannerViewToContentView, which posts its work through
     * mActivity.runOnUiThread.
     */
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = this;

        //初始化Banner广告
        bannerId = ConfUtil.getBannerPositionId(this);
        if (!TextUtils.isEmpty(bannerId)) {
            addBannerViewToContentView(mActivity, Gravity.BOTTOM);
        }

        // Analytics setup; onResume and onPause report to the same library.
        UMGameAgent.init(this);
        UMConfigure.setLogEnabled(false);

        //初始化插屏广告
        mInterstitialAdPosMaps = ConfUtil.getInterstitialPositions(this);
        mVideoADPosMaps = ConfUtil.getRewardVideoPositions(this);
        // The maps are created before the timer below, which reads them one second later; a
        // preload arriving earlier would find them null.
        mVideoADResponseMaps = new HashMap<Integer, VideoAdResponse>();
        mVideoADMaps = new HashMap<Integer, VivoVideoAd>();
        mVivoInterstitialAdMaps = new HashMap<Integer, VivoInterstitialAd>();

        //预加载广告
        final Timer timer = new Timer();
        // Runs once on the timer thread after 1000 ms. Each preload method then reposts its SDK
        // work to the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(bannerId))
                    preloadedBannerAd();
                // Every configured interstitial slot gets its own ad object; for example, keys 4
                // and 5 give two independent loads.
                for (Integer key : mInterstitialAdPosMaps.keySet()) {
                    preloadedInterstitialAd(key);
                }

                for (Integer key : mVideoADPosMaps.keySet()) {
                    preloadedRewardVideoAd(key);
                }
                // Cancels the timer so its thread ends after this one run.
                timer.cancel();
            }
        }, 1000);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Resume and pause reach the video SDK only after a video has been played at least once.
        if (mActivityBridge != null) {
            mActivityBridge.onResume();
        }
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mActivityBridge != null) {
            mActivityBridge.onPause();
        }
    }

    public void onBackPressed() {

        // 桥接类优先处理返回键
        if (mActivityBridge != null && mActivityBridge.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    protected void onDestroy() {
        super.onDestroy();

        // The container stays attached to the decor view; it is hidden and emptied, not removed.
        if (mRlBannerTop != null) {
            mRlBannerTop.setVisibility(View.INVISIBLE);
            mRlBannerTop.removeAllViews();
        }
        if (mTopVivoBannerAd != null) {
            mTopVivoBannerAd.destroy();
        }
    }

    /**
     * Always true; no ad state is checked.
     */
    public boolean isShowAdButton() {
        return true;
    }


    @Override
    protected void pay(int AppGiftId, String payType) {

    }

    protected void preloadedFullScreenVideoAd() {

    }

    @Override
    protected void preloadedBannerAd() {
        DebugUtil.e(TAG, "Banner广告预加载...");
        // Builds a new banner on the UI thread and overwrites mTopVivoBannerAd. Its view reaches
        // the screen only when showBannerAd attaches getAdView to the container.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    BannerAdParams.Builder builder = new BannerAdParams.Builder(bannerId);
                    //设置广告自动刷新轮播时间(单位秒)
                    builder.setRefreshIntervalSeconds(refreshInterval);
                    mTopVivoBannerAd = new VivoBannerAd(mActivity, builder.build(), new IAdListener() {
                        @Override
                        public void onAdShow() {
                            DebugUtil.e(TAG, "Banner广告展示成功");
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            DebugUtil.e(TAG, "Banner广告加载失败：" + vivoAdError);
                        }

                        @Override
                        public void onAdReady() {
                            DebugUtil.e(TAG, "Banner广告已准备ok");
                        }

                        @Override
                        public void onAdClick() {
                            DebugUtil.e(TAG, "Banner广告被点击");
                        }

                        // Closing the banner builds a fresh one, so a banner object stays
                        // available for the next showBannerAd.
                        public void onAdClosed() {
                            DebugUtil.e(TAG, "Banner广告关闭");
                            //预加载banner
                            preloadedBannerAd();
                        }
                    });
                } catch (Exception e) {
                    // SDK construction errors are only logged; mTopVivoBannerAd keeps its previous
                    // value or stays null.
                    DebugUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    protected void preloadedInterstitialAd(final int adPosId) {

        DebugUtil.e(TAG, "预加载插屏广告位adPosId=" + adPosId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The slot's SDK position id comes from the config map read in onCreate.
                    String interstitialAdPositionId = mInterstitialAdPosMaps.get(adPosId);

                    InterstitialAdParams.Builder builder = new InterstitialAdParams.Builder(interstitialAdPositionId);
                    // The ad is put into the map before load() so that an onAdFailed during
                    // loading can find and remove it.
                    mVivoInterstitialAdMaps.put(adPosId, new VivoInterstitialAd(mActivity, builder.build(), new IAdListener() {
                        // 加载接口回调定义
                        @Override
                        public void onAdReady() {
                            DebugUtil.e(TAG, "插屏广告加载成功回调，表示广告相关的资源已 经加载完毕");
                        }

                        @Override
                        public void onAdShow() {
                            DebugUtil.e(TAG, "插屏广告被曝光");
                            // Unity gets "true" when the ad is exposed and "false" on a load
                            // failure; nothing is sent on click or close.
                            UnityPlayer.UnitySendMessage("YmSDK", "isReward", "true");
                        }

                        @Override
                        public void onAdFailed(VivoAdError vivoAdError) {
                            DebugUtil.e(TAG, "插屏广告加载失败：" + vivoAdError.getErrorCode() + ":" + vivoAdError.getErrorMsg());

                            UnityPlayer.UnitySendMessage("YmSDK", "isReward", "false");
                            //加载失败，清除该广告位的广告
                            if (mVivoInterstitialAdMaps != null && mVivoInterstitialAdMaps.containsKey(adPosId)) {
                                mVivoInterstitialAdMaps.remove(adPosId);
                            }
                        }

                        @Override
                        public void onAdClick() {
                            DebugUtil.e(TAG, "插屏广告被点击");
                        }

                        @Override
                        public void onAdClosed() {
                            DebugUtil.e(TAG, "插屏广告关闭");
                            //预加载刚展示过的广告位
                            preloadedInterstitialAd(interstitialAdShowIndex);
                        }
                    }));
                    // Reads the object back from the map just filled; load() starts the request.
                    mVivoInterstitialAdMaps.get(adPosId).load();
                } catch (Exception e) {
                    DebugUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    protected void preloadedRewardVideoAd(final int adPosId) {

        DebugUtil.e(TAG, "预加载激励视频adPosId=" + adPosId);
        DebugUtil.e(TAG, "预加载激励视频adPosId=" + adPosId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String videoAdPositionId = mVideoADPosMaps.get(adPosId);
                    // 1、实例化VideoAdParams.Builder对象，该对象用于广告策略配置。
                    VideoAdParams.Builder builder = new VideoAdParams.Builder(videoAdPositionId);
                    // 2、实例化VideoAd对象，该对象为激励视频对象
                    VivoVideoAd vivoVideoAd = new VivoVideoAd(mActivity, builder.build(), new VideoAdListener() {
                        @Override
                        public void onAdLoad(VideoAdResponse response) {
                            DebugUtil.e(TAG, "激励视频广告请求成功");
                            // Storing the response is what makes showRewardVideoAd take the play
                            // branch for this slot.
                            mVideoADResponseMaps.put(adPosId, response);
                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoClose(int i) {
                            DebugUtil.e(TAG, "激励视频播放被用户中断");
                        }

                        @Override
                        public void onVideoCompletion() {
                            DebugUtil.e(TAG, "激励视频播放完成，奖励发放成功");
                            // The outcome depends on the static slot being shown, not on adPosId:
                            // slots 1, 2 and 3 send "success", 7 sends "close", 8 sends
                            // "palyclose", and any other slot sends nothing.
                            if (rewardVideoAdShowIndex == 1 || rewardVideoAdShowIndex == 2 || rewardVideoAdShowIndex == 3) {
                                callUnityCoinAnimation("success");
                            } else if (rewardVideoAdShowIndex == 7) {
                                callUnityCoinAnimation("close");
                            } else if (rewardVideoAdShowIndex == 8) {
                                callUnityCoinAnimation("palyclose");
                            }
                        }

                        @Override
                        public void onFrequency() {
                            DebugUtil.e(TAG, "激励视频广告请求过于频繁");
                            //请求过于频繁，清除该广告位的缓存
                            if (mVideoADResponseMaps != null && mVideoADResponseMaps.containsKey(adPosId)) {
                                mVideoADResponseMaps.remove(adPosId);
                            }
                        }

                        @Override
                        public void onVideoError(String s) {
                            DebugUtil.e(TAG, "激励视频播放错误：" + s);
                        }

                        @Override
                        public void onNetError(String s) {
                            DebugUtil.e(TAG, s);
                        }

                        @Override
                        public void onVideoCloseAfterComplete() {
                            DebugUtil.e(TAG, "激励视频播放完成，回到游戏界面");
                            //广告播放关闭预加载
                            preloadedRewardVideoAd(adPosId);
                        }

                        @Override
                        public void onRequestLimit() {

                        }

                        @Override
                        public void onAdFailed(String s) {
                            DebugUtil.e(TAG, "激励视频广告请求失败：" + s);
                        }
                    });
                    // The ad object is stored after loadAd, replacing any earlier object for the
                    // slot, so playVideoAD always uses the newest one.
                    vivoVideoAd.loadAd();
                    mVideoADMaps.put(adPosId, vivoVideoAd);
                } catch (Exception e) {
                    DebugUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    private void playVideoAD(final int adPosId) {
        // Needs both a stored response and an ad object for the slot; showRewardVideoAd checks
        // only the response.
        if (mVideoADResponseMaps.containsKey(adPosId) && mVideoADResponseMaps.get(adPosId) != null) {

            // 4、桥接类传递给SDK
            mActivity.setActivityBridge(mVideoADMaps.get(adPosId).getActivityBridge());
            // The bridge is set first, so lifecycle and back-key events already go to the video
            // when playback starts.
            mVideoADResponseMaps.get(adPosId).playVideoAD(mActivity);
        } else {
            DebugUtil.e(TAG, "本地没有广告");
        }
    }

    /**
     * 调用该方法接收返回的 ActivityBridge 实例
     *
     * @param bridge 用来传递 activity 的桥接类
     */
    public void setActivityBridge(ActivityBridge bridge) {
        mActivityBridge = bridge;
    }

    /**
     * Shows the SDK's exit dialog. On confirm it finishes the activity, clears mActivity, then
     * ends the process; cancel does nothing.
     */
    @Override
    public void quit() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.exit(mActivity, new VivoExitCallback() {

                    @Override
                    public void onExitConfirm() {
                        mActivity.finish();
                        mActivity = null;
                        System.exit(0);
                    }

                    @Override
                    public void onExitCancel() {
                    }
                });
            }
        });
    }

    /**
     * Static twin of quit, with the same flow.
     */
    public static void QuiteGame() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        mActivity.finish();
                        mActivity = null;
                        System.exit(0);
                    }

                    @Override
                    public void onExitCancel() {
                    }
                });
            }
        });
    }

    /**
     * Static entry points delegate to the live instance through mActivity.
     */
    public static void BannerAdShow() {
        mActivity.showBannerAd();
    }

    public void showBannerAd() {
        // The position string is only logged; the container's place was fixed in onCreate.
        showBannerAd("BOTTOM");
    }

    public void showBannerAd(final String position) {
        DebugUtil.e(TAG, "展示Banner广告：" + position);
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // With no banner object yet, this call builds one and shows nothing, so a
                    // second call is needed to put it on screen.
                    if (mTopVivoBannerAd != null) {

                        View bannerView = mTopVivoBannerAd.getAdView();
                        if (bannerView != null) {
                            // Emptying first keeps a single banner child when show is called
                            // repeatedly.
                            mRlBannerTop.removeAllViews();
                            mRlBannerTop.addView(bannerView);
                        }
                    } else {
                        DebugUtil.e(TAG, "mVivoBanner is null");
                        preloadedBannerAd();
                    }
                } catch (Exception e) {
                    DebugUtil.e(TAG, e.getMessage());
                }
            }
        });
    }

    public static void CloseBannerAd() {
        mActivity.closeBannerAd();
    }

    /**
     * Destroys the banner and then builds a new one. Both steps go through runOnUiThread in call
     * order, either run at once on the UI thread or posted in order, so destroy always runs before
     * the new ad is made.
     */
    public void closeBannerAd() {
        DebugUtil.e(TAG, "关闭Banner广告");
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mTopVivoBannerAd != null) {
                    mTopVivoBannerAd.destroy();
                }
                if (mRlBannerTop != null) {
                    mRlBannerTop.removeAllViews();
                }
            }
        });
        //广告关闭后重新加载
        preloadedBannerAd();
    }

    public static void GameAD(int adPosId) {
        DebugUtil.e(TAG, "展示广告，adPosId=" + adPosId);
        // Slots 1, 2, 3, 7 and 8 are rewarded videos; any other number, for example 4, is sent to
        // the interstitial path.
        if (adPosId == 1 || adPosId == 2 || adPosId == 3 || adPosId == 7 || adPosId == 8) {
            mActivity.showRewardVideoAd(adPosId);
        } else {
            mActivity.showInterstitialAd(adPosId);
        }
    }

    public void showInterstitialAd(int adPosId) {
        DebugUtil.e(TAG, "展示插屏广告位：adPosId=" + adPosId);
        // Recorded before the availability check, so a slot that is only being preloaded still
        // becomes the one onAdClosed reloads.
        interstitialAdShowIndex = adPosId;
        if (mVivoInterstitialAdMaps != null && mVivoInterstitialAdMaps.containsKey(adPosId) && mVivoInterstitialAdMaps.get(adPosId) != null) {
            //延迟200ms
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mVivoInterstitialAdMaps.get(adPosId).showAd();
                            } catch (Exception e) {
                                DebugUtil.e(TAG, e.getMessage());
                            }
                        }
                    });
                    timer.cancel();
                }
            }, 200);
        } else {
            // Nothing is shown on this request; the slot is only loaded for a later call.
            preloadedInterstitialAd(adPosId);
        }
    }

    public void showRewardVideoAd(int rewardVideoAdShowIndex) {
        DebugUtil.e(TAG, "展示激励视频广告位：adPosId=" + rewardVideoAdShowIndex);
        // The parameter shadows the static field, so the class name is used to update and read the
        // shared index.
        MainActivity.rewardVideoAdShowIndex = rewardVideoAdShowIndex;
        // Without network the index is already updated, but no video is played or loaded.
        if (!Utils.isNetworkConnected(mActivity)) {
            mActivity.showToast(mActivity, "请连接网络观看视频获取奖励！");
            return;
        }
        if (mVideoADResponseMaps != null && mVideoADResponseMaps.containsKey(MainActivity.rewardVideoAdShowIndex) && mVideoADResponseMaps.get(MainActivity.rewardVideoAdShowIndex) != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // 游戏中触发激励视频点击事件
                        mActivity.playVideoAD(MainActivity.rewardVideoAdShowIndex);
                    } catch (Exception e) {
                        DebugUtil.e(TAG, e.getMessage());
                    }
                }
            });
        } else {
            // Fallback: shows interstitial slot 2, tells the user to retry, and reloads the
            // requested video slot.
            showInterstitialAd(2);
            mActivity.showToast(mActivity, "获取失败，请稍后重试...");
            preloadedRewardVideoAd(MainActivity.rewardVideoAdShowIndex);
        }
    }

    /**
     * All three branches create the same layout; gravity affects only the layout params below.
     */
    protected void addBannerViewToContentView(Context contextActivity, final int gravity) {
        if (gravity == Gravity.TOP) {
            mRlBannerTop = new RelativeLayout(contextActivity);
        } else if (gravity == Gravity.BOTTOM) {
            mRlBannerTop = new RelativeLayout(contextActivity);
        } else
            mRlBannerTop = new RelativeLayout(contextActivity);

        // Adding to the decor view's root overlays the banner on top of the game view, not inside
        // the content layout.
        final ViewGroup rootView = (ViewGroup) ((Activity) contextActivity).getWindow().getDecorView().getRootView();

        final FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Adding center-horizontal makes BOTTOM a bottom-centered banner and TOP a top-centered
        // one.
        frameLayoutParams.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        // View hierarchy changes must run on the UI thread; the container itself was created on
        // the calling thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gravity == Gravity.TOP) {
                    rootView.addView(mRlBannerTop, frameLayoutParams);
                } else if (gravity == Gravity.BOTTOM) {
                    rootView.addView(mRlBannerTop, frameLayoutParams);
                } else
                    rootView.addView(mRlBannerTop, frameLayoutParams);
            }
        });
    }
}
