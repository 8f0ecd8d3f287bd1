/*
 * Picks the request address for each remote endpoint the SDK calls: ad config, cloud config,
 * statistics, switch config, several ad request and stat APIs, and an offer-wall address. Most
 * getters read two stored server flags through LogPreferenceHelper on each call, checking UAT
 * before debug and falling back to the online address, so no call order is needed. When a
 * non-online server is picked, a one-time toast is queued on the main thread, guarded by the
 * shared sToastShown flag. Every returned address then passes through at(), which can reroute it
 * under the host in DOMAIN_AD.
 */
package com.dalsalia.huyusdk.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalsalia.huyusdk.sharedpreference.LogPreferenceHelper;
import com.dalsalia.huyusdk.utils.AndroidUtils;

public class HttpUrlManager {
    /**
     * Setting: when set (the tests and the start set the stand-in server's address), each fixed
     * address below is reached under this host, its own host kept as the first path part.
     */
    public static String DOMAIN_AD = null;

    private static String at(String url) {
        return DOMAIN_AD == null ? url : DOMAIN_AD + url.substring(url.indexOf("//") + 1);
    }

    /**
     * Each endpoint has three fixed variants: online, debug and UAT. The getter for that endpoint
     * chooses among them by the stored server flags.
     */
    private static final String ONLINE_CLOUD_CONFIG = "https://config.example/conf/index";
    private static final String DEBUG_CLOUD_CONFIG = "http://203.0.113.10:8081/conf/index";
    private static final String UAT_CLOUD_CONFIG = "http://uat.example/conf/index";

    private static final String ONLINE_STATISTICS = "https://log.example/stat/index";
    private static final String DEBUG_STATISTICS = "http://203.0.113.10:8081/stat/index";
    private static final String UAT_STATISTICS = "http://uat.example/stat/index";

    private static final String ONLINE_AD_CONFIG = "https://config.example/ads/index";
    private static final String DEBUG_AD_CONFIG = "http://203.0.113.10:8081/ads/index";
    private static final String UAT_AD_CONFIG = "http://uat.example/ads/index";

    private static final String ONLINE_SWITCH_CONFIG = "https://log.example/conf/admodule";
    private static final String DEBUG_SWITCH_CONFIG = "http://203.0.113.10:8081/conf/admodule";
    private static final String UAT_SWITCH_CONFIG = "http://uat.example/conf/admodule";

    /**
     * For this endpoint and the stat endpoint below, the UAT and online strings are equal, so
     * choosing UAT changes only the toast, not the host.
     */
    private static final String ONLINE_ZHIKE_API = "https://api-two.example/ad/dsp/server/v1/reqAd";
    private static final String DEBUG_ZHIKE_API = "https://apitest.example/ad/dsp/server/v1/reqAd";
    private static final String UAT_ZHIKE_API = "https://api-two.example/ad/dsp/server/v1/reqAd";

    private static final String ONLINE_ZHIKE_STAT_API = "https://api-two.example/ad/dsp/server/stat/v1/index";
    private static final String DEBUG_ZHIKE_STAT_API = "https://apitest.example/ad/dsp/server/stat/v1/index";
    private static final String UAT_ZHIKE_STAT_API = "https://api-two.example/ad/dsp/server/stat/v1/index";

    private static final String ONLINE_YOUDAO_API = "https://api-one.example/ad/api/v1/adrequest/1";
    private static final String DEBUG_YOUDAO_API = "https://apitest.example/ad/api/v1/adrequest/1";
    private static final String UAT_YOUDAO_API = "http://203.0.113.20:7004/ad/api/v1/adrequest/1";

    private static final String ONLINE_ONEWAY_API = "https://api-one.example/ad/api/v1/adrequest/4";
    private static final String DEBUG_ONEWAY_API = "https://apitest.example/ad/api/v1/adrequest/4";
    private static final String UAT_ONEWAY_API = "http://172.16.81.128:7004/ad/api/v1/adrequest/4";

