/*
 * Keeps one process-wide manager for rewarded video ads that turns app calls to load, check and
 * show into work on one WindAdRequestController per placement id. Loads pass consent and init
 * checks and then run one at a time: while a load is running, new requests wait in
 * pendingRequests, and loadNextRequest, called back through the proxy interface, starts them in
 * arrival order. Controllers whose adapter is still initialising wait in
 * waitingAdapterControllers, keyed by resolved adapter class name, until the bridge reports init
 * success or failure. Controller events come back through the listener interfaces and are reposted
 * to the main thread for the app listener, and onResume triggers autoload of ready controllers.
 */
package com.selmetix.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.common.report.EventReporter;
import com.selmetix.sdk.base.common.report.ReportEvent;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.utils.ClientMetadata;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.selmetix.windad.LifecycleListener;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.base.WindAdRequestController;
import com.selmetix.windad.base.WindVideoAdBridge;
import com.selmetix.windad.base.WindVideoAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class implements the controller's show, load and proxy callbacks and the bridge's
 * adapter-init callback, and each controller it creates receives this same object for its four
 * callback arguments.
 */
public class WindRewardedVideoAd implements LifecycleListener, WindAdRequestController.WindAdRequestShowLister,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestProxy, WindVideoAdBridge.WindVideoAdBridgeInitListener {
    /**
     * Volatile so the double-checked locking in sharedInstance never hands another thread a partly
     * built object.
     */
    private static volatile WindRewardedVideoAd instance = null;
    private WindRewardedVideoAdListener listener;

    /**
     * Set by onVideoAdLoadStart and cleared by load success, load failure and close. While it is
     * true, loadRequest queues new requests, and loadNextRequest does nothing.
     */
    private boolean loading = false;
    /**
     * Incremented on each load start and never reset in this class; controllers read it through
     * getLoadReadyCount.
     */
    private int loadReadyCount;
    /**
     * One controller per placement id, created on the first accepted load and never removed here.
     * isReady, show and autoLoadAd only see placements that already have an entry.
     */
    private final Map<String, WindAdRequestController> controllers = new HashMap<>(1);

    //等待加载的广告
    private List<WindRewardAdRequest> pendingRequests = new ArrayList<>();
    //等待init完成的实例
    private Map<String, List<WindAdRequestController>> waitingAdapterControllers = new HashMap<>();

    private Map<String, Long> requestTimes;

    /**
     * Static, but assigned in each constructor call. Every listener callback is posted through it,
     * so the app listener runs on the main thread whichever thread the event came from.
     */
    private static Handler mainHandler = null;
    private String adSlotId;

