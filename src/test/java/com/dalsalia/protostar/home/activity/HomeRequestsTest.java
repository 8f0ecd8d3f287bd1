package com.dalsalia.protostar.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.webview.WebPageActivity;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.PrefUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.cocos2dx.lua.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.HomeEndpoints;
import standin.StandInServer;

/** The home requests by group, each reaching HomeActivity through HomeContract.View. */
@RunWith(RobolectricTestRunner.class)
public class HomeRequestsTest {
    private StandInServer server;
    private HomeActivity home;
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Captured before any launch because the config test changes this static URL, which would
     * otherwise carry into later tests.
     */
    private final String serviceUrl = GameConfig.customerServiceUrl;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        GlobalData.isLoginSuccess = false;
        DataMgr.getInstance().clear(ctx);
        VisitorAndGuiderMode.sVisitorNewMode = true;
    }

    @After
    public void tearDown() {
        if (home != null && EventBus.getDefault().isRegistered(home)) EventBus.getDefault().unregister(home);
        GameConfig.customerServiceUrl = serviceUrl;
        // Undoes the RxJava error handler installed by the detached-view test.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * Stores user 100001, launches, and returns only once the hall login has succeeded.
     */
    private void loginAccount() throws Exception {
        HomeLoginTest.storeUser(ctx, 100001);
        home = (HomeActivity) AppRun.launch();
        Wait.until(() -> GlobalData.isLoginSuccess);
    }

    /** The shown dialog whose message starts with the text, or null. */
    private static AlertDialog dialog(String text) {
        // ShadowDialog lists dialogs that were shown, so isShowing drops those already closed, and
        // String.valueOf guards against a null message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static boolean toasted(String prefix) {
        return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(prefix);
    }

    @Test
    public void theConfigsByKeyAreKeptAtStart() throws Exception {
        home = (HomeActivity) AppRun.launch();
        // All the configs fetched at start must be present: the service URL pointing at the
        // server's page, the popup setting, three named preferences and the login config.
        Wait.until(() -> (server.url() + "/h5/service.html").equals(GameConfig.customerServiceUrl)
                && CenterDataManager.getInstance().getPopupSetting() != null
                && !PrefUtils.getName(ctx, "MASTER_SUB_CHANNEL_CFG", "").isEmpty()
                && !PrefUtils.getName(ctx, "NATIVE_BTN_MAP", "").isEmpty()
                && !PrefUtils.getName(ctx, "CALENDAR_REMIND_CFG", "").isEmpty()
                && !PrefUtils.getLoginConfig(ctx).isEmpty());
        // The popup interval comes from the server as 60; the field name "inteval" is read as it
        // stands.
        assertEquals(60, CenterDataManager.getInstance().getPopupSetting().inteval);
        assertTrue(DialogUtils.dialogIsShowForPriorityCfg(2000105));
    }

    @Test
    public void anAccountOpensItsRedPacketSignsInAndShares() throws Exception {
        loginAccount();
        // Both dialogs appear after login, so the test waits for both before clicking either.
        Wait.until(() -> dialog("You have a red packet") != null && dialog("Sign in for day 1") != null);
        dialog("You have a red packet").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> toasted("Red packet opened: 101"));
        dialog("Sign in for day 1").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> toasted("Signed in.") && server.received("/hall/v1/share/sign").size() == 2);
        // The server-side record for the user counts one signed day, and the stored share count is
        // still 0 before any share.
        assertEquals(1, HomeEndpoints.halls.get(100001).signDays);
        assertEquals(Integer.valueOf(0), DataMgr.getInstance().getValue("SHARE_COUNT", Integer.class));

        // Reporting a share raises the stored share count from 0 to 1.
        home.getPresenter().shareSuccessReward();
        Wait.until(() -> toasted("Thanks for sharing"));
        assertEquals(Integer.valueOf(1), DataMgr.getInstance().getValue("SHARE_COUNT", Integer.class));

        // A second red packet is refused; a priority of 0 keeps the sign-in page from being asked.
        home.getPresenter().openXtRedPack();
        Wait.until(() -> toasted("The red packet could not be opened"));
        DialogUtils.setDialogPriorityCfg(ctx, "{\"2000105\": 0}");
        home.getPresenter().getShareSign();
        // The sign-in request count stays at 2, so the call sent no new request once the priority
        // was set to 0.
        assertEquals(2, server.received("/hall/v1/share/sign").size());
    }

    @Test
    public void theLastSignInDayEarningsPrenticesAndReminders() throws Exception {
        loginAccount();
        // The server-side record is changed directly to set up each case below.
        HomeEndpoints.Hall hall = HomeEndpoints.halls.get(100001);
        // Asked by an H5 page before the 7th day: refused, and the page is told.
        WebView page = new WebView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(page);
        // While a page is set here, the answer is handed to it as a cbDialogStatus call with
        // status "0" and the server's code; clearing it afterwards lets the next answer show a
        // dialog.
        WebViewUtils.videoADWebView = page;
        home.getPresenter().requestPopupLastdayreward();
        Wait.until(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertEquals("cbDialogStatus({\"status\":\"0\",\"data\":\"3003\"})", shadowOf(page).getLastEvaluatedJavascript());
        WebViewUtils.videoADWebView = null;
        // Seven signed days, the last one today, make the sign-in request end the round with a
        // reward of 70, which the server marks as given.
        hall.signDays = 7;
        hall.lastSign = LocalDate.now();
        home.getPresenter().getShareSign();
        Wait.until(() -> dialog("Sign-in round complete! Reward: 70") != null);
        assertTrue(hall.lastDayRewarded);

        // After two games the earnings dialog reads 20 for today and 20 in all.
        home.getPresenter().startGame();
        home.getPresenter().startGame();
        Wait.until(() -> hall.gameCount == 2);
        home.getPresenter().getEarningsSituation();
        Wait.until(() -> dialog("Earnings today: 20\nEarnings in all: 20") != null);

        home.getPresenter().getRecommendPrentice();
        Wait.until(() -> dialog("No players") != null);
        // Only user 100001 exists at first, so no prentice is offered; adding user 100002 makes it
        // appear in the list as user100002.
        HomeEndpoints.halls.put(100002, new HomeEndpoints.Hall(100002, false, "other"));
        home.getPresenter().getRecommendPrentice();
        Wait.until(() -> dialog("Players you can take as prentices:\nuser100002") != null);

        // The reminder reaches the server as type, day and notify flag, stored as "sign@3+notify".
        home.getPresenter().remindEnsure("sign", 3, true);
        Wait.until(() -> toasted("Reminder set."));
        assertEquals("sign@3+notify", hall.remind);
    }

    @Test
    public void answersReachingAHomeThatLetGoOfItsViewAreTakenQuietly() throws Exception {
        // Errors may be added from RxJava threads while the test thread reads, so a thread-safe
        // list holds them.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // on a device these end the app
        loginAccount();
        // Seven signed days would produce the round-complete dialog if the view were still
        // attached.
        HomeEndpoints.halls.get(100001).signDays = 7;
        HomePresenter presenter = home.getPresenter();
        // With the view detached first, all nine answers arrive for a presenter that has no view.
        presenter.detachView();
        // Clearing the log means only the nine calls below count toward the wait.
        ShadowLog.clear();
        presenter.remindEnsure("sign", 3, true);
        presenter.requestPopupLastdayreward();
        presenter.getEarningsSituation();
        presenter.getRecommendPrentice();
        presenter.getNativeBtnMap();
        presenter.getNoShowShareBtnId();
        presenter.getFriendsHelpSignin();
        presenter.getDialogPriorityCfg();
        presenter.getCalendarRemindCfg();
        // The wait ends either on the first recorded error or when all nine calls have logged a
        // success under the HomePresenter tag.
        Wait.until(() -> !crashes.isEmpty() || ShadowLog.getLogsForTag("HomePresenter").stream().filter(l -> l.msg.contains(" success : ")).count() == 9);
        assertNull(dialog("Sign-in round complete"));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void anH5PagesDialogRequestShowsOrTellsThePageTheServersCode() throws Exception {
        loginAccount();
        AppUtil.openWebWiew(home, server.url() + "/h5/help.html", "Help");
        // Robolectric only records the started intent, so the web page activity is built from it
        // here.
        android.app.Activity page = Robolectric.buildActivity(WebPageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(server.url() + "/h5/help.html", shadowOf(web).getLastLoadedUrl());
        // The bridge is held as Object, so its methods are called by reflection, as the page's
        // JavaScript would call them.
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        bridge.getClass().getMethod("getEarningsSituation").invoke(bridge);
        // No game has been played yet, so today's earnings read 0.
        Wait.until(() -> dialog("Earnings today: 0") != null);
        HomeEndpoints.halls.remove(100001); // the server no longer knows the user
        bridge.getClass().getMethod("getRecommendPrentice").invoke(bridge);
        Wait.until(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        // Because the request came through the page, the server's code reaches it as data instead
        // of appearing in a dialog.
        assertEquals("cbDialogStatus({\"status\":\"0\",\"data\":\"1004\"})", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void aNewAccountsFirstGameEndsTheGuideAndItsEndRefreshesTheUser() throws Exception {
        loginAccount();
        AppUtil.openMainGame(home);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        // The first game of a new account makes the server clear isNewbee to 0.
        Wait.until(() -> HomeEndpoints.halls.get(100001).isNewbee == 0);

        // Delivering the game's result as if AppActivity had finished hands its end JSON to home,
        // which refreshes the user until the stored game count reads 1.
        shadowOf(home).receiveResult(game, android.app.Activity.RESULT_OK,
                new Intent().putExtra(AppActivity.EXTRA_GAME_END, "{\"userId\":\"100001\"}"));
        Wait.until(() -> DataMgr.getInstance().getLoginData().gameCount == 1);
    }

    @Test
    public void theStoredPlayingMethodIsTheCurrentOneWhileTheServerOffersIt() throws Exception {
        // Both are static, so they are cleared to keep earlier tests' values from deciding the
        // result.
        GlobalData.sMajiangPlayingMethods = null;
        GlobalData.sMajiangCurr = null;
        // The user's stored mahjong type is keyed by user id; commit writes it before the launch
        // reads it.
        ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("PROTOSTAR_MJ_TYPE_100001", "12").commit();
        loginAccount();
        AloneHttpRequest.getInst().requestPlayMethods(); // as the hall loads them on the mahjong app
        Wait.until(() -> GlobalData.sMajiangPlayingMethods != null);
        home.getPresenter().requestPlayMethods();
        // The stored id 12 is among the methods the server offers, so it becomes the current one.
        assertEquals(12, GlobalData.sMajiangCurr.methodId);

        ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putString("PROTOSTAR_MJ_TYPE_100001", "99").commit();
        home.getPresenter().requestPlayMethods();
        // An id of 99 matches no offered method, so no current method is set.
        assertNull(GlobalData.sMajiangCurr);
        assertFalse(AppUtil.isGuest());
    }
}
