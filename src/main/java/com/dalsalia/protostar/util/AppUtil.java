package com.dalsalia.protostar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.view.View;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.PushMsgExtroBean;
import com.dalsalia.protostar.bean.eventbusbean.HallModuleEvent;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.common.webview.WebPageActivity;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.login.activity.LoginActivity;
import com.dalsalia.protostar.login.activity.LoginWeChatActivity;
import com.dalsalia.protostar.login.view.ChuangLanLoginView;
import com.google.gson.Gson;

import org.cocos2dx.lua.AppActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * App-wide actions: event dots, opening the home screen on a page, the login way.
 */
public class AppUtil {
    /**
     * Records an event dot: the coded parts as given, joined by spaces, in the "dataLog" log.
     */
    public static void dataLog(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(part);
        }
        L.i("dataLog", sb.toString());
    }

    /** Whether a user (guest or account) has logged in on this device. */
    public static boolean isLoginUserInfo() {
        return DataMgr.getInstance().getUserInfoData() != null;
    }

    /** Whether the user plays as a guest: a guest account, or nobody logged in yet. */
    public static boolean isGuest() {
        UserInfoDataBean data = DataMgr.getInstance().getUserInfoData();
        return data == null || data.isGuest == 1;
    }

    /** Whether the mahjong playing methods are open: the hall loaded the ones the server offers. */
    public static boolean isMahjonghnsyMethodsOpen() {
        PlayingMethodsBean.DataBean methods = GlobalData.sMajiangPlayingMethods;
        return methods != null && methods.methods != null && !methods.methods.isEmpty();
    }

    /** Request code of the game; its result carries the game-end JSON. */
    public static final int REQUEST_MAIN_GAME = 1101;

    public static void openMainGame(Activity activity) {
        openMainGame(activity, "");
    }

    /**
     * Opens the game for the logged-in user. From the home screen the game start is also reported
     * to the server, and the home screen hands the game's end to HomePresenter.gameEnd.
     */
    public static void openMainGame(Activity activity, String gameType) {
        Intent intent = new Intent(activity, AppActivity.class);
        intent.putExtra("appId", GameConfig.appId);
        intent.putExtra("userId", DataMgr.getInstance().getUserLocalId());
        intent.putExtra("isGuest", isGuest());
        intent.putExtra("gameType", gameType);
        activity.startActivityForResult(intent, REQUEST_MAIN_GAME);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getPresenter().startGame();
        }
    }

    /** Whether the activity can still show a dialog. */
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Records how the user logs in (0 WeChat or one-tap, 1 phone). */
    public static void setLoginWay(int way) {
        PrefUtils.setId(MyApp.mContext, "LOGIN_WAY", way);
    }

    /** Brings the home screen to the front on the given tab. */
    public static void openHomeSeletedPage(Context context, int page) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(HomeActivity.EXTRA_PAGE, page);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens a web page (the agreements, customer service, H5 modules) in the app, with its title. */
    public static void openWebWiew(Context context, String url, String title) {
        Intent intent = WebPageActivity.intent(context, url, title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the customer service page (GameConfig.customerServiceUrl); fromLogin: asked from a
     * login page. Returns whether it could be opened.
     */
    public static boolean openCustomerService(Activity activity, boolean fromLogin) {
        if (!isValidActivity(activity) || GameConfig.customerServiceUrl.isEmpty()) {
            return false;
        }
        openWebWiew(activity, GameConfig.customerServiceUrl, activity.getString(R.string.login_error_service));
        return true;
    }

    /**
     * Follows a push message: opens its web page if it has one, else the home screen on its tab
     * (the hall when it names none). A message that could not be read is dropped.
     */
    public static void processPushMsg(Context context, PushMsgExtroBean message) {
        if (message == null) {
            L.e("AppUtil", "processPushMsg: no message");
            return;
        }
        Context ctx = context != null ? context : MyApp.mContext;
        if (message.url != null && !message.url.isEmpty()) {
            openWebWiew(ctx, message.url, message.title);
        } else {
            openHomeSeletedPage(ctx, message.page != null ? message.page : 1);
        }
    }

    public static void onModuleEvent(Context context, ModuleCfgItem data) {
        onModuleEvent(context, data, false, null);
    }

    /**
     * Opens what a module points at, by its open type: 1 a home tab (openval: its number), 2 a web
     * page (openval: its address), 3 a rewarded video (openval: "advId-showId"). With
     * hallModuleEvent a HallModuleEvent is posted once it is open, so a popup queue waiting on it
     * moves on. from is the view that was tapped, if any.
     */
    public static void onModuleEvent(Context context, ModuleCfgItem data, boolean hallModuleEvent, View from) {
        L.d("onModuleEvent", data.getKeyId(), " type ", data.getOpentype(), " ", data.getOpenval());
        switch (data.getOpentype()) {
            case 1:
                openHomeSeletedPage(context, Integer.parseInt(data.getOpenval()));
                break;
            case 2:
                openWebWiew(context, data.getOpenval(), data.getName());
                break;
            case 3:
                AdvManager.getInstance().playVideoAd(data.getOpenval());
                break;
            default:
                break;
        }
        if (hallModuleEvent) {
            EventBus.getDefault().post(new HallModuleEvent());
        }
    }

    /**
     * Opens phone binding for the entrance type (0 WeChat login, 1 login, 2 withdrawal, 3 settings):
     * the one-tap bind dialog once its SDK is set up, else the phone page.
     */
    public static void toBindPhoneType(Context context, int type) {
        if (PrefUtils.isOnekeyInit(context)) {
            new ChuangLanLoginView().openLoginAuth(context, true, type);
        } else {
            LoginActivity.startActivity(context, type, 1 == type || 0 == type);
        }
    }

    /**
     * Opens the login that a page asks for (type "3": the home guide asks): the one-tap page once
     * its SDK is set up, else the page of the stored login way (0 WeChat, 1 phone). isFrompage: the
     * page is opened on its own and just closes on back.
     */
    public static void getLoginType(Context context, String type, boolean isFrompage) {
        if (PrefUtils.isOnekeyInit(context)) {
            new ChuangLanLoginView().openLoginAuth(context, false);
        } else if (PrefUtils.getId(context, "LOGIN_WAY", 1) == 0) {
            LoginWeChatActivity.startActivity(context, isFrompage);
        } else {
            LoginActivity.startActivity(context, isFrompage);
        }
    }

    /** Records the device's client facts (the location fields) in the "clientInfo" log. */
    public static void clientInfoDataLog(Map<String, String> data) {
        L.i("clientInfo", new Gson().toJson(data));
    }
}
