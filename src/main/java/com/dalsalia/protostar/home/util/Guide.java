/*
 * Keeps one shared guide state for the home screen: it swaps guest layouts in and out of two
 * containers and drives the red bag icon. init binds the HomeActivity, clears cached views and
 * status, wires the red bag view and loads the stored guest game count; it must run first, because
 * every other method dereferences mContext. initCenter supplies the center view, and switchHall
 * then compares the guest state with status so layouts are rebuilt only when that state changes.
 * Buttons inflated by showGuest and showNewbee call back into onClick, which starts the game or
 * asks HomeActivity for guest info.
 */
package com.dalsalia.protostar.home.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.SVGAImageView;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.eventbusbean.EventHomeBean;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.hall.view.AchievementFresh;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.SVGALoader;
import com.dalsalia.protostar.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 新人体验
 */

public class Guide implements View.OnClickListener {
    private static final String TAG = "Guide";
    /**
     * HomePopup reads this flag and skips its popups while it is set; logout resets it together
     * with rLocked and iconReady.
     */
    public boolean guide = false;
    public boolean rLocked = false;
    public int iconReady = 0;
    /**
     * Looked up in initNewbieRedbag, so it stays null until init has run.
     */
    public SVGAImageView mSvNewbieRedBag;

    public static final int GUEST_GAME_LIMIT = 100;
    private static final String GUEST_GAME_COUNT = "GUEST_GAME_COUNT";
    private static final String GUEST_GAME_COUNT_PLAY_ONE = "GUEST_GAME_COUNT_PLAY_ONE";

    /**
     * Loaded from preferences in init and written back after each newbee hall click, so the count
     * survives restarts.
     */
    public static int guestGameCount = 0; // 游走总次数

    private @interface STATUS {

    }

    /**
     * switchHall compares status against these values so that it inflates or tears down layouts
     * only on a change.
     */
    private static final int STATUS_NONE = -1;
    private static final int STATUS_GUEST = 0;
    private static final int STATUS_NEWBEE = 1;
    private static final int STATUS_OPENED = 2;

    @STATUS
    private int status = STATUS_NONE;

    /**
     * Set by init; the container fields are filled lazily by their getters, and mCenterView comes
     * from initCenter.
     */
    private HomeActivity mContext;
    private ViewGroup mHomeContainer;
    private ViewGroup mHallContainer;
    private View mCenterView;

    private Guide() {
    }

