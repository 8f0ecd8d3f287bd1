/*
 * Runs a queue of home popups for each tab, with interstitial ads mixed in. show(position) is
 * gated twice: external conditions first, then a bitmask that lets each tab pop at most once until
 * release. The tab's configured items come from one of two data helpers, and poll shows them one
 * at a time as an ad, a picture dialog or a module action. The chain moves on when an ad result
 * string arrives, the picture dialog closes or clicks, or the inner subscriber receives a
 * HallModuleEvent. theEnd clears the queue and resets the shared
 * GlobalData.firstScreenDialogIsShowing flag. init must run before show, because a null mCtx
 * blocks every popup.
 */
package com.dalsalia.protostar.home.util.homepop;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.PopupCfgSettings;
import com.dalsalia.protostar.bean.eventbusbean.HallModuleEvent;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.dialog.FirstScreenDialog;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DialogUtils;
import com.dalsalia.protostar.util.L;
import com.dalsalia.sdk.AdverSDK;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页弹窗：每个Tab一个弹窗队列，穿插广告
 */
public class HomePopup implements FirstScreenDialog.PopCallBack {
    public static final String TAG = HomePopup.class.getSimpleName();
    private HomeActivity mCtx = null;
    /**
     * helper serves normal positions, and helperInteval serves positions whose config marks
     * pospoptype "2"; onShow always records through helper.
     */
    private PopDataHelper helper = new PopDataHelper();
    private PopDataHelperInteval helperInteval = new PopDataHelperInteval();
    /**
     * Bit n is set once tab n has popped; release clears it.
     */
    private int mPoped;
    private Queue<ModuleCfgItem> mQueue = new LinkedList<>();// 队列子弹窗采用队列
    /**
     * The last tab that got past the gates; -1 means none, and a repeated show for the same tab is
     * ignored.
     */
    private int mHomePosition = -1;
    private String mPos;
    /**
     * Registered only while a module action is pending, so one HallModuleEvent advances the chain
     * by exactly one step.
     */
    private HallModuleSubscriber subscriber = new HallModuleSubscriber();

    private HomePopup() {
    }

    private void clearQueue() {
        if (mQueue != null) {
            mQueue.clear();
        }
    }

