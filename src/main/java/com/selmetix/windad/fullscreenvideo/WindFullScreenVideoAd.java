/*
 * Keeps one shared object that loads, shows and checks full-screen video ads, with one
 * WindAdRequestController per placement id. Each controller reports back through the callback
 * interfaces this class implements. A single loading flag orders loads across all placements: a
 * request that arrives during a load, or that its controller filters as WindFilterBreak, is queued
 * and later taken one at a time by loadNextRequest. Controllers waiting for an ad adapter to
 * initialize are grouped by resolved adapter class name; they resume when that adapter succeeds
 * and are dropped when it fails. Every call to the app listener is posted to the main looper, and
 * resuming an activity auto-loads the ready controllers.
 */
package com.selmetix.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selmetix.sdk.base.common.SDKConfig;
import com.selmetix.sdk.base.common.point.PointCategory;
import com.selmetix.sdk.base.common.point.PointReporter;
import com.selmetix.sdk.base.common.logging.SigmobLog;
import com.selmetix.sdk.base.common.utils.ClientMetadata;
import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.sdk.base.models.AdStatus;
import com.selmetix.windad.Adapter.SigmobRewardVideoAdAdapter;
import com.selmetix.windad.LifecycleListener;
import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdLifecycleManager;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.base.WindAdRequestController;
import com.selmetix.windad.base.WindVideoAdBridge;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindFullScreenVideoAd implements LifecycleListener, WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestProxy, WindAdRequestController.WindAdRequestShowLister, WindVideoAdBridge.WindVideoAdBridgeInitListener {
    /**
     * Volatile so that the double-checked locking in sharedInstance never hands another thread a
     * half-built object.
     */
    private static volatile WindFullScreenVideoAd instance = null;
    /**
     * Bound to the main looper, so every listener callback posted through it runs on the UI thread
     * whichever thread reported the event.
     */
    private static Handler mainHandler = null;
    /**
     * Set by onVideoAdLoadStart and cleared by load success, load failure or ad close; while it is
     * true, loadRequest queues new requests instead of starting them.
     */
    private boolean loading = false;

    /**
     * FIFO queue: loadNextRequest always takes index 0, and loadRequest appends at the end.
     */
    private List<WindFullScreenAdRequest> waitingRequests = new ArrayList<>();

    /**
     * Created lazily on a placement's first load and reused afterwards; show and isReady only look
     * here, so a placement that was never loaded cannot be shown.
     */
    private final Map<String,WindAdRequestController> controllers = new HashMap<>(1);

    /**
     * Keyed by getAdapterClsName; a strategy that resolves to no name uses the null key, which
     * HashMap accepts.
     */
    private Map<String,List<WindAdRequestController>> adapterWaitQueues = new HashMap<>();

    /**
     * Read inside each posted runnable, so the listener set when the runnable runs gets the event;
     * while it is null, events are dropped.
     */
    private WindFullScreenVideoAdListener listener;

    private WindFullScreenVideoAd() {
        mainHandler = new Handler(Looper.getMainLooper());

        // If the lifecycle manager does not exist yet, show registers this object later, once it
        // has an activity to initialize the manager with.
        if(WindAdLifecycleManager.getInstance() != null) {
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        }
    }

    public static WindFullScreenVideoAd sharedInstance() {
        if (instance == null) {
            synchronized (WindFullScreenVideoAd.class) {
                if (instance == null) {
                    instance = new WindFullScreenVideoAd();
                }
            }
        }
        return instance;
    }


    /**
     * 对处于就绪状态的广告执行自动加载
     */
    public void autoLoadAd() {
        // Only controllers in AdStatusReady are asked to autoload; controllers in any other state
        // are left alone.
        for (String placementId : controllers.keySet()) {
            WindAdRequestController controller = controllers.get(placementId);
            if (controller.adStatus == AdStatus.AdStatusReady) {
                controller.autoload();
            }
        }
    }


    /**
     * The message goes under "platform" and the request id under "load_id", each only when
     * non-empty; the error code always goes under "sub_category".
     */
    private void reportEvent(String eventName, String placementId, String requestId, int adType, String errorCode, String message) {
        Map<String, String> extra = new HashMap<>();
        if (!TextUtils.isEmpty(message)) {
            extra.put("platform", message);
        }

        if (!TextUtils.isEmpty(requestId)) {
            extra.put("load_id", requestId);
        }

        extra.put("sub_category", errorCode);
        PointReporter.getInstance().report(null, "7", adType, placementId, eventName, extra);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resuming any tracked activity re-triggers autoload, which needs this object to have been
        // registered with WindAdLifecycleManager.
        this.autoLoadAd();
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


    /**
     * A true result means the request was accepted, not that it loaded: it is also true when the
     * request was queued or skipped by WindFilterLoadInterval.
     */
    private boolean loadRequest(WindFullScreenAdRequest request){
        // The consent check is repeated here because loadNextRequest calls this method directly
        // and skips the checks in loadAd. Loading stops when consent is DENIED, or UNKNOW inside a
        // GDPR region.
        if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
            SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, request.getPlacementId());
            return false;
        }

        /// 检查是否达到请求资格
        if (loading) {
            // Another placement's load is running, so this request waits. The method still returns
            // true.
            waitingRequests.add(request);

        } else {
            try {
                WindAdRequestController controller = controllers.get(request.getPlacementId());
                if(controller == null){
                     // This object fills every callback role of the new controller, so controller
                     // events come back to the methods below.
                     controller = new WindAdRequestController(request,this, this,this, this);

                    controllers.put(request.getPlacementId(),controller);
                    controller.loadAd(false);
                }else{
                    // Only an existing controller decides: KeepGoing loads normally,
                    // ReadyLoadInterval loads with true, Break queues the request, and
                    // LoadInterval does nothing while the method still returns true.
                    WindAdRequestController.WindFilter filter = controller.judgeWhetherExcuteLoadRequest();
                    switch (filter){
                        case WindFilterKeepGoing:
                            SigmobLog.i("WindFilterKeepGoing");
                            controller.loadAd(false);
                            break;
                        case WindFilterBreak:
                            waitingRequests.add(request);
                            break;
                        case WindFilterReadyLoadInterval:
                            SigmobLog.i("WindFilterReadyLoadInterval");
                            controller.loadAd(true);
                            break;
                        case WindFilterLoadInterval:
                            SigmobLog.i("WindFilterLoadInterval");
                            break;
                        default:
                            break;
                    }
                }

            } catch (Throwable th) {
                // Any throw while creating or driving a controller is reported as a REQUEST event,
                // then sent to the listener as ERROR_INVALID_ADSLOT_ID.
                reportEvent(PointCategory.REQUEST.getValue(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
                ThrowableExtension.printStackTrace(th);
                onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, request.getPlacementId());
                return false;
            }

        }

        return true;
    }

    /**
     * Checks run in a fixed order: null request, empty placement id, consent, SDK init. The first
     * failure posts a load error and returns false, so a later check never runs.
     */
    public boolean loadAd(WindFullScreenAdRequest request) {
        String placementId = null;
        try {
            if (request == null) {
                SigmobLog.e("WindFullScreenAdRequest can't is null");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, null);
                return false;
            }

            if (TextUtils.isEmpty(request.getPlacementId())) {
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                // placementId is still null at this point, so the listener receives null along
                // with the empty-id error.
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
                return false;
            }

            placementId = request.getPlacementId();

            if (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.DENIED || (WindAds.sharedAds().getUserGDPRConsentStatus() == WindConsentStatus.UNKNOW && SDKConfig.sharedInstance().is_gdpr_region())) {
                SigmobLog.e(WindAdError.ERROR_SIGMOB_GDPR_DENIED.toString());
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_GDPR_DENIED, placementId);
                return false;
            }

            if (!WindAds.isInited) {
                SigmobLog.e("WindAds not initialize");
                onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, placementId);
                return false;
            }

            // The "load" action is recorded on the client metadata before the request is sent out.
            ClientMetadata.getInstance().setAction("load");

            return loadRequest(request);

        } catch (Throwable th) {
            reportEvent(PointCategory.REQUEST.getValue(), request.getPlacementId(), null, request.getAdType(), WindAdError.ERROR_SIGMOB_REQUEST.toString(), null);
            ThrowableExtension.printStackTrace(th);
            onVideoAdLoadFail(WindAdError.ERROR_INVALID_ADSLOT_ID, placementId);
        }

        return false;

    }


    /**
     * Returns true once a controller exists and showAd has been called; any later play failure
     * comes back through onVideoAdPlayError, not through this result.
     */
    public boolean show(Activity activity, WindFullScreenAdRequest request) {
        if (request == null) {
            SigmobLog.e("WindFullScreenAdRequest is null");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, null);
            return false;
        }

        String placementId = request.getPlacementId();

        if (TextUtils.isEmpty(placementId)) {
            SigmobLog.e("PlacementId with WindFullScreenAdRequest can't is null");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, placementId);
            return false;
        }

        if (!WindAds.isInited) {
            SigmobLog.e("WindAds not initialize");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY_CHECK_FAIL, placementId);
            return false;
        }

        // Lazily creates the lifecycle manager from the showing activity's application, so that
        // onResume autoloading still works when the manager was absent at construction.
        if(WindAdLifecycleManager.getInstance() == null ){
            WindAdLifecycleManager.initalize(activity.getApplication());
            WindAdLifecycleManager.getInstance().addLifecycleListener(this);
        }

        WindAdRequestController controller = controllers.get(placementId);
        if(controller != null){
            controller.showAd(activity);
            return true;
        }else{
            SigmobLog.e("can't find  controller object");
            onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
            return false;
        }
    }

    /**
     * Returns false for a placement with no controller, which covers any placement never passed to
     * loadAd.
     */
    public boolean isReady(String placementId) {
        WindAdRequestController controller = controllers.get(placementId);
        if(controller != null){
           return controller.isReady();
        }
        return false;
    }


    @Override
    public void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy) {
        // The queue is removed before the controllers are resumed. Each waiting controller reloads
        // with its first strategy whose raw adapter class equals the one that just initialized.
        String adapterClassName = getAdapterClsName(strategy);
        List<WindAdRequestController> waitingControllers = adapterWaitQueues.get(adapterClassName);
        if (waitingControllers != null) {
            adapterWaitQueues.remove(adapterClassName);
            for (WindAdRequestController controller : waitingControllers) {
                for(ADStrategy adStrategy :controller.getStrategies()){
                    if (TextUtils.equals(adStrategy.getAdapterClass(), strategy.getAdapterClass())){
                        controller.adapterLoad(adStrategy);
                        break;
                    }
                }
            }
            SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "]");
        }
    }

    @Override
    public void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        String adapterClassName = getAdapterClsName(strategy);
        // Controllers waiting on a failed adapter are removed without any callback, so no
        // adapterLoad reaches them for this adapter.
        adapterWaitQueues.remove(adapterClassName);
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");
    }

    @Override
    public String getAdapterClsName(ADStrategy strategy){
        // A declared adapter class is used only if Class.forName can load it; otherwise the
        // strategy name decides, and only "sigmob" maps to a class. Example: class missing and
        // name "sigmob" gives SigmobRewardVideoAdAdapter; any other name gives null.
        String adapterClassName = strategy.getAdapterClass();
        if (!TextUtils.isEmpty(adapterClassName)) {
            try {
                Class.forName(adapterClassName);
                return adapterClassName;
            } catch (ClassNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        switch (strategy.getName()) {
            case "sigmob":
                return SigmobRewardVideoAdAdapter.class.getName();
        }
        return null;
    }
    @Override
    public void addLoadAdQueueWaitAdapterInitComplete(ADStrategy strategy,WindAdRequestController controller) {
        // Appends to the list for the resolved name, creating it if needed, and duplicates are
        // kept: a controller added twice gets adapterLoad twice on success.
        String adapterClassName = this.getAdapterClsName(strategy);
        List<WindAdRequestController> waitingControllers = this.adapterWaitQueues.get(adapterClassName);
        if (waitingControllers == null) {
            waitingControllers = new ArrayList<>();
        }
        waitingControllers.add(controller);
        this.adapterWaitQueues.put(adapterClassName, waitingControllers);
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // Clearing the flag lets the next loadRequest start at once instead of queueing.
        loading = false;
        mainHandler.post( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadSuccess |" + placementId);
                    listener.onFullScreenVideoAdLoadSuccess(placementId);
                }
            }
        });

        SigmobLog.i("notify VideoAd Load Success");
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {

        // A preload result leaves the loading flag unchanged.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPreLoadSuccess |" + placementId);
                    listener.onFullScreenVideoAdPreLoadSuccess(placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdLoadFail(WindAdError error, String placementId) {
        // The validation failures in loadAd and loadRequest also come here, so each of them resets
        // the loading flag too.
        loading = false;

        mainHandler.post( new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdLoadFail " + error + "|" + placementId);
                    listener.onFullScreenVideoAdLoadError(error, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPreLoadFail  "  + placementId);
                    listener.onFullScreenVideoAdPreLoadFail(placementId);
                }
            }
        });

        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        // Only forwards the event; the loading flag is unchanged.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayStart |" + placementId);
                    listener.onFullScreenVideoAdPlayStart(placementId);
                }
            }
        });
        SigmobLog.i("notify VideoAd Pre Load fail");
    }

    @Override
    public void onVideoAdPlayError(WindAdError error, String placementId) {
        // Controller-side play errors reach the listener's onFullScreenVideoAdPlayError, the same
        // method used by the checks in show.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    listener.onFullScreenVideoAdPlayError(error, placementId);
                }
            }
        });

    }



    @Override
    public void onVideoAdPlayEnd(String placementId) {
        // End of playback is forwarded; completion (next method) is not.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayEnd |" + placementId);
                    listener.onFullScreenVideoAdPlayEnd(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {



    }

    @Override
    public void onVideoAdClicked(String placementId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdClicked |" + placementId);
                    listener.onFullScreenVideoAdClicked(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo info, String placementId) {
        // Closing also clears loading; the reward info is ignored and only the placement id
        // reaches the listener.
        loading = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFullScreenVideoAdClosed(placementId);
                }
            }
        });
    }


    public void onFullScreenVideoAdPlayError(WindAdError error, String placementId) {
        // Used by the checks in show, which fail before any controller is involved.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onFullScreenVideoAdPlayError " + error + "|" + placementId);
                    listener.onFullScreenVideoAdPlayError(error, placementId);
                }
            }
        });
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        // One listener serves every placement; setting a new one replaces the old one for events
        // not yet delivered.
        this.listener = listener;
    }

    //开始加载广告的累计次数
    @Override
    public int getLoadReadyCount() {
        // Only ever increases, once per onVideoAdLoadStart, and is never reset for the life of the
        // shared object.
        return loadReadyCount;
    }

    private int loadReadyCount;

    @Override
    public void onVideoAdLoadStart(String placementId) {
        // Marks a load as running, so loadRequest queues new requests until a success, failure or
        // close clears the flag.
        loading = true;
        loadReadyCount++;

    }

    @Override
    public void loadNextRequest() {
        // Takes at most one request per call, and only while idle. Example: queue [A,B] with
        // loading false removes A and loads it. If A's controller answers Break, A is appended
        // again, giving [B,A].
        if(!loading && waitingRequests.size() > 0){
            WindFullScreenAdRequest request = waitingRequests.get(0);
            waitingRequests.remove(0);
            loadRequest(request);
        }

    }
}
