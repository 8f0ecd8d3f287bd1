/*
 * Runs rewarded video ads for the app. A caller passes a position string to playVideoAd, which
 * shows a loading dialog, starts a 5-second timeout and asks the server for that position's
 * config. If the config allows it, the ad SDK plays or preloads the video. The SDK reports
 * outcomes as String events over EventBus to onMessageVideoState. That handler requests the reward
 * from the server and either shows a reward dialog or reports the status to a WebView through
 * JavaScript. The positions, closeVideo, reward and timeOutCount are shared state across these
 * asynchronous steps, and each new play overwrites the positions of the previous one.
 */
package com.dalsalia.protostar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.AdvCfgResultBean;
import com.dalsalia.protostar.bean.AdvRewardItemtBean;
import com.dalsalia.protostar.bean.AdvRewardResultBean;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;
import com.dalsalia.protostar.bean.eventbusbean.DispatchUserAssertEvent;
import com.dalsalia.protostar.bean.h5.H5VideoADPositionID;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.sdk.AdverSDK;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.ConstString;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdvManager {
    private static final String TAG = AdvManager.class.getSimpleName();
    @SuppressLint("StaticFieldLeak")
    private static AdvManager instance;

    /**
     * Activity used for loading and reward dialogs and for reading preferences; replaced on each
     * init and not cleared by destroy.
     */
    public Activity context = null;
    private AdverSDK adv = null;
    private static final String SPLIT_TAG = "-";
    private int webviewOnResumeTAG = 0;  //避免多次点击下载，点击时标记，webview onResume时置0

    //webview广告状态
    private boolean isH5Request = false;

    /**
     * Set to 1 once the timeout task has fired, so that a config answer arriving later does not
     * start the video; reset to 0 at each play and after each config answer.
     */
    private int timeOutCount = 0;

    /**
     * advPos:广告入口位置
     * showPos:广告展示位置
     */
    private int advPos = 14;
    /**
     * Show position passed to the SDK and reported to H5; playVideoAd resets it to 1402, so 1401
     * only applies before the first play.
     */
    private int showPosID = 1401;


    /**
     * First reward item from the last successful reward request; showReward shows it only while
     * closeVideo is also true, then clears both.
     */
    private AdvRewardItemtBean reward = null;
    private boolean closeVideo = false;
    /**
     * Stays -1 here and is the position used when the reward dialog's replay action calls
     * playVideoAd.
     */
    private int adType = -1;

    /**
     * Single-thread scheduler that holds the play timeout; it is created per play and shut down
     * and nulled by removeLoading or by the timeout itself.
     */
    private ScheduledExecutorService executorService = null;
    /**
     * SDK event strings; some are tested with equals and some with contains, and because
     * "noAdVideoOnline" contains "noAdVideo", a contains test on VIDEO_CACHE_NOAD matches both
     * no-ad events.
     */
    private static final String HAS_VIDEO = "hasAdVideo";
    private static final String NO_VIDEO = "noAdVideo";
    private static final String VIDEO_ONLINE_NOAD = "noAdVideoOnline";
    private static final String ONLINE_VIDEO_SUCCESS = "videoADOnlineSuccess";

    private static final String VIDEO_REWARD = "videoADCacheReWard";
    private static final String VIDEO_CACHE_NOAD = "noAdVideo";
    private static final String ONLINE_VIDEO_REWARD = "videoADOnlineReWard";

    private static final String VIDEO_BAR_CLICK = "videoBarClick";
    private static final String ONLINE_VIDEO_BAR_CLICK = "onlineVideoBarClick";
    private static final String WEBVIEW_ON_RESUME = "webViewOnResume";




    private AdvManager() {
    }

    public static AdvManager getInstance() {
        if (instance == null) {
            instance = new AdvManager();
        }
        return instance;
    }

    /**
     * context is replaced on every call, while the SDK keeps the activity it was first built with.
     * Every init registers with EventBus when not registered, so init after destroy, or after
     * showJiFenQiangAD made the SDK, registers again.
     */
    public void init(Activity act) {
        context = act;

        if (adv == null) {
            adv = new AdverSDK(act);
            Log.d(TAG, "init");
        } else {
            Log.d(TAG, "" + adv.getClass().toString());
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            Log.d(TAG, "isRegister");
            EventBus.getDefault().register(this);
        }
        // Preloads the cached video for the default show position 1402 so that a first play can
        // start without waiting.
        adv.preLoadVideoADCached(1402);
    }



    /**
     * @param advId  "advId-showId"
     */
    public void playVideoAd(String advId) {
        // Defaults for a null, empty or unparsable id: entry 14, show 1402.
        advPos = 14;
        showPosID = 1402;
        if (advId != null && !"".equals(advId)) {
            try {
                if (advId.contains(SPLIT_TAG)) {
                    // Example: "35-1408" gives advPos 35 and showPosID 1408, while "35" gives
                    // advPos 35 and keeps showPosID 1402.
                    String[] posTemp = advId.split(SPLIT_TAG);
                    advPos = Integer.valueOf(posTemp[0]);
                    showPosID = Integer.valueOf(posTemp[1]);
                } else {
                    advPos = Integer.valueOf(advId);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                playVideoAd(advPos);
                return;
            }
            Log.d(TAG, "advPos:" + advPos + " showPos:" + showPosID);
            playVideoAd(advPos);
            AdverSDK.clickGameAdByPos(showPosID);//广告点击事件
        } else {
            playVideoAd(advPos);
        }
    }

    private void videoShowDataLog(int pos) {
        switch (pos) {
            case 1402:
                Log.d(TAG, "videoShowDtaLog_JINDOU");
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "ATD4RBWZOB");
                break;
            case 1403:
                Log.d(TAG, "videoShowDtaLog_HONGBAO");
                AppUtil.dataLog("4UO221R6OC", "78V38U7KYN", "OQYPGCT390");
                break;
            default:
                break;
        }
    }


    /**
     * The pos argument only reaches playVideo, which ignores it; the config request sends the
     * advPos field instead.
     */
    private void playVideoAd(int pos) {

        timeOutCount = 0;

        // After destroy the SDK is null, so nothing is requested.
        if(adv==null){
            return;
        }

        if (context != null) {
            DialogUtils.showLoading(context);
            if (executorService == null) {
                ThreadFactory mThreadFactory = runnable -> new Thread(runnable);
                executorService = new ScheduledThreadPoolExecutor(1, mThreadFactory, new ThreadPoolExecutor.AbortPolicy());
            }
            try {
                // The first run comes after 5000 ms, and the task shuts its own executor down, so
                // it fires at most once per play. It runs on a worker thread, so the toast is
                // posted to the main looper. It also reports -1 (failure) to the H5 page.
                executorService.scheduleWithFixedDelay(() -> {
                    timeOutCount = 1;
                    DialogUtils.hideLoading();
                    executorService.shutdownNow();
                    executorService = null;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> Toast.makeText(MyApp.mContext, "视频还没有准备好哦~", Toast.LENGTH_LONG).show());
                    upVideoStateToH5(-1, advPos, showPosID);
                }, 5000, 5000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The config request is sent even without a context; in that case no loading dialog or
        // timeout guards it.
        getAdConfig(pos);
    }

    /**
     * Cancels any pending timeout along with hiding the dialog, so a later timeout cannot report
     * failure for a video that is already playing.
     */
    private void removeLoading() {
        DialogUtils.hideLoading();
        if(executorService!=null){
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * @param pos
     */
    private void playVideo(int pos) {
        // Uses showPosID rather than pos. When nothing is ready it only preloads, and the loading
        // stays until an ONLINE_VIDEO_SUCCESS event or the timeout removes it.
        if (adv != null) {
            if (adv.isHasVideo()) {
                Log.d(TAG, "isHasVideo playVideoAd");
                removeLoading();
                adv.playVideoAd(showPosID);
            } else {
                Log.d(TAG, "not isHasVideo preLoadVideoADOnline");
                adv.preLoadVideoADOnline(showPosID);
                adv.preLoadVideoADCached(showPosID);
            }

        }
    }

    /**
     * Leaves context set; a later init registers with EventBus again and builds a new SDK.
     */
    public void destroy() {
        Log.d(TAG, "Destroy");
        EventBus.getDefault().unregister(this);
        removeLoading();
        adv = null;
    }

    /*******************************
     * 广告即时事件监听
     ***********************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageVideoState(String messageEvent) {
        Log.d(TAG, "onMessageVideoState:" + messageEvent + " showPosID:" + showPosID);
        // Copies the show position as it is when the event arrives, for the preload and the second
        // switch below.
        final int showID = showPosID;
        Log.d(TAG, "showPodID:" + showID);
        // Reward events from either the cached or the online video. The stored H5 position list
        // marks the reward as requested by H5 when both its entry and show ids equal the current
        // ones.
        if (messageEvent.contains(VIDEO_REWARD)||messageEvent.contains(ONLINE_VIDEO_REWARD)) {
            String h5Position = (String) new SharedPreferencesHelper(MyApp.mContext, "h5VideoADPosition").getSharedPreference("h5PositionID", "");
            Log.d(TAG, "h5Position:" + h5Position);
            if (h5Position != null&&!"".equals(h5Position)) {
                H5VideoADPositionID h5VideoADPositionID = GjsonUtil.fromJson(h5Position, H5VideoADPositionID.class);
                if(h5VideoADPositionID!=null){
                    for (H5VideoADPositionID.H5PosIDMessageBean h5PosIDMessageBean : h5VideoADPositionID.getH5PosIDMessage()) {
                        Log.d(TAG, "h5VideoADPositionID:" + h5PosIDMessageBean.getPosID()
                                + "h5VideoADPositionID showPosId:" + h5PosIDMessageBean.getShowPosID());
                        Log.d(TAG, "h5VideoADPositionID native advPos:" + advPos + "showposId:" + showID);
                        if (h5PosIDMessageBean.getPosID().equals(String.valueOf(advPos))) {
                            if (h5PosIDMessageBean.getShowPosID().equals(String.valueOf(showPosID))) {
                                isH5Request = true;
                               break;
                            }
                        }
                    }
                }


            }
            // Entries 35 and 37 always fetch the reward and preload 1408; 35 also tells H5 it
            // succeeded. Entry 67 only tells H5, with data forced to 67 and no server reward.
            switch (advPos) {
                case 35:
                    getAdReward();
                    closeVideo = true;
                    upVideoStateToH5(0, advPos, showPosID);
                    adv.preLoadVideoADCached(1408);//预加载视频id（广告平台）
                    break;
                case 37:
                    getAdReward();
                    closeVideo = true;
                    adv.preLoadVideoADCached(1408);//预加载视频id（广告平台）
                    break;
                case 67:
                    upVideoStateToH5(0, 67, showPosID);
                    break;
                default:
                    // An H5-requested reward is still fetched, but success goes to the WebView
                    // instead of a native follow-up. The flag is cleared here only, so it can stay
                    // set after a 35, 37 or 67 reward.
                    if (isH5Request) {
                        isH5Request = false;
                        getAdReward();
                        closeVideo = true;
                        upVideoStateToH5(0, advPos, showPosID);
                        adv.preLoadVideoADCached(showID);
                        break;
                    }
                    // showReward acts only when a reward is already held, and each showing clears
                    // it, so this call and the one in getAdReward's onNext lead to at most one
                    // dialog per reward.
                    getAdReward();
                    closeVideo = true;
                    showReward();
                    adv.preLoadVideoADCached(1402);
                    break;
            }

            // Runs in addition to the entry switch above: show 1418 reports success to H5, and
            // 1432 posts "adSuccessRewardSuccess-1432" for other subscribers.
            switch (showID) {
                case 1418://H5不用调用服务器
                    upVideoStateToH5(0, advPos, 1418);
                    break;
                case 1432:
                    EventBus.getDefault().post("adSuccessRewardSuccess-" + showID);
                    break;

            }
        }

        // Only show position 1418 reports a missing ad (-1) to H5; other positions rely on the
        // timeout or the SDK.
        if (messageEvent.contains(VIDEO_CACHE_NOAD)||messageEvent.contains(VIDEO_ONLINE_NOAD)) {
            switch (showID) {
                case 1418:
                    upVideoStateToH5(-1, advPos, showPosID);
                    break;
            }
        }

        if (ONLINE_VIDEO_SUCCESS.equals(messageEvent)) {
            Log.d(TAG, "videoSuccessStateOnline");
            removeLoading();
        }

        if (NO_VIDEO.equals(messageEvent)) AppUtil.dataLog(AppDataLogCode.vidoFialed);

        if (HAS_VIDEO.equals(messageEvent)) Log.d(TAG, "videoSuccessStateHasVideo");

        /*下载*/
        if (VIDEO_BAR_CLICK.equals(messageEvent)||ONLINE_VIDEO_BAR_CLICK.equals(messageEvent)) {
            switch (advPos) {
                case 36:
                    videoBarClickUpToServer();
                    break;
                case 38:
                    videoBarClickUpToServer();
                    break;

            }
        }
        if (messageEvent.contains(WEBVIEW_ON_RESUME)) {
            webviewOnResumeTAG = 0;
            Log.d(TAG, "videoBarClickToServer onResume");
        }

    }


    /**
     * At most one report per WebView resume: the mark set here blocks repeat clicks until a
     * webViewOnResume event resets it to 0.
     */
    private void videoBarClickUpToServer() {
        Log.d(TAG, "videoBarClickToServer:" + webviewOnResumeTAG);
        if (1 == webviewOnResumeTAG) return;
        webviewOnResumeTAG = 1;

        int uid = DataMgr.getInstance().getUserLocalId();
        String appid = GameConfig.appid + "";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appid);
        params.put("userId", String.valueOf(uid));
        params.put("pos", String.valueOf(advPos));

        RetrofitManager.getInstance().getDefautService().getVideoADDowload(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<RBResponse>() {

                    @Override
                    protected void onError(ApiException ex) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RBResponse rbResponse) {
                        Log.d(TAG, "videoBarDownload:" + rbResponse.getErrCode());
                    }
                });
    }


    private void getAdConfig(int pos) {
        /*声明配置参数*/
        int uid = DataMgr.getInstance().getUserLocalId();
        String appid = GameConfig.appid + "";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appid);
        params.put("pos", String.valueOf(advPos));
        params.put("userId", String.valueOf(uid));
        // The stored game type is read once and the whole preference file is cleared, so the next
        // config request sees "" unless something writes it again.
        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(context, "gameTypePreference");
        final String gameType = (String) sharedPreferencesHelper.getSharedPreference("gameType", "");
        sharedPreferencesHelper.clear();

        RetrofitManager.getInstance().getDefautService().getVideoADConfig(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<AdvCfgResultBean>() {
                    @Override
                    protected void onError(ApiException ex) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AdvCfgResultBean advCfgResultBean) {
                        if (advCfgResultBean != null) {
                            Log.d(TAG, "AdvCfgResultBean:" + advCfgResultBean.toString());
                            // The server can ask the user to play a game first: the dialog's
                            // action opens the main game with the stored type, or the default game
                            // when none was stored.
                            if (advCfgResultBean.data != null && advCfgResultBean.data.condition != null && advCfgResultBean.data.condition.play) {
                                Log.d("AdvManager=", "need one");
                                removeLoading();
                                DialogUtils.showPlayOneMoreDialog(context, () -> {
                                    if (!"".equals(gameType)) {
                                        AppUtil.openMainGame(context, gameType);
                                    } else {
                                        AppUtil.openMainGame(context);
                                    }
                                });
                            } else if (advCfgResultBean.data != null && advCfgResultBean.data.left <= 0) {
                                if (context != null) {
                                    Log.d(TAG, "您今日领取奖励次数已达上限");
                                    removeLoading();
                                    Toast.makeText(MyApp.mContext, "您今日领取奖励次数已达上限", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d(TAG, "playVideo");
                                // Plays only if the timeout has not fired yet; either way the
                                // counter is reset for the next play.
                                if (0 == timeOutCount) {
                                    playVideo(pos);
                                    timeOutCount = 0;
                                } else {
                                    timeOutCount = 0;
                                }
                            }
                        } else {
                            removeLoading();
                        }
                    }


                });
    }

    /**************************
     * 获取广告的奖励信息
     ****************************/
    private void getAdReward() {
        // Claims the reward for the current advPos with complete=true; the result arrives
        // asynchronously in onNext or onError.
        int uid = DataMgr.getInstance().getUserLocalId();
        int gid = DataMgr.getInstance().getUserGid();
        String appid = GameConfig.appid + "";
        Map<String, String> params = new HashMap<>();
        params.put("appId", appid);
        params.put("userId", String.valueOf(uid));
        params.put("gid", String.valueOf(gid));
        params.put("pos", String.valueOf(advPos));
        params.put("complete", String.valueOf(true));
        params.put("os", "android");

        RetrofitManager.getInstance().getDefautService().getVideoADReward(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<AdvRewardResultBean>() {

                    @Override
                    protected void onError(ApiException ex) {
                        // A failed request (no network, a server failure) shows its message and ends
                        // this reward, as showError does for a refused one.
                        if (context != null) {
                            Toast.makeText(MyApp.mContext, ex.getDisplayMessage(), Toast.LENGTH_SHORT).show();
                        }
                        closeVideo = false;
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AdvRewardResultBean advRewardResultBean) {
                        // Only the first item is kept. An empty list leaves reward unchanged, and
                        // a non-zero errCode goes to showError.
                        if (advRewardResultBean.getErrCode() == 0 && advRewardResultBean.data != null) {
                            List<AdvRewardItemtBean> items = advRewardResultBean.data.getItems();
                            if (items != null && items.size() != 0) {
                                reward = items.get(0);
                                showReward();
                            }
                        } else {
                            showError(advRewardResultBean.getErrCode());
                        }
                    }
                });

    }

    /**
     * Maps server codes to toast text; an unmatched code shows an empty toast. Code 1010 also logs
     * a no-reward event. The reward state is cleared afterwards, so a refused reward is never
     * shown.
     */
    private void showError(int errorCode) {
        String tip_info = "";
        if (errorCode == 1) {
            tip_info = "参数错误";
        } else if (errorCode == 1000) {
            tip_info = "已签到/已领取";
        } else if (errorCode == 1001) {
            tip_info = "该时段奖励已领取";
        } else if (errorCode == 1002) {
            tip_info = "不是新用户";
        } else if (errorCode == 1003) {
            tip_info = "新用户注册已超过7天";
        } else if (errorCode == 1004) {
            tip_info = "不是新用户";
        } else if (errorCode == 1005) {
            tip_info = "不在牌局中";
        } else if (errorCode == 1006) {
            tip_info = "任务未完成";
        } else if (errorCode == 1007) {
            tip_info = "奖励已发放";
        } else if (errorCode == 1008) {
            tip_info = "未找到用户组";
        } else if (errorCode == 1009) {
            tip_info = "广告未开启";
        } else if (errorCode == 1010) {
            tip_info = "您今日领取奖励次数已达上限";
            AppUtil.dataLog(AppDataLogCode.videoNoReward);
        }
        if (context != null) {
            Toast.makeText(MyApp.mContext, tip_info, Toast.LENGTH_SHORT).show();
        }
        closeVideo = false;
        reward = null;
    }

    private void showReward() {
        Log.d(TAG, "showReward:" + closeVideo);
        // Requires both a finished video (closeVideo) and a reward; either missing leaves the
        // state untouched.
        if (closeVideo && reward != null) {

            AppUtil.dataLog(AppDataLogCode.videoReward);

            int num = reward.getNum();
            String type = reward.getType();
            // Only these three types post the asset refresh event and show a dialog; a reward of
            // any other type is still cleared below.
            if ("gold".equals(type) || "red-packet".equals(type) || "chess.power".equals(type)) {
                DispatchUserAssertEvent bean = new DispatchUserAssertEvent();
                EventBus.getDefault().post(bean);
                Log.d(TAG, "" + num);
                if (context != null) {
                    String content = "x" + num;
                    // In the chess build a zero amount means the stamina was already full, so the
                    // dialog shows a full-stamina message instead of "x0".
                    if (ConstString.isChess() && num == 0) {
                        content = "体力已满";
                    }

                    DialogUtils.showVideoRewardDialog(context, type, content, new Runnable() {
                        @Override
                        public void run() {
                            // Replays through the private overload with adType -1 and the entry
                            // and show ids left from the last play.
                            playVideoAd(adType);
                        }
                    });
                }

            }

            closeVideo = false;
            reward = null;
        }
    }

    public void showTuiAdvertisement(boolean eventCallback) {
        // Requires init or showJiFenQiangAD to have created the SDK first; adv is null otherwise
        // and after destroy.
        adv.showTuiAdvertisement(eventCallback);
    }

    /**
     * Creates the SDK with the current context when missing, but does not register with EventBus;
     * init does.
     */
    public void showJiFenQiangAD() {
        if (adv == null) {
            adv = new AdverSDK(context);
        }
        adv.showJiFenQiangAD();
    }

    /***********************************************
     *  webview中上传视频广告的状态
     **************************************************/
    private void upVideoStateToH5(int videoState, int advPos, int showPosID) {
        Gson gson = new Gson();
        JsCallBackResultBean resultJson = new JsCallBackResultBean();
        // Status is 0 for success and -1 for failure as called here; data defaults to the show id.
        resultJson.status = String.valueOf(videoState);
        resultJson.data = String.valueOf(showPosID);

        // Overrides apply in order, so show 1418 wins. Example: (0, 67, 1402) sends data "67",
        // while (0, 67, 1418) sends "1418".
        if (advPos == 67) resultJson.data = String.valueOf(67);
        if (showPosID == 1418) resultJson.data = String.valueOf(1418);

        // Builds a call to the page's cbADVideoStatus callback with the JSON payload and runs it
        // in the WebView registered for video ads.
        final String result = WebViewUtils.assembleJSResultTwo("cbADVideoStatus", gson.toJson(resultJson));
        Log.d(TAG, "webviewUtil onMessage:" + result);
        WebViewUtils.evaluateJS(WebViewUtils.videoADWebView, result);
    }
}