    private static final String ONLINE_XIANG_WAN_URL = "https://config.example/offerWall/url";
    private static final String DEBUG_XIANG_WAN_URL = "http://203.0.113.10:8081/offerWall/url";
    private static final String UAT_XIANG_WAN_URL = "http://uat.example/offerWall/url";

    /**
     * One flag shared by all getters, so at most one toast appears per process, whichever getter
     * or server kind comes first. It is read and set only inside runnables run on the main looper,
     * which run one at a time, so two queued toasts cannot both pass the check.
     */
    private static boolean sToastShown = false;

    /**
     * Ad config address. Each call re-reads the preferences, so flipping the server flags takes
     * effect on the next request without restarting. The branch layout here is repeated by the
     * getters below, which differ only in the constants they return.
     */
    public static String getADConfigUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            // Posting to the main looper lets the getter run on any thread, since a Toast needs a
            // looper thread. The toast appears after this method has already returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The check sits inside the runnable rather than around the post, so a
                    // runnable is still queued on every call while UAT or debug is on; once the
                    // flag is set, these runnables do nothing.
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(UAT_AD_CONFIG);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_AD_CONFIG);
        }
        // Neither flag set: the online address, with no toast.
        return at(ONLINE_AD_CONFIG);
    }

    /**
     * Cloud config address, chosen the same way as the ad config address: UAT first, then debug,
     * else online.
     */
    public static String getCloudConfigUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return at(UAT_CLOUD_CONFIG);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_CLOUD_CONFIG);
        }
        return at(ONLINE_CLOUD_CONFIG);
    }

    /**
     * Statistics address. Unlike getServiceAdId below, this one also honours the UAT flag and can
     * queue a toast.
     */
    public static String getStatisticsUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(UAT_STATISTICS);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_STATISTICS);
        }
        return at(ONLINE_STATISTICS);
    }


    /**
     * Ad request address for the "adrequest/1" path, chosen by the same UAT, then debug, then
     * online order.
     */
    public static String getYoudaoUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(UAT_YOUDAO_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_YOUDAO_API);
        }
        return at(ONLINE_YOUDAO_API);
    }

    /**
     * Same selection for the "adrequest/4" path; it differs from the getter above only in the
     * trailing path number.
     */
    public static String getOnewayUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(UAT_ONEWAY_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_ONEWAY_API);
        }
        return at(ONLINE_ONEWAY_API);
    }


    /**
     * Ad request address; per the constants, only the debug flag leads to a different host here.
     */
    public static String getZhiKeUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return at(UAT_ZHIKE_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_ZHIKE_API);
        }
        return at(ONLINE_ZHIKE_API);
    }

    /**
     * Stat address paired with the getter above; it follows the same selection and the same equal
     * UAT and online values.
     */
    public static String getZhiKeStatUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return at(UAT_ZHIKE_STAT_API);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_ZHIKE_STAT_API);
        }
        return at(ONLINE_ZHIKE_STAT_API);
    }

    /**
     * Switch config address under "conf/admodule", on the statistics host rather than the config
     * host in the online case.
     */
    public static String getSwitchConfigUrl() {
        if (LogPreferenceHelper.isUatServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告UAT服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            return at(UAT_SWITCH_CONFIG);
        } else if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!sToastShown) {
                        sToastShown = true;
                        Toast.makeText(AndroidUtils.getApplicationContext(), "正在使用广告测试服务器", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return at(DEBUG_SWITCH_CONFIG);
        }
        return at(ONLINE_SWITCH_CONFIG);
    }

    /**
     * Ignores both server flags and queues no toast: it always returns the online offer-wall
     * address, still passed through at() so DOMAIN_AD rerouting applies.
     */
    public static String getXiangWanUrl() {
        return at(ONLINE_XIANG_WAN_URL);
    }

    /**
     * Returns a statistics address, not the ad config address. Only the debug flag is consulted:
     * with only UAT set, the online statistics address is returned. No toast is queued here.
     */
    public static String getServiceAdId() {
        if (LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext())) {
            return at(DEBUG_STATISTICS);
        }
        return at(ONLINE_STATISTICS);
    }
}