    /**
     * Registers for lifecycle events only if the manager already exists; otherwise the first show
     * creates the manager and registers this object.
     */
    private WindRewardedVideoAd() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (WindAdLifecycleManager.getInstance() != null) {
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        }
    }

    /**
     * Builds the extra map for an event. subErrorCode goes under "platform" and requestId under
     * "load_id", each only when non-empty. totalErrorCode is always stored under "sub_category",
     * even when null.
     */
    private void reportEvent(String eventName, String sigmobPlacementId, String requestId, int adType, String totalErrorCode, String subErrorCode) {
        EventReporter ins = EventReporter.getInstance();
        Map<String, String> extraMap = new HashMap<>();
        if (!TextUtils.isEmpty(subErrorCode)) {
            extraMap.put("platform", subErrorCode);
        }

        if (!TextUtils.isEmpty(requestId)) {
            extraMap.put("load_id", requestId);
        }
        extraMap.put("sub_category", totalErrorCode);
        ins.report(null, "7", adType, sigmobPlacementId, eventName, extraMap);
    }

    /**
     * Shared path for direct loads and for queued requests started from loadNextRequest, so
     * consent is checked again at the time the request actually runs. It returns false only on
     * consent denial or a thrown error; queued, filtered and started requests all return true.
     */
    private boolean loadRequest(WindRewardAdRequest windAdRequest) {
        boolean loadResult = true;
        //首先判断GDPR
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            loadResult = false;
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, windAdRequest.getPlacementId());
        } else {
            // Another load is in progress, so the request waits at the tail of the queue and
            // produces no callback now.
            if (loading) {
                pendingRequests.add(windAdRequest);
            } else {
                try {
                    WindAdRequestController controller = controllers.get(windAdRequest.getPlacementId());
                    // On the first load for a placement, the controller is stored before loadAd so
                    // later loads, isReady and show reuse it.
                    if (controller == null) {
                        controller = new WindAdRequestController(windAdRequest, this, this, this, this);
                        controllers.put(windAdRequest.getPlacementId(), controller);
                        controller.loadAd(false);
                    } else {
                        // An existing controller decides what happens. A load interval does
                        // nothing and gives no callback from here. A ready load interval calls
                        // loadAd(true). Keep going calls loadAd(false). Break queues the request
                        // for loadNextRequest.
                        WindAdRequestController.WindFilter windFilter = controller.judgeWhetherExcuteLoadRequest();
                        switch (windFilter) {
                            case WindFilterLoadInterval:
                                SigmobLog.i("WindFilterLoadInterval");
                                break;
                            case WindFilterReadyLoadInterval:
                                SigmobLog.i("WindFilterReadyLoadInterval");
                                controller.loadAd(true);
                                break;
                            case WindFilterKeepGoing:
                                SigmobLog.i("WindFilterKeepGoing");
                                controller.loadAd(false);
                                break;
                            case WindFilterBreak:
                                pendingRequests.add(windAdRequest);
                                break;
                        }
                    }
                } catch (Throwable th) {
                    // The event is reported with ERROR_SIGMOB_REQUEST, while the listener receives
                    // ERROR_INVALID_ADSLOT_ID.
                    loadResult = false;
                    reportEvent(ReportEvent.REQUEST.getName(), windAdRequest.getPlacementId(), null, windAdRequest.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);

                    ThrowableExtension.printStackTrace(th);
                    onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, windAdRequest.getPlacementId());
                }
            }
        }
        return loadResult;
    }


    /**
     * Lazy singleton using double-checked locking on the class object; the first call also creates
     * the main-thread handler.
     */
    public static WindRewardedVideoAd sharedInstance() {
        if (instance == null) {
            synchronized (WindRewardedVideoAd.class) {
                if (instance == null) {
                    instance = new WindRewardedVideoAd();
                }
            }
        }
        return instance;
    }

    /**
     * Only one listener is held, and a new call replaces the previous one. Each posted callback
     * reads the field when it runs, so a listener set to null drops any events still queued.
     */
    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Converts the older request type and takes the same path as the main loadAd.
     */
    @Deprecated
    public boolean loadAd(WindVideoAdRequest request) {
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    @Deprecated
    public boolean loadAd(WindAdRequest request) {
        return loadAd(WindRewardAdRequest.getWindVideoAdRequest(request));
    }

    /**
     * Checks run in order: null request, empty placement id, consent, SDK init. The first failure
     * reports through onVideoAdLoadFail, which posts to the main thread and also clears loading,
     * and the method returns false. Only a request that passes every check reaches loadRequest.
     */
    public boolean loadAd(WindRewardAdRequest windAdRequest) {
        boolean result = true;
        String placementId = null;
        try {
            if (windAdRequest == null) {
                SigmobLog.e("WindVideoAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, null);
                result = false;
            } else {
                if (TextUtils.isEmpty(windAdRequest.getPlacementId())) {
                    SigmobLog.e("PlacementId with WindAdRequest can't is null");
                    onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, null);
                    result = false;
                } else {
                    placementId = windAdRequest.getPlacementId();
                    //首先判断GDPR
                    if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
                        SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
                        result = false;
                        onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, placementId);
                    } else {
                        if (!WindAds.isInited) {
                            SigmobLog.e("WindAds not initialize");
                            result = false;
                            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                        } else {
                            // Only loads that passed all checks are recorded as a "load" action.
                            ClientMetadata.getInstance().recordAction("load");
                            result = loadRequest(windAdRequest);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // placementId is still null here if the throw came before it was assigned, so the
            // listener then gets a null placement id.
            result = false;
            reportEvent(ReportEvent.REQUEST.getName(), windAdRequest.getPlacementId(), null, windAdRequest.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            ThrowableExtension.printStackTrace(th);
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, placementId);
        }
        return result;
    }

    @Override
    public int getLoadReadyCount() {
        return loadReadyCount;
    }

    // 广告是否有缓存
    public boolean isReady(String sigmobPlacementId) {
        // An unknown placement yields false rather than an error callback.
        WindAdRequestController controller = controllers.get(sigmobPlacementId);
        if (controller != null) {
            return controller.isReady();
        } else {
            return false;
        }
    }

    @Deprecated
    public boolean show(Activity activity, WindVideoAdRequest windVideoAdRequest) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(windVideoAdRequest));
    }

    @Deprecated
    public boolean show(Activity activity, WindAdRequest windAdRequest) {
        return show(activity, WindRewardAdRequest.getWindVideoAdRequest(windAdRequest));
    }

    /**
     * Unlike loadAd, there is no consent check here. Failures come back through onVideoAdPlayError
     * on the main thread. The method returns true as soon as a controller exists and showAd is
     * called, whatever the controller does after that.
     */
    public boolean show(Activity activity, WindRewardAdRequest windAdRequest) {
        boolean result = true;
        if (windAdRequest == null) {
            SigmobLog.e("windAdRequest is null");
            result = false;
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, null);
        } else {
            String placementId = windAdRequest.getPlacementId();
            if (TextUtils.isEmpty(placementId)) {
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                result = false;
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
            } else if (!WindAds.isInited) {
                SigmobLog.e("WindAds not initialize");
                result = false;
                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
            } else {
                // Creates the lifecycle manager from the activity's application on the first show,
                // so later onResume calls reach autoLoadAd.
                if (WindAdLifecycleManager.getInstance() == null) {
                    WindAdLifecycleManager.initalize(activity.getApplication());
                    WindAdLifecycleManager.getInstance().addLifecycleListener(this);
                }
                // Show works only for a placement that has been loaded at least once in this
                // process, since controllers are created only by loadRequest.
                WindAdRequestController controller = controllers.get(placementId);
                if (controller != null) {
                    result = true;
                    controller.showAd(activity);
                } else {
                    SigmobLog.e("can't find  controller object");
                    result = false;
                    onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
                }
            }
        }

        return result;
    }

    /**
     * Each waiting controller loads the first of its own strategies whose raw adapter class equals
     * the given strategy's. The map lookup uses the resolved name from getAdapterClsName, so both
     * must match for a controller to resume.
     */
    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy) {
        //init成功后，让等待该adapter的Controller继续加载
        String adapterClassName = getAdapterClsName(strategy);
        List<WindAdRequestController> waitingControllers = waitingAdapterControllers.get(adapterClassName);
        if (waitingControllers != null) {
            // The entry is removed before the loop, so controllers that re-register during
            // adapterLoad go into a new list instead of the one being walked.
            waitingAdapterControllers.remove(adapterClassName);
            for (WindAdRequestController controller : waitingControllers) {
                List<ADStrategy> strategies = controller.getStrategies();
                // The break means at most one strategy per controller is loaded for each init
                // event.
                for (ADStrategy adStrategy : strategies) {
                    if (TextUtils.equals(adStrategy.getAdapterClass(), strategy.getAdapterClass())) {
                        controller.adapterLoad(adStrategy);
                        break;
                    }
                }
            }
            SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "]");
        }
    }

    /**
     * Waiting controllers are dropped without a callback from this method. They stay in
     * controllers, so a later load can reach them again.
     */
    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        //init失败，移除等待该adapter的Controller
        String adapterClassName = getAdapterClsName(strategy);
        waitingAdapterControllers.remove(adapterClassName);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");

    }

    /**
     * Only controllers whose status is AdStatusReady are asked to autoload; all others are
     * skipped.
     */
    public void autoLoadAd() {
        for (String placementId : controllers.keySet()) {
            WindAdRequestController controller = controllers.get(placementId);
            if (controller.adStatus == AdStatus.AdStatusReady) {
                controller.autoload();
            }
        }
    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        // Posting keeps the listener on the main thread and lets the caller return before the
        // listener runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPreLoadSuccess |" + placementId);
                    listener.onVideoAdPreLoadSuccess(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPreLoadFail  " + placementId);
                    listener.onVideoAdPreLoadFail(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    /**
     * Start is not forwarded to the listener. It only marks a load as running, so further
     * loadRequest calls queue, and it bumps the shared count.
     */
    @Override
    public void onVideoAdLoadStart(final String placementId) {
        loading = true;
        loadReadyCount++;
    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        // Clearing the flag lets the next loadRequest or loadNextRequest start a load instead of
        // queueing.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    listener.onVideoAdLoadSuccess(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Load Success");
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        // Validation failures in loadAd and loadRequest also go through here, so they clear
        // loading as well.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error + "|" + placementId);
                    listener.onVideoAdLoadError(error, placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayStart |" + placementId);
                    listener.onVideoAdPlayStart(placementId);
                }
            }
        });

        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayEnd |" + placementId);
                    listener.onVideoAdPlayEnd(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {

    }

    @Override
    public void onVideoAdClicked(final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClicked |" + placementId);
                    listener.onVideoAdClicked(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed(final WindRewardInfo closeInfo, final String placementId) {
        // Closing clears loading, so queued requests can start on the next loadNextRequest.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // closeInfo.toString() runs on the main thread inside the posted task, only
                    // when a listener is set.
                    SigmobLog.i("onVideoAdClosed " + closeInfo.toString() + "|" + placementId);
                    listener.onVideoAdClosed(closeInfo, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    listener.onVideoAdPlayError(error, placementId);
                }
            }
        });
    }


    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Each time a tracked activity resumes, ready placements get a chance to autoload.
        autoLoadAd();
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    /**
     * Prefers the strategy's own adapter class if Class.forName can load it. Otherwise it maps the
     * strategy name to a fixed class name that is not checked for presence. A name not in the
     * switch gives null, which then becomes a null key in waitingAdapterControllers.
     */
    @Override
    public String getAdapterClsName(ADStrategy strategy) {
        String adapterName = strategy.getAdapterClass();
        if (!TextUtils.isEmpty(adapterName)) {
            try {
                // Only checks that the class can be loaded; the resolved class object is
                // discarded.
                Class.forName(adapterName);
                return adapterName;
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // The switch uses the name's string value, so a null name throws NullPointerException
        // here.
        switch (strategy.getName()) {
            case "sigmob":
                adapterName = SigmobRewardVideoAdAdapter.class.getName();
                break;

            case "admob":
                adapterName = "com.sigmob.Admob.GoogleAdmobRewardVideoAdapter";
                break;
            case "facebookaudiencenetwork":
                adapterName = "com.sigmob.Facebookaudiencenetwork.FacebookRewardVideoAdapter";
                break;
            case "vungle":
                adapterName = "com.sigmob.Vungle.VungleRewardVideoAdapter";
                break;
            case "ironsource":
                adapterName = "com.sigmob.Ironsource.IronsourceRewardVideoAdapter";
                break;
            case "applovin":
                adapterName = "com.sigmob.AppLovin.AppLovinRewardVideoAdapter";
                break;
            case "unityads":
                adapterName = "com.sigmob.UnityAds.UnityAdsRewardVideoAdapter";
                break;
            case "mintegral":
                adapterName = "com.sigmob.Mintegral.MintegralRewardVideoAdapter";
                break;
            default:
                adapterName = null;
                break;
        }
        return adapterName;
    }

    /**
     * Starts at most one pending request per call, and only when no load is running. Requests are
     * taken oldest first.
     */
    @Override
    public void loadNextRequest() {
        //需要继续加载
        if (!loading) {
            if (pendingRequests.size() > 0) {
                WindRewardAdRequest request = pendingRequests.get(0);
                // The request is removed before it is loaded, so if loadRequest queues it again it
                // goes to the tail instead of staying at the head twice.
                pendingRequests.remove(0);
                loadRequest(request);
            }
        }
    }

    /**
     * Appends the controller under its resolved adapter name. There is no duplicate check, so a
     * controller added twice gets adapterLoad twice when init succeeds.
     */
    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy, WindAdRequestController controller) {
        String adapterClassName = getAdapterClsName(strategy);
        List<WindAdRequestController> waitingControllers = waitingAdapterControllers.get(adapterClassName);
        if (waitingControllers == null) {
            waitingControllers = new ArrayList<>();
        }
        waitingControllers.add(controller);
        // The put is needed when the list was just created; for an existing list it stores the
        // same object again.
        waitingAdapterControllers.put(adapterClassName, waitingControllers);
    }


}
