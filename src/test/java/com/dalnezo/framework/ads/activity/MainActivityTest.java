/*
 * Robolectric tests that drive MainActivity the way the game does, through its static entry
 * points, and check the window, dialogs, toasts and log output. The stub ad SDK loads on tasks
 * posted to the main looper, so most tests sleep past MainActivity's 1 s timer and then idle the
 * looper to run what was posted. The "Unity" log tag records what the stub UnityPlayer forwards to
 * the game. ShadowAlertDialog and ShadowLog are static and outlive a single call, so helpers and
 * tests reset or clear them before reading.
 */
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
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the app as Android does: its launcher activity, after the Application. */
    private void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher is not MainActivity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Launches and lets the 1 s preload of every ad run. */
    private void launchAndPreload() {
        launch();
        // The extra 100 ms is slack on top of the 1 s timer.
        waitAndIdle(1100);
    }

    private static void waitAndIdle(long millis) {
        try {
            // A real sleep lets the timer thread post its work, since idling alone does not
            // advance wall-clock time.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of silently shortening the wait.
            throw new AssertionError(e);
        }
        // Runs every task already due on the paused main looper, including those posted during the
        // sleep.
        shadowOf(getMainLooper()).idle();
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private RelativeLayout bannerContainer() {
        // Takes the first RelativeLayout child of the decor view. The stub video is a FrameLayout,
        // so it is never mistaken for the banner container.
        for (int i = 0; i < decor().getChildCount(); i++) {
            if (decor().getChildAt(i) instanceof RelativeLayout) {
                return (RelativeLayout) decor().getChildAt(i);
            }
        }
        return null;
    }

    /** The placeholder video over the activity, found by its close button. */
    private Button videoCloseButton() {
        ArrayList<View> found = new ArrayList<View>();
        // Matching is a case-insensitive substring search over this window only. Interstitial and
        // exit dialogs live in their own windows, so their "Close" buttons are not found.
        decor().findViewsWithText(found, "Close", View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (Button) found.get(0);
    }

    /** What a tag logged: "Unity" is what the game was sent, "MainActivity" the app's own log. */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // Entries stay until ShadowLog.clear(), so tests clear first when they need only their own
        // messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Asks the game position, waits the 200 ms an interstitial takes and answers the dialog shown. */
    private AlertDialog gameAdDialog(int adPosId) {
        // Without the reset, a dialog from an earlier call could be returned. Null therefore means
        // this call showed no dialog.
        ShadowAlertDialog.reset();
        MainActivity.GameAD(adPosId);
        // 300 ms covers the 200 ms delay with 100 ms to spare.
        waitAndIdle(300);
        return ShadowAlertDialog.getLatestAlertDialog();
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
        // Every success line counts, so one position loading twice would also break the expected
        // total of five.
        assertEquals(5, videosLoaded);
        assertTrue(activity.isShowAdButton());
    }

    @Test
    public void bannerShowPutsTheLoadedBannerInTheContainerOnce() {
        // commit() writes synchronously, so the value is stored before launch reads it through
        // SettingSp, which opens the same "setting" file.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putInt("banner_ad_time", 30).commit();
        launchAndPreload();

        MainActivity.BannerAdShow();
        // The second show must not add a second view; the count stays 1.
        activity.showBannerAd("BOTTOM");

        assertEquals(1, bannerContainer().getChildCount());
        // The placeholder banner shows the refresh interval it was built with.
        assertTrue(((TextView) bannerContainer().getChildAt(0)).getText().toString().endsWith("(30 s)"));
    }

    @Test
    public void bannerCloseEmptiesTheContainerAndLoadsANewBanner() {
        launchAndPreload();
        MainActivity.BannerAdShow();
        View oldBanner = bannerContainer().getChildAt(0);

        MainActivity.CloseBannerAd();
        // Removal takes effect at once.
        assertEquals(0, bannerContainer().getChildCount());
        // Runs the replacement banner's load, which the stub posts to the main looper, so the next
        // show has a fresh view.
        shadowOf(getMainLooper()).idle();
        MainActivity.BannerAdShow();

        assertEquals(1, bannerContainer().getChildCount());
        // A different view object proves a new banner was built rather than the old one being
        // re-added.
        assertNotSame(oldBanner, bannerContainer().getChildAt(0));
    }

    @Test
    public void gameAdSendsVideoPositionsToVideoAndOthersToInterstitial() {
        launchAndPreload();

        // Position 4 should go to an interstitial dialog, and position 7 below should instead play
        // the video overlay with no dialog.
        AlertDialog dialog = gameAdDialog(4);
        assertNotNull(dialog);
        assertNull(videoCloseButton());
        // Dismissing runs the dialog's dismiss listener, so the interstitial closes before the
        // next call.
        dialog.dismiss();

        assertNull(gameAdDialog(7));
        assertNotNull(videoCloseButton());
    }

    @Test
    public void interstitialShowsTellsTheGameAndReloadsWhenClosed() {
        launchAndPreload();
        // Clearing first leaves only this show's message under the "Unity" tag.
        ShadowLog.clear();

        AlertDialog dialog = gameAdDialog(5);
        assertTrue(dialog.isShowing());
        assertEquals(List.of("YmSDK.isReward(true)"), logs("Unity"));

        // Clicking dismisses the dialog. The idle then runs the close callback and the reload it
        // triggers.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The stub's showAd clears its loaded flag, so this second dialog appears only because
        // closing loaded the interstitial again.
        assertTrue(gameAdDialog(5).isShowing());
    }

    @Test
    public void interstitialWithNoIdFailsAndOnlyLoadsAgain() {
        launchAndPreload();
        ShadowLog.clear();

        // Position 6 has no interstitial id, so the stub load fails and showAd shows nothing. The
        // game is told false on each of the two tries.
        assertNull(gameAdDialog(6));
        assertEquals(List.of("YmSDK.isReward(false)"), logs("Unity"));
        assertNull(gameAdDialog(6));
        assertEquals(List.of("YmSDK.isReward(false)", "YmSDK.isReward(false)"), logs("Unity"));
    }

    @Test
    public void rewardVideoPlaysAndRewardsByPosition() {
        launchAndPreload();
        // Each pair is a video position and the exact text the game must receive after watching
        // it.
        String[][] rewards = {{"1", "success"}, {"7", "close"}, {"8", "palyclose"}};
        for (String[] reward : rewards) {
            ShadowLog.clear();
            MainActivity.GameAD(Integer.parseInt(reward[0]));
            // The stub's close button reports completion and then close-after-complete, in that
            // order.
            videoCloseButton().performClick();
            shadowOf(getMainLooper()).idle();

            assertNull(videoCloseButton());
            // distinct() collapses repeated preload messages, so the comparison checks which
            // positions reloaded rather than how often.
            assertEquals(List.of("Game.IsAddCoins(" + reward[1] + ")"), logs("Unity"));
            // The watched position, and only it, loads a fresh video.
            assertEquals(List.of("预加载激励视频adPosId=" + reward[0]), logs("MainActivity").stream()
                    .filter(message -> message.startsWith("预加载激励视频")).distinct().collect(Collectors.toList()));
        }
    }

    @Test
    public void rewardVideoWithNoNetworkOnlyToasts() {
        launchAndPreload();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utils.isNetworkConnected return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        ShadowLog.clear();

        MainActivity.GameAD(3);
        shadowOf(getMainLooper()).idle();

        assertEquals("请连接网络观看视频获取奖励！", ShadowToast.getTextOfLatestToast());
        assertNull(videoCloseButton());
        // Without a network, no reload is attempted for the position either.
        assertFalse(logs("MainActivity").contains("预加载激励视频adPosId=3"));
    }

    @Test
    public void rewardVideoNotLoadedShowsInterstitialTwoAndLoadsTheVideo() {
        launch();
        // Loads interstitial 2 alone: runs its load, not the preloads that the 1 s timer posts.
        activity.showInterstitialAd(2);
        shadowOf(getMainLooper()).runOneTask();

        // Video 2 has not loaded, so GameAD(2) falls back to interstitial 2, toasts and requests
        // video 2. The idle inside gameAdDialog runs that request.
        AlertDialog dialog = gameAdDialog(2);
        assertTrue(dialog.isShowing());
        assertEquals("获取失败，请稍后重试...", ShadowToast.getTextOfLatestToast());
        assertNull(videoCloseButton());
        assertTrue(logs("MainActivity").contains("预加载激励视频adPosId=2"));

        dialog.dismiss();
        MainActivity.GameAD(2);
        // The video requested above has finished loading, so this call plays it at once.
        assertNotNull(videoCloseButton());
        // Lets the 1 s preload run here rather than in the next test.
        waitAndIdle(1000);
    }

    @Test
    public void quitCancelKeepsTheGameAndConfirmFinishesWithExitCodeZero() {
        launchAndPreload();
        activity.quit();
        // Cancel must leave the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        MainActivity.QuiteGame();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything except exit, and checkExit throws instead of letting
        // System.exit stop the test JVM. This also records the requested status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // Reached only if the confirm path never asked to exit.
            throw new AssertionError("no exit asked for");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so that later tests never run under this manager.
            System.setSecurityManager(previous);
        }
        // finish() must have run before the exit request.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleBackGoesToTheVideoFirstAndDestroyEmptiesTheBanner() {
        launchAndPreload();
        MainActivity.BannerAdShow();
        MainActivity.GameAD(2);

        // With a video showing, back goes to the stub bridge first, which closes the video
        // unfinished and leaves the activity running.
        activity.onBackPressed();
        assertNull(videoCloseButton());
        assertFalse(activity.isFinishing());
        assertTrue(logs("MainActivity").contains("激励视频播放被用户中断"));
        controller.pause().resume();
        // Now no video is showing, so back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The container is taken before destroy, because the decor view may no longer yield it
        // afterwards.
        RelativeLayout container = bannerContainer();
        controller.pause().stop().destroy();
        // Destroy must both hide the container and remove the banner from it.
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}
