/*
 * Hosts the home screen's pages and their tab buttons, switching between them by index and keeping
 * that index in the static mCurPosition. The presenter makes each request, and its result returns
 * through one of the HomeContract.View callbacks here, which store configs in preferences or
 * shared managers, show toasts or dialogs, and update Guide and GlobalData.isLoginSuccess. A
 * successful login chains on: a guest then asks for its game count, an account for its red packet,
 * share sign-in and share count. EventBus events from Guide, H5 pages and AdvManager reach the
 * presenter through the two onEvent methods, registered in initView and unregistered in onDestroy.
 */
package com.dalsalia.protostar.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.base.factory.CreatPresenter;
import com.dalsalia.protostar.base.view.BaseActivity;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.XtRedPackBean;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.hall.view.FolderPage;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.util.AdvManager;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.usercenter.fragment.MineFg;
import com.dalsalia.protostar.util.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.cocos2dx.lua.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home screen: three tab pages (0 tasks, 1 hall, 2 mine), opening on the hall. At start it
 * asks for the configs and logs in: the stored user, or in visitor mode a guest made for the
 * device. Guide shows the guest or the opened-hall layout.
 */
@CreatPresenter(HomePresenter.class)
public class HomeActivity extends BaseActivity<HomeContract.View, HomePresenter>
        implements HomeContract.View, View.OnClickListener {
    private static final String TAG = "HomeActivity";
    public static final String EXTRA_PAGE = "page";
    /**
     * Static, so the selected page outlives this activity; it is the fallback in onNewIntent and
     * switchTab and starts on 1.
     */
    public static int mCurPosition = 1;
    /**
     * Copied from each successful login's registerDay.
     */
    public static int registerDay;

    /**
     * Both arrays use the same index order; onClick finds the page for a tab by its position in
     * mTabs.
     */
    private View[] mPages;
    private View[] mTabs;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        mPages = new View[]{findViewById(R.id.page_task), findViewById(R.id.page_hall), findViewById(R.id.page_mine)};
        mTabs = new View[]{findViewById(R.id.tab_task), findViewById(R.id.tab_hall), findViewById(R.id.tab_mine)};
        Guide.getInst().init(this);
        // The hall page hands its view to Guide.initCenter, so Guide is set up first.
        if (getSupportFragmentManager().findFragmentById(R.id.page_hall) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.page_hall, new CenterFg())
                    .add(R.id.page_mine, new MineFg()).commitNow();
        }
        HomePopup.getInstance().init(this);
        EventBus.getDefault().register(this);
        AdvManager.getInstance().init(this);
    }

    @Override
    public void initData() {
        // Defaults to the hall when the intent names no page; an out-of-range value is caught in
        // switchTab.
        switchTab(getIntent().getIntExtra(EXTRA_PAGE, 1));
        com.dalsalia.sdk.ShanYanSDK.Companion.getShanYanConfig();
        HomePresenter presenter = getPresenter();
        presenter.getKvPopupsetting();
        presenter.getDialogPriorityCfg();
        presenter.getLoginConfig();
        presenter.getMiniProgramConfig(this);
        presenter.getRewardDialogConfig();
        presenter.getNativeBtnMap();
        presenter.getNoShowShareBtnId();
        presenter.getFriendsHelpSignin();
        presenter.getCalendarRemindCfg();
        presenter.getMasterSubChannelCfg();
        presenter.getCustomerServiceConfig();
        presenter.getConfigregister(this);
        presenter.getApplocks();
        // A stored user logs in again; without one, only visitor mode creates a guest, and
        // otherwise no login starts here.
        if (DataMgr.getInstance().getUserInfoData() != null) {
            presenter.loginForProtostar();
        } else if (VisitorAndGuiderMode.isVisitorNewMode()) {
            presenter.guestLogin(this);
        }
    }

    @Override
    public void setViewClickListener() {
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game may have changed the stored playing method.
        getPresenter().requestPlayMethods();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the one
        // that started the activity.
        setIntent(intent);
        // Without a page extra the current tab stays.
        switchTab(intent.getIntExtra(EXTRA_PAGE, mCurPosition));
        // Back from a login page: show the layouts of whoever is logged in now.
        Guide.getInst().switchHall();
        Guide.getInst().switchSvNewbieRedBag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a game started with REQUEST_MAIN_GAME that ended with RESULT_OK and returned data
        // reports its end; gameEnd answers in gameEndSuccess.
        if (requestCode == AppUtil.REQUEST_MAIN_GAME && resultCode == RESULT_OK && data != null) {
            getPresenter().gameEnd(data.getStringExtra(AppActivity.EXTRA_GAME_END));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no bus event reaches the activity while it is torn down.
        EventBus.getDefault().unregister(this);
        HomePopup.getInstance().release();
        AdvManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity; its index picks both the page and the popups
        // HomePopup shows.
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                switchTab(i);
                HomePopup.getInstance().show(i);
            }
        }
    }

    /** Opens a hall folder's page from its icon. */
    public void popFolder(View from, ModuleCfgItem folder) {
        // A new dialog is built on each call.
        new FolderPage(this, folder).show();
    }

    public void switchTab(int position) {
        // With three pages only 0 to 2 pass; 3 or -1 both keep the current page.
        if (position < 0 || position >= mPages.length) {
            position = mCurPosition; // a page the home has not: it stays where it is
        }
        mCurPosition = position;
        for (int i = 0; i < mPages.length; i++) {
            mPages[i].setVisibility(i == position ? View.VISIBLE : View.GONE);
            mTabs[i].setSelected(i == position);
        }
        // Guide is told the page after the views have changed.
        Guide.getInst().switchHomePage(position);
    }

    /** Guide asks for the guest account when a guest wants to play without one; H5 pages ask for dialogs. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventHomeBean event) {
        // Actions are compared with fixed strings; any other action does nothing here.
        if ("GAME_REQUEST_GUESTINFO".equals(event.action)) {
            getPresenter().guestLogin(this);
        } else if ("getEarningsSituation".equals(event.action)) {
            getPresenter().getEarningsSituation();
        } else if ("getRecommendPrentice".equals(event.action)) {
            getPresenter().getRecommendPrentice();
        }
    }

    /** The H5 page that asked for a dialog while it is open (it is on top), else the home. */
    private Activity dialogHost() {
        // The static WebView is read on each call; its context must be a still-valid Activity,
        // else the dialog goes to the home screen.
        WebView page = WebViewUtils.videoADWebView;
        return page != null && page.getContext() instanceof Activity
                && AppUtil.isValidActivity((Activity) page.getContext()) ? (Activity) page.getContext() : this;
    }

    /** AdvManager tells of the 1432 video's reward: the home claims the ad reward. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Any other string posted on the bus is ignored; this one claims the reward, answered in
        // adSuccessRewardSuccess.
        if ("adSuccessRewardSuccess-1432".equals(event)) {
            getPresenter().adSuccessReward();
        }
    }

    // ---- login ----

    @Override
    public void guestSuccess(UserInfoResultBean userInfoResultBean) {
        // A null result or a nonzero errCode is a failure: the toast shows the message and code,
        // e.g. errMsg "busy" with code 12 shows "busy(12)", or the stock login-failed text when
        // the result is null.
        if (userInfoResultBean != null && userInfoResultBean.getErrCode() == 0) {
            // The user info is stored before createGuest, which receives the same bean.
            DataMgr.getInstance().updateUserInfo(this, userInfoResultBean);
            getPresenter().createGuest(this, userInfoResultBean);
        } else {
            ToastUtils.showToast(this, userInfoResultBean == null ? getString(R.string.login_failed)
                    : userInfoResultBean.getErrMsg() + "(" + userInfoResultBean.getErrCode() + ")");
        }
    }

    @Override
    public void loginForProtostarSuccess(ProtostarLoginDataBean data) {
        registerDay = data.registerDay;
        DataMgr.getInstance().updateLoginUserInfo(this, data);
        // Keeps what createGuest merged into the user info.
        DataMgr.getInstance().updateUserInfo(this, DataMgr.getInstance().getUserinfo());
        // The flag is set before Guide switches its layouts.
        GlobalData.isLoginSuccess = true;
        Guide.getInst().switchHall();
        Guide.getInst().switchSvNewbieRedBag();
        HomePresenter presenter = getPresenter();
        // A guest only asks for its game count; the red packet, share sign-in and share count are
        // requested only for accounts.
        if (data.isGuest == 1) {
            presenter.visitorGame();
        } else {
            presenter.getProtostarRedPacket();
            presenter.getShareSign();
            presenter.getShareCount();
        }
    }

    @Override
    public void loginForProtostarFail() {
        ToastUtils.showToast(this, R.string.login_failed);
        // A failed login keeps the stored data but marks no login, and only the hall layout is
        // switched, not the newbie red bag.
        GlobalData.isLoginSuccess = false;
        Guide.getInst().switchHall();
    }

    @Override
    public void loginInit() {
        // Undoes a login in order: stored data, the login flag, Guide's login state, then both
        // layouts.
        DataMgr.getInstance().clear(this);
        GlobalData.isLoginSuccess = false;
        Guide.getInst().logout();
        Guide.getInst().switchHall();
        Guide.getInst().switchSvNewbieRedBag();
    }

    @Override
    public void visitorGameSuccess(GuestGameDataBean bean) {
        // The count goes to Guide and, as whether it has reached GUEST_GAME_LIMIT, to preferences;
        // a count equal to the limit already stores true, since the test is >=.
        Guide.guestGameCount = bean.count;
        PrefUtils.setGuestGuestMax(this, bean.count >= Guide.GUEST_GAME_LIMIT);
    }

    @Override
    public void getProtostarUserInfoSuccess(BaseUserInfoDataBean bean) {
        // Only name, level and gameCount are copied into the stored login, and only when a login
        // is stored.
        ProtostarLoginDataBean data = DataMgr.getInstance().getLoginData();
        if (data != null) {
            data.name = bean.name;
            data.level = bean.level;
            data.gameCount = bean.gameCount;
            DataMgr.getInstance().updateLoginUserInfo(this, data);
        }
    }

    // ---- game and guide ----

    @Override
    public void startGameSuccess() {
        // A new account's first game ends its newbie guide.
        ProtostarLoginDataBean data = DataMgr.getInstance().getLoginData();
        // Only an account, not a guest, still marked as newbie asks to finish the guide.
        if (data != null && data.isGuest == 0 && data.getIsNewbee() == 1) {
            getPresenter().finishGuide();
        }
    }

    @Override
    public void finishGuideSuccess() {
        // Clears both Guide's flag and the stored newbie mark before the current tab's popups may
        // show.
        Guide.getInst().guide = false;
        ProtostarLoginDataBean data = DataMgr.getInstance().getLoginData();
        if (data != null) {
            data.isNewbee = 0;
            DataMgr.getInstance().updateLoginUserInfo(this, data);
        }
        HomePopup.getInstance().show(mCurPosition);
    }

    @Override
    public void gameEndSuccess(String gameEndJson) {
        L.d(TAG, "gameEnd ", gameEndJson);
        // After a game the hall's lock icons are redrawn and the user info fetched again; a guest
        // also refreshes its game count.
        showHallLocks();
        getPresenter().getProtostarUserInfo();
        if (AppUtil.isGuest()) {
            getPresenter().visitorGame();
        }
    }

    @Override
    public void getApplocksSuccess() {
        showHallLocks();
    }

    /** The hall's modules again, with the locks now in GlobalData.sLocks. */
    private void showHallLocks() {
        Fragment hall = getSupportFragmentManager().findFragmentById(R.id.page_hall);
        // The hall fragment may be absent or not yet have a view, e.g. when the locks arrive
        // before it is created; then nothing is redrawn.
        if (hall instanceof CenterFg && hall.getView() != null) {
            ((CenterFg) hall).showHallCfgIcon();
        }
    }

    // ---- red packets, sharing, sign-in, rewards ----

    @Override
    public void getProtostarRedPacketSuccess(GetRedPacketDataBean bean) {
        // Shown only when the server reports a waiting packet and the activity can still host a
        // dialog; the open button requests the packet.
        if (bean.hasRedPacket == 1 && AppUtil.isValidActivity(this)) {
            DialogUtils.showAction(this, getString(R.string.red_packet_waiting), getString(R.string.red_packet_open),
                    () -> getPresenter().openXtRedPack());
        }
    }

    @Override
    public void openXtRedPackSuccess(XtRedPackBean.DataBean dataBean) {
        // The amount is formatted into the resource string.
        ToastUtils.showToast(this, getString(R.string.red_packet_opened, dataBean.amount));
    }

    @Override
    public void openXtRedPackFail() {
        ToastUtils.showToast(this, R.string.red_packet_failed);
    }

    @Override
    public void getShareCountSuccess(OnlyCountBean.DataBean dataBean) {
        // Same key that shareSuccessRewardSuccess updates after a rewarded share.
        DataMgr.getInstance().setValue("SHARE_COUNT", dataBean.count);
    }

    @Override
    public void shareSuccessRewardSuccess(OnlyCountBean.DataBean dataBean) {
        DataMgr.getInstance().setValue("SHARE_COUNT", dataBean.count);
        ToastUtils.showToast(this, R.string.share_rewarded);
    }

    @Override
    public void adSuccessRewardSuccess(OnlyCountBean.DataBean dataBean) {
        ToastUtils.showToast(this, getString(R.string.ad_rewarded, dataBean.count));
    }

    @Override
    public void getShareSignSuccess(ShareSignResultBean bean) {
        ShareSignResultBean.DataBean data = bean.data;
        // Nothing is shown for an error code, a missing data block or an activity that is no
        // longer valid.
        if (bean.getErrCode() != 0 || data == null || !AppUtil.isValidActivity(this)) {
            return;
        }
        if (!data.todaySigned) {
            // Offers the next day: with 2 days signed the dialog offers day 3 and sends 3 when
            // tapped.
            int day = data.signDays + 1;
            DialogUtils.showAction(this, getString(R.string.sign_day, day), getString(R.string.sign_now),
                    () -> getPresenter().getShareSignRequest(day));
        } else if (data.signDays >= 7 && !data.lastDayRewarded) {
            getPresenter().requestPopupLastdayreward();
        }
    }

    @Override
    public void getShareSignRequestSuccess() {
        ToastUtils.showToast(this, R.string.signed);
        // The page again: after the last day its reward follows.
        getPresenter().getShareSign();
    }

    @Override
    public void requestPopupLastdayrewardSuccess(PopupLastDayRewardBean.DataBean dataBean) {
        DialogUtils.showTip(this, getString(R.string.lastday_reward, dataBean.num));
    }

    @Override
    public void remindEnsureSuccess() {
        ToastUtils.showToast(this, R.string.remind_set);
    }

    @Override
    public void getEarningsSituationSuccess(GetEarningsSituation.DataBean dataBean) {
        // Goes to dialogHost, as the prentice list does, since both answer requests posted from H5
        // pages.
        DialogUtils.showTip(dialogHost(), getString(R.string.earnings, dataBean.today, dataBean.total));
    }

    @Override
    public void getRecommendPrenticeSuccess(GetRecommendPrentice.DataBean dataBean) {
        // Each name starts on its own line; with names A and B the tip is the list title followed
        // by "\nA\nB".
        StringBuilder names = new StringBuilder();
        if (dataBean.list != null) {
            for (GetRecommendPrentice.Prentice p : dataBean.list) {
                names.append('\n').append(p.name);
            }
        }
        // A null or empty list shows the no-prentice text instead.
        DialogUtils.showTip(dialogHost(), names.length() == 0 ? getString(R.string.prentice_none)
                : getString(R.string.prentice_list) + names);
    }

    // ---- configs by key ----

    @Override
    public void getKvPopupsettingSuccess(KvBean.DataBean dataBean) {
        // Each keyed config's val string is passed on as given: this one to CenterDataManager, the
        // dialog priority to DialogUtils, the others to preferences under fixed keys.
        CenterDataManager.getInstance().setPopupSettings(dataBean.val);
    }

    @Override
    public void getDialogPriorityCfgSuccess(KvBean.DataBean dataBean) {
        DialogUtils.setDialogPriorityCfg(this, dataBean.val);
    }

    @Override
    public void getRewardDialogConfigSuccess(KvBean.DataBean dataBean) {
        PrefUtils.setName(this, "REWARD_DIALOG_CONFIG", dataBean.val);
    }

    @Override
    public void getNativeBtnMapSuccess(KvBean.DataBean dataBean) {
        PrefUtils.setName(this, "NATIVE_BTN_MAP", dataBean.val);
    }

    @Override
    public void getNoShowShareBtnIdSuccess(KvBean.DataBean dataBean) {
        PrefUtils.setName(this, "NO_SHOW_SHARE_BTN_ID", dataBean.val);
    }

    @Override
    public void getFriendsHelpSigninSuccess(KvBean.DataBean dataBean) {
        PrefUtils.setName(this, "FRIENDS_HELP_SIGNIN", dataBean.val);
    }

    @Override
    public void getCalendarRemindCfgSuccess(KvBean.DataBean dataBean) {
        PrefUtils.setName(this, "CALENDAR_REMIND_CFG", dataBean.val);
    }

    @Override
    public void getMasterSubChannelCfgSuccess(KvBean.DataBean dataBean) {
        PrefUtils.setName(this, "MASTER_SUB_CHANNEL_CFG", dataBean.val);
    }

    /** The config names the customer service page: {"url": ...}. */
    @Override
    public void getCustomerServiceConfigSuccess(KvBean.DataBean dataBean) {
        try {
            // Malformed JSON, a value that is not an object, or a url that is not a single value
            // throws; the catch logs it and the previous URL stays.
            JsonObject cfg = new JsonParser().parse(dataBean.val).getAsJsonObject();
            String url = cfg.has("url") ? cfg.get("url").getAsString() : null;
            // A missing or empty url also keeps the previous one.
            if (!TextUtils.isEmpty(url)) {
                GameConfig.customerServiceUrl = url;
            }
        } catch (RuntimeException e) {
            L.e(TAG, "customerServiceConfig: ", e);
        }
    }
}