    public static HomePopup getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static HomePopup INSTANCE = new HomePopup();
    }

    private PopDataHelper getHelper() {
        return helper;
    }

    private PopDataHelper getHelper(boolean isNormal) {
        return isNormal ? helper : helperInteval;
    }

    public void init(HomeActivity activity) {
        this.mCtx = activity;
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if a subscriber registers twice, hence the check.
            EventBus.getDefault().register(this);
        }
    }

    public void showAtHall() {
        show(1);
    }

    /**
     * 外部触发一个弹窗
     */
    public void show(int position) {
        // This gate runs before intercepter, so a blocked call does not use up the tab's single
        // pop.
        if (externalIntercepter(position)) {
            return;
        }

        // The subscriber is dropped so a pending module event from the previous tab cannot poll
        // this tab's queue; that tab's chain, which only waited on the event, is over.
        dropSubscriber();
        if (!intercepter(position)) {
            L.d(TAG, "show:" + position + " mPoped:" + mPoped);
            // Leftover items from another tab are dropped so they are not shown on this one.
            mQueue.clear();
            mHomePosition = position;
            mPos = getPos(position);
            if (!TextUtils.isEmpty(mPos)) {
                List<ModuleCfgItem> list = getListByPos();
                if (list != null && !list.isEmpty()) {
                    // 添加进弹窗队列
                    mQueue.addAll(list);
                    // 根据弹窗队列状态决定是否继续弹窗
                    if (!GlobalData.firstScreenDialogIsShowing) {
                        // If a first-screen dialog is already showing, the items wait in the queue
                        // and that dialog's close or event drives the next poll.
                        poll();
                    }
                }
            }
        }
    }

    @Nullable
    private List<ModuleCfgItem> getListByPos() {
        PopDataHelper helper = getHelper(isNormal(mPos));
        return helper.getListByPos(mPos);
    }

    // 是否比较特殊的普通弹窗
    private boolean isNormal(String pos) {
        ModuleCfgItem loc = CenterDataManager.getInstance().getItemByPos(pos);
        PopupCfgSettings.PopupCfgBean popupSetting = CenterDataManager.getInstance().getPopupSetting();
        // Normal unless both the popup settings and the item for pos exist and the item's
        // pospoptype is "2".
        return popupSetting == null || loc == null || !"2".equals(loc.getPospoptype());
    }

    private String getPos(int position) {
        // Positions 0 to 2 map to pos keys; any other position gives null, so show adds nothing,
        // though the tab's bit is still set.
        return position == 0 ? "RWZX" : (position == 1 ? "dating" : (position == 2 ? "wode" : null));
    }

    private boolean externalIntercepter(int position) {
        if (Guide.getInst().guide
                || DialogUtils.isShowing(DialogUtils.UPDATE)
                || mCtx == null
                || mHomePosition == position) {
            return true;
        }
        return false;
    }

    private boolean intercepter(int position) {
        // Example: position 2 gives flag 4; with mPoped 1, 1&4 is 0, so the tab is marked and
        // mPoped becomes 5; a second call finds 5&4 equal to 4 and returns true.
        if (position < 0) {
            throw new IllegalArgumentException();
        }
        final int flag = 1 << position;// 2 ^ position;
        boolean isPoped = (mPoped & flag) == flag;
        if (!isPoped) {
            mPoped += flag;
        }
        return isPoped;
    }

    private void poll() {
        // A missing context or an empty queue ends the chain through theEnd instead of showing
        // anything.
        if (mCtx != null && mQueue != null && !mQueue.isEmpty()) {
            ModuleCfgItem data = mQueue.poll();
            if (isAd(data)) {
                showAd(data);
            } else if (data.isPicType()) {
                showPic(data);
            } else {
                showNormal(data);
            }
        } else {
            L.d(TAG, "poll empty");
            theEnd();
        }
    }

    private void onShow(ModuleCfgItem data) {
        // Records the show through the normal helper whatever helper supplied the item, and marks
        // a popup as showing for the whole chain.
        getHelper().onShow(data.getKeyId(), data.getPos());
        GlobalData.firstScreenDialogIsShowing = true;
        String bid = data.getBid();
        if (bid != null && !"".equals(bid)) {
            if (isAd(data)) {
                AppUtil.dataLog("SBW7XCDFXT", "LG5XNO14FS", bid, 2);
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "3PGZHWTDB7");
            } else {
                AppUtil.dataLog("SBW7XCDFXT", "LG5XNO14FS", bid);
            }
        }
    }

    private void theEnd() {
        clearQueue();
        GlobalData.firstScreenDialogIsShowing = false;
        // A web view dialog parked in GlobalData while popups ran is shown now and cleared, so it
        // appears only once.
        if (GlobalData.sDelayWebViewDialog != null) {
            GlobalData.sDelayWebViewDialog.show();
            GlobalData.sDelayWebViewDialog = null;
        }
        EventBus.getDefault().post(LockUtil.getInstance().closeWebViewEvent);
    }

    private boolean isAd(ModuleCfgItem data) {
        return "interstitialAD".equals(data.getKey());
    }

    private void showAd(ModuleCfgItem data) {
        L.i(TAG, "on showAd");
        // Returning here neither polls nor ends, so the chain stops with the showing flag still
        // set.
        if (!AppUtil.isValidActivity(mCtx)) {
            return;
        }

        L.i(TAG, "showAd:" + data);
        onShow(data);
        AdverSDK adverSDK = new AdverSDK(mCtx);
        // The ad's result comes back as a String event handled in onEvent.
        adverSDK.getInsertAd(mHomePosition);
    }

    private void showPic(ModuleCfgItem data) {
        L.i(TAG, "on showPic");
        if (!AppUtil.isValidActivity(mCtx)) {
            return;
        }

        L.i(TAG, "showPic:" + data);
        onShow(data);
        FirstScreenDialog dialog = new FirstScreenDialog(mCtx, data, this);
        // If the activity is destroyed the dialog is never shown, so no onClick or onClose arrives
        // to continue the chain.
        if (mCtx instanceof Activity && !mCtx.isDestroyed()) {
            dialog.show();
        }
    }

    private void showNormal(ModuleCfgItem data) {
        L.i(TAG, "on showNormal");
        onShow(data);
        // The action's opentype decides whether it finishes the chain; if not, the subscriber
        // waits for the HallModuleEvent before polling again.
        boolean isEnd = isNormalPopEnd(data);
        if (isEnd) {
            theEnd();
        } else {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        }
        // The module event is told whether the popup chain continues after this action.
        AppUtil.onModuleEvent(mCtx, data, !isEnd, null);
    }

    private final class HallModuleSubscriber{
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(HallModuleEvent event) {
            L.i(TAG, "HallModuleSubscriber onEvent");
            // It unregisters itself before polling, so poll can register it again for the next
            // item.
            EventBus.getDefault().unregister(this);
            poll();
        }
    }

    @Override
    public void onClick(ModuleCfgItem data) {
        L.i(TAG, "onClick:" + data);

        // Picture popups end the chain on a slightly wider set of opentypes than normal ones: 3 as
        // well.
        boolean isEnd = isPicPopEnd(data);
        if (isEnd) {
            theEnd();
        } else {
            if (!EventBus.getDefault().isRegistered(subscriber)) {
                EventBus.getDefault().register(subscriber);
            }
        }
        AppUtil.onModuleEvent(mCtx, data, !isEnd, null);
    }

    private boolean isPicPopEnd(ModuleCfgItem data) {
        boolean isFinish = false;
        int opentype = data.getOpentype();
        switch (opentype) {
            case 3:
            case 7:
            case 9:
            case 12:
                isFinish = true;
                break;
            default:
                break;
        }
        return isFinish;
    }

    private boolean isNormalPopEnd(ModuleCfgItem data) {
        boolean isFinish = false;
        int opentype = data.getOpentype();
        switch (opentype) {
            case 7:
            case 9:
            case 12:
                isFinish = true;
                break;
            default:
                break;
        }
        return isFinish;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String str) {
        // Dismiss or no ad moves on to the next item, a click ends the chain, and any other string
        // is ignored.
        if (str.equals("insertAdvertisementDismiss") || str.equals("noInsertAdvertisement")) {
            L.i(TAG, "onEvent:" + str);
            poll();
        } else if (str.equals("insertAdvertisementClicked")) {
            L.i(TAG, "onEvent:" + str);
            theEnd();
        }
    }

    @Override
    public void onClose(ModuleCfgItem data, boolean realClose) {
        L.i(TAG, "onClose remove:" + realClose);
        // The next item is polled first; the closed item is removed from the config only when
        // realClose is true.
        poll();
        if (realClose) {
            CenterDataManager.getInstance().removePopupsItem(data);
        }
    }

    /**
     * Clears everything, including the context, so init must run again before show can pop
     * anything.
     */
    public void release() {
        if (mQueue != null) {
            mQueue.clear();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dropSubscriber();
        mCtx = null;
        // Clearing the bits and the last tab lets every tab pop again.
        mPoped = 0;
        mHomePosition = -1;
    }

    /** Drops a subscriber still waiting for its module event, and ends the chain that waited on it. */
    private void dropSubscriber() {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
            GlobalData.firstScreenDialogIsShowing = false;
        }
    }

    private int str2Int(String str, int defaultValue) {
        try {
            defaultValue = Integer.valueOf(str);
        } catch (NumberFormatException e) {

        }
        return defaultValue;
    }

}
