/*
 * Runs AdvManager's rewarded video ads end to end against a local server, with ShadowMediaPlayer
 * reporting 3000 ms of media. Ads are started from home through playVideoAd or from an H5 page
 * through its JavaScript bridge, and played in FmMediaPlayerActivity. Tests check reward dialogs,
 * reward and tracking requests, toasts and the cbADVideoStatus callback run in the page. The
 * AdvManager singleton is destroyed before and after each test, and tearDown destroys any player
 * still held. A typical test calls launch or playFromH5, then player, idles three seconds so the
 * video ends, then reads rewardDialog.
 */
package com.dalsalia.protostar.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.huyusdk.R;
import com.dalsalia.huyusdk.activity.FmMediaPlayerActivity;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.common.webview.WebPageActivity;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvManagerTest {
    private StandInServer server;
    /**
     * Kept so tearDown can destroy it; tests that destroy it early set it to null so it is not
     * destroyed twice.
     */
    private ActivityController<FmMediaPlayerActivity> player;
    /**
     * The page's WebView, read for the last JavaScript the app evaluated in it.
     */
    private WebView h5;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // Earlier tests leave their home screens, and the ads set up on them, undestroyed.
        AdvManager.getInstance().destroy();
        // 3000 ms media with no preparation delay, so each video prepares at once and ends after
        // three seconds of idling.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
        AdvManager.getInstance().destroy();
        server.stop();
    }

    /** Opens the app; with adReady (the ad server is up), waits until the ad it loads at start has its video. */
    private Activity launch(boolean adReady) throws Exception {
        Activity home = AppRun.launch();
        if (adReady) {
            // Once the ad video has been fetched, the ad loaded at start is ready to play.
            Wait.until(() -> !server.received("/ad.mp4").isEmpty());
        }
        return home;
    }

    /**
     * Opens the app and an H5 page in it; the page hands over its video positions (when given)
     * and asks for a video, as its script would.
     */
    private void playFromH5(String positions, String advId) throws Exception {
        // Waits for the ad video only when the ad domain points at this server; with it moved to a
        // closed port no video ever comes.
        Activity home = launch(server.url().equals(HttpUrlManager.DOMAIN_AD));
        AppUtil.openWebWiew(home, server.url() + "/h5/help.html", "Help");
        h5 = Robolectric.buildActivity(WebPageActivity.class, shadowOf(home).getNextStartedActivity()).setup()
                .get().findViewById(com.dalsalia.protostar.R.id.web_view);
        // "android" is the name the page's script uses for the bridge object.
        Object bridge = shadowOf(h5).getJavascriptInterface("android");
        if (positions != null) {
            // Invoked by name through reflection, as the page script calls it.
            bridge.getClass().getMethod("setH5VideoADPosition", String.class).invoke(bridge, positions);
        }
        bridge.getClass().getMethod("playVideoAD", String.class).invoke(bridge, advId);
    }

    private FmMediaPlayerActivity player() throws Exception {
        // A one-slot array so the lambda can store the intent it found.
        Intent[] next = new Intent[1];
        Wait.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(FmMediaPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        player = Robolectric.buildActivity(FmMediaPlayerActivity.class, next[0]).setup();
        // Runs 600 ms of posted main-looper work so the player is under way before the test acts
        // on it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return player.get();
    }

    /** Waits for the reward dialog (not the loading one) and returns its message. */
    private String rewardDialog() throws Exception {
        // ProgressDialog is an AlertDialog too, so the loading dialog is excluded.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void h5VideoPlaysToTheEndThenRewardIsClaimedAndH5Told() throws Exception {
        playFromH5(null, "35-1402");
        FmMediaPlayerActivity activity = player();
        // Two clicks mute and then unmute, which sends the mute and unmute trackers checked below.
        activity.findViewById(R.id.hys_mute_iv).performClick();
        activity.findViewById(R.id.hys_mute_iv).performClick();
        // Three seconds match the 3000 ms duration, so the video reaches its end and the reward
        // follows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("金豆 x100", rewardDialog());
        // pos is the part before the dash of "35-1402".
        assertEquals("35", server.received("/ad/v1/video/reward").get(0).param("pos"));
        // Status 0 is success, and data is the part after the dash.
        assertEquals("cbADVideoStatus({\"status\":\"0\",\"data\":\"1402\"})", shadowOf(h5).getLastEvaluatedJavascript());
        activity.findViewById(R.id.hys_close_iv).performClick();
        assertTrue(activity.isFinishing());
        Wait.until(() -> !server.received("/ad/track/close").isEmpty());
        // Each tracker path must have been hit at least once.
        for (String tracker : new String[]{"imp", "mute", "unmute", "q1", "q2", "q3"}) {
            assertFalse(tracker, server.received("/ad/track/" + tracker).isEmpty());
        }
    }

    @Test
    public void theOfferWallShownBeforeTheHomeLeavesItsVideosRewarded() throws Exception {
        // Sets AdvManager's context to a bare activity and opens the offer wall before any home
        // screen exists.
        AdvManager.getInstance().context = Robolectric.buildActivity(Activity.class).setup().get();
        AdvManager.getInstance().showJiFenQiangAD();
        // Drops the offer wall's started page so player() finds the video player.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        playFromH5(null, "35-1402");
        player();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("金豆 x100", rewardDialog());
    }

    @Test
    public void theRewardOfVideo1432ClaimsTheHomesAdReward() throws Exception {
        // Reset so the wait below sees the login of this launch, not an earlier one.
        GlobalData.isLoginSuccess = false;
        launch(true);
        Wait.until(() -> GlobalData.isLoginSuccess);
        AdvManager.getInstance().playVideoAd("36-1432");
        player();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Home screens of earlier tests, still registered, claim too: the count is theirs.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Ad reward received ("));
        assertEquals("ad", server.received("/hall/v1/share/reward").get(0).param("conditionType"));
    }

    @Test
    public void entry38AsksForAGameAfterItsRewardAndTheDialogOpensIt() throws Exception {
        GlobalData.isLoginSuccess = false;
        Activity home = launch(true);
        Wait.until(() -> GlobalData.isLoginSuccess);
        AdvManager.getInstance().playVideoAd("38-1402");
        player();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rewardDialog();
        // The first play has already been rewarded; its player is closed before asking again.
        player.destroy();
        player = null;
        AdvManager.getInstance().playVideoAd("38-1402");
        // The second play of the same entry shows a dialog that asks for a game instead of a
        // reward.
        Wait.until(() -> "再玩一局就能领取视频奖励哦".equals(rewardDialog()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog's positive button opens the game activity from home, and a game-start request
        // follows.
        assertEquals(AppActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Wait.until(() -> server.received("/hall/v1/game/start").size() == 1);
    }

    @Test
    public void videoModuleItemsBarClickDownloadsTheApkAndReportsIt() throws Exception {
        Activity home = launch(true);
        // A module item that opens a video; openval is the ad id in the usual pos-id form.
        AppUtil.onModuleEvent(home, GjsonUtil.fromJson("{\"keyId\":\"video\",\"opentype\":3,\"openval\":\"36-1402\"}", ModuleCfgItem.class));
        FmMediaPlayerActivity activity = player();
        activity.findViewById(R.id.hys_video_download).performClick();
        Wait.until(() -> !server.received("/ad/v1/video/download").isEmpty());
        assertEquals("36", server.received("/ad/v1/video/download").get(0).param("pos"));
        // The system starts the download service the downloader asked for.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        Wait.until(() -> {
            // Each poll runs 50 ms of main-looper work so download callbacks posted there run
            // before the check.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            return (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertFalse(server.received("/ad/track/click").isEmpty());
        assertFalse(server.received("/ad.apk").isEmpty());
    }

    @Test
    public void noAdWithinFiveSecondsToastsAndTellsH5() throws Exception {
        // A port that was just closed, so connections to the ad domain are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUrlManager.DOMAIN_AD = "http://127.0.0.1:" + closed.getLocalPort();
        }
        playFromH5(null, "35-1402");
        Wait.until(() -> "视频还没有准备好哦~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cbADVideoStatus({\"status\":\"-1\",\"data\":\"1402\"})", shadowOf(h5).getLastEvaluatedJavascript());
        // The config request still goes to the main server; only the ad domain is unreachable.
        assertFalse(server.received("/ad/v1/video/config").isEmpty());
    }

    @Test
    public void oneRedPacketVideoADayThenTheLimitToast() throws Exception {
        playFromH5(null, "37-1403");
        player();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("红包 x1", rewardDialog());
        player.destroy();
        player = null;
        AdvManager.getInstance().playVideoAd("37-1403");
        // The second play of the same entry is turned away with the daily-limit toast, without a
        // player.
        Wait.until(() -> "您今日领取奖励次数已达上限".equals(ShadowToast.getTextOfLatestToast()));
        // Only the first play sent a reward request.
        assertEquals(1, server.received("/ad/v1/video/reward").size());
    }

    @Test
    public void aPositionTheH5PageRegisteredIsReportedToIt() throws Exception {
        // The page registers posID 14 with showPosID 1408; the reward reports pos 14, and the
        // callback carries 1408.
        playFromH5("{\"h5PosIDMessage\":[{\"posID\":\"14\",\"showPosID\":\"1408\"}]}", "14-1408");
        player();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        rewardDialog();
        assertEquals("cbADVideoStatus({\"status\":\"0\",\"data\":\"1408\"})", shadowOf(h5).getLastEvaluatedJavascript());
        assertEquals("14", server.received("/ad/v1/video/reward").get(0).param("pos"));
    }

    @Test
    public void aVideoClosedOrFailedBeforeItIsPreparedGetsNoLaterTimeout() throws Exception {
        // A preparation delay of -1 keeps the videos from completing preparation on their own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, -1));
        launch(true);
        AdvManager.getInstance().playVideoAd("36-1402");
        player();
        // The first player is closed before its video is prepared.
        player.destroy();
        AdvManager.getInstance().playVideoAd("36-1402");
        // Reads the second player's private media player and fires its error listener, so this
        // video fails before it is prepared.
        shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getField(player(), "mMediaPlayer")).invokeErrorListener(1, 0);
        // Eleven seconds of main-looper time, enough for any timeout left behind by either player
        // to fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Wait.until(() -> !server.received("/ad/track/error").isEmpty());
        // Gives a late error report a second to arrive; a count of exactly one shows that only the
        // failure was reported, and no timeout followed.
        Thread.sleep(1000);
        assertEquals(1, server.received("/ad/track/error").size());
    }
}