    /**
     * The holder class is initialised on the first getInst call, which creates the single instance
     * lazily.
     */
    public static Guide getInst() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static Guide INSTANCE = new Guide();
    }

    public void init(HomeActivity activity) {
        mContext = activity;
        // A new home screen: the containers and layout of an earlier one no longer show.
        mHomeContainer = null;
        mHallContainer = null;
        mCenterView = null;
        // Resetting status makes the next switchHall rebuild its layout even if the guest state is
        // the same as before.
        status = STATUS_NONE;
        // The activity's content view must already be set, since this looks up and configures the
        // red bag view at once.
        initNewbieRedbag();
        initGuestGameCount(activity);
    }

    public void initCenter(View centerView) {
        L.d(TAG, "initCenter");
        mCenterView = centerView;
        // The hall container lives inside the center view, so switchHall can only proceed once the
        // center view is known.
        switchHall();
    }

    public void switchHall() {
        // Returns with no change until both containers resolve, which means until initCenter has
        // been called.
        if (getHallContainer() == null || getHomeContainer() == null) {
            return;
        }

        if (AppUtil.isGuest()) {
            if (status != STATUS_GUEST) {
                L.d(TAG, "switchHall isGuest oldstatus:" + status);
                status = STATUS_GUEST;
                showGuest();
            }
        } else {
            // Teardown runs on every non-guest call, while openHall runs only on the change into
            // STATUS_OPENED.
            releaseGuest();
            if (status != STATUS_OPENED) {
                L.d(TAG, "switchHall opened oldstatus:" + status);
                status = STATUS_OPENED;
                openHall();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_guest_hall:
                // On failure isHasUserInfo has already shown a toast and opened login, so the
                // event is posted only when login info is missing.
                if (AppUtil.isLoginUserInfo() && isHasUserInfo()) {
                    startGame();
                } else {
                    EventBus.getDefault().post(new EventHomeBean("GAME_REQUEST_GUESTINFO"));
                }
                break;
            case R.id.home_newbee_hall: // 游客进游走后，写入计数
                // The count is saved before the game starts, so the stored value matches the
                // in-memory one.
                guestGameCount++;
                saveGuestGameCount(mContext);
                startGame();
                break;
        }
    }

    /**
     * Returns true only in visitor-new mode with login info present and every isHasUserInfo check
     * passed; otherwise it opens the login flow and returns false.
     */
    public boolean gotoLogin() {
        L.d(TAG, "gotoLogin");
        boolean ret = false;
        if (VisitorAndGuiderMode.isVisitorNewMode() && AppUtil.isLoginUserInfo()) { // 是否是游客模式
            ret = isHasUserInfo();
        } else {
            AppUtil.getLoginType(mContext, "3",false);
        }
        return ret;
    }

    /**
     * The checks run in a fixed order and only the first failing one acts: it shows its toast (the
     * last check has none), opens login and returns false.
     */
    private boolean isHasUserInfo() {
        boolean ret = true;
        if (isGetGuestMax()) {//是否游客最大次数
            ToastUtils.showToast(mContext, R.string.guest_max);
            AppUtil.getLoginType(mContext, "3",false);
            ret = false;
        } else if (isUserIdMissing()) {
            ToastUtils.showToast(mContext, R.string.user_error);
            AppUtil.getLoginType(mContext, "3",false);
            return false;
        } else if (isProhibitionStatus()) {  //用户是否处于禁止状态
            ToastUtils.showToast(mContext, R.string.user_info_error);
            ret = false;
            AppUtil.getLoginType(mContext, "3",false);
        } else if (!AppUtil.isLoginUserInfo()) {
            AppUtil.getLoginType(mContext, "3",false);
            ret = false;
        }
        return ret;
    }

    /**
     * Which DataMgr object counts depends on the mode; the id is missing when that object is null.
     */
    public boolean isUserIdMissing() {
        boolean ret = true;
        if (VisitorAndGuiderMode.isVisitorNewMode()) {
            if (DataMgr.getInstance().getLoginData() != null) {
                ret = false;
            }
        } else {
            if (DataMgr.getInstance().getUserinfo() != null) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 是否游客的状态true禁止false不禁止
     */
    private boolean isProhibitionStatus() {
        return PrefUtils.getGuestProhibitionStatus(mContext, false);
    }

    /**
     * 是否是游客游走的最大次数true已经达到最大游走次数false未达到最大设置次数
     */
    public static boolean isGetGuestMax() {
        // Static and based on the application context, so it works even before init has bound an
        // activity.
        return PrefUtils.getGuestMax(MyApp.mContext, false);
    }

    public void startGame() {
        L.d(TAG, "startGame");
        AppUtil.openMainGame(mContext);
        AppUtil.dataLog("SBW7XCDFXT 0ZLQTKZ6EJ TH5AZJFW8K");
    }

    /**
     * Found once and then cached; init clears the cache so a new activity's container gets looked
     * up again.
     */
    private ViewGroup getHomeContainer() {
        if (mHomeContainer == null) {
            mHomeContainer = mContext.findViewById(R.id.home_guide_container);
        }
        return mHomeContainer;
    }

    /**
     * Null until initCenter supplies the center view; after that it is found once and cached until
     * the next init.
     */
    private ViewGroup getHallContainer() {
        if (mCenterView == null) {
            return null;
        }
        if (mHallContainer == null) {
            mHallContainer = mCenterView.findViewById(R.id.hall_guide_container);
        }
        return mHallContainer;
    }

    private void showGuest() {

        L.d(TAG, "showGuest");
        // View.inflate with a root attaches the layout to it and returns the root, so without this
        // clear, repeated calls would stack copies, and findViewById searches the whole container.
        getHomeContainer().removeAllViews();
        View.inflate(mContext, R.layout.guide_guest_home, getHomeContainer())
                .findViewById(R.id.home_guest_hall).setOnClickListener(this);

        if (getHallContainer() != null) {
            getHallContainer().removeAllViews();
            View hall = View.inflate(mContext, R.layout.guide_guest_hall, getHallContainer());
            AchievementFresh.getInstance().init(mContext, hall.findViewById(R.id.rl));
        }
        if (mCenterView != null) {
            mCenterView.findViewById(R.id.hall_guide_container).setVisibility(View.VISIBLE);
        }
    }

    private void showNewbee() {
        L.d(TAG, "showNewbee");
        getHomeContainer().removeAllViews();
        // In guider-new mode nothing is inflated; the hall container is only emptied and the home
        // container stays empty.
        if (!VisitorAndGuiderMode.isGuiderNewMode()) {
            L.d(TAG, "showNewbee isVisitorNewMode false");
            View.inflate(mContext, R.layout.guide_newbee_home, getHomeContainer())
                    .findViewById(R.id.home_newbee_hall).setOnClickListener(this);

            if (getHallContainer() != null) {
                getHallContainer().removeAllViews();
                View hall = View.inflate(mContext, R.layout.guide_newbee_hall, getHallContainer());
                AchievementFresh.getInstance().init(mContext, hall.findViewById(R.id.rl));
            }
        } else {
            L.d(TAG, "showNewbee isVisitorNewMode true");
            if (getHallContainer() != null) {
                getHallContainer().removeAllViews();
            }
        }
    }

    private void releaseGuest() {
        getHomeContainer().removeAllViews();
        if (getHallContainer() != null) {
            // Any running guest hall animation is stopped before its view is removed from the
            // container.
            SVGAImageView sv = getHallContainer().findViewById(R.id.guest_hall_sv);
            if (sv != null && sv.isAnimating()) {
                sv.stopAnimation();
            }
            getHallContainer().removeAllViews();
        }
        if (mCenterView != null) {
            mCenterView.findViewById(R.id.hall_guide_container).setVisibility(View.GONE);
        }
        AchievementFresh.getInstance().destroy();
    }

    /**
     * Tears down like releaseGuest but does not stop an animation first; both hide the hall
     * container and destroy AchievementFresh.
     */
    private void openHall() {
        L.d(TAG, "openHall");
        getHomeContainer().removeAllViews();
        if (getHallContainer() != null) {
            getHallContainer().removeAllViews();
        }
        AchievementFresh.getInstance().destroy();
        if (mCenterView != null) {
            mCenterView.findViewById(R.id.hall_guide_container).setVisibility(View.GONE);
        }
    }

    public void showNewRedBagDialog() {
        DialogUtils.showNewRedBagDialog(
                mContext,
                () -> {
                    switchSvNewbieRedBag();
                },
                mSvNewbieRedBag,
                true
        );
    }

    private void initNewbieRedbag() {
        mSvNewbieRedBag = mContext.findViewById(R.id.hall_temp_redbag);
        mSvNewbieRedBag.setVisibility(View.INVISIBLE);
        // switchSvNewbieRedBag runs right after the dialog is requested, so the icon is hidden
        // whenever DialogUtils already reports that dialog as showing.
        mSvNewbieRedBag.setOnClickListener(
                v -> {
                    showNewRedBagDialog();
                    switchSvNewbieRedBag();
                }
        );
    }

    private void initGuestGameCount(Activity activity) {
        // Falls back to 0 when nothing has been stored.
        guestGameCount = PrefUtils.getId(activity, GUEST_GAME_COUNT, 0);
    }

    private void saveGuestGameCount(Context activity) {
        PrefUtils.setId(activity, GUEST_GAME_COUNT, guestGameCount);
    }

    /**
     * The icon shows only for a guest on page 1; every other page, and every non-guest, gets
     * INVISIBLE.
     */
    public void switchHomePage(int position) {
        if (AppUtil.isGuest()) {
            switch (position) {
                case 1:
                    mSvNewbieRedBag.setVisibility(View.VISIBLE);
                    break;
                default:
                    mSvNewbieRedBag.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            mSvNewbieRedBag.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For a guest with no red bag dialog open, the animation is stopped, the asset is loaded again
     * and the view is shown; then switchHomePage applies the page rule, so a guest on page 0 ends
     * with the icon INVISIBLE.
     */
    public void switchSvNewbieRedBag() {
        if (mSvNewbieRedBag == null) {
            return;
        }

        if (AppUtil.isGuest()) {
            if (!DialogUtils.isShowing(DialogUtils.NEW_RED_BAG_KEY)) {
                if (mSvNewbieRedBag.isAnimating()) {
                    mSvNewbieRedBag.stopAnimation(true);
                }
                SVGALoader.loadRX(mContext, mSvNewbieRedBag, "DT_UIFX_DianJiLingHongBao.svga");
                mSvNewbieRedBag.setVisibility(View.VISIBLE);
                switchHomePage(HomeActivity.mCurPosition);
            } else {
                if (mSvNewbieRedBag.isAnimating()) {
                    mSvNewbieRedBag.stopAnimation(true);
                }
                mSvNewbieRedBag.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mSvNewbieRedBag.isAnimating()) {
                mSvNewbieRedBag.stopAnimation(true);
            }
            mSvNewbieRedBag.setVisibility(View.INVISIBLE);
        }
    }

    public void logout() {
        L.d(TAG, "logout");
        // Resetting status makes the next switchHall rebuild the layout; the three public flags go
        // back to their starting values.
        status = STATUS_NONE;
        View hall = View.inflate(mContext, R.layout.guide_guest_hall, getHallContainer());
        AchievementFresh.getInstance().init(mContext, hall.findViewById(R.id.rl));
        guide = false;
        iconReady = 0;
        rLocked = false;
    }

    public void hideSettlement() {
        ViewGroup hall = getHallContainer();
        if (hall != null) {
            ViewGroup settlement = hall.findViewById(R.id.settlement_layout);
            View bg = getHallContainer().findViewById(R.id.iv_dialog_game_earnings);
            // The background view is hidden only when the settlement layout exists.
            if (settlement != null) {
                settlement.setVisibility(View.GONE);
                bg.setVisibility(View.GONE);
            }
        }
    }
}
