/*
 * Builds and caches one Retrofit client per numeric host type and hands out a typed API service
 * for each. Each getter calls initRetrofit with its type. On a cache miss, initRetrofit builds an
 * OkHttp client with the shared interceptors, binds it to the host that getHost takes from the
 * static DOMAIN_ fields, caches the Retrofit and creates the matching service into an instance
 * field. The lazily created singleton builds type 1 in its constructor. reseat empties the cache,
 * so the next getter call rebuilds its client from the current domain values.
 */
package com.dalsalia.protostar.net;

import android.util.SparseArray;

import com.dalsalia.protostar.net.interceptor.LoggerInterceptor;
import com.dalsalia.protostar.net.interceptor.ParamsInterceptor;
import com.dalsalia.protostar.net.service.DomainService;
import com.dalsalia.protostar.net.service.JoinRoomService;
import com.dalsalia.protostar.net.service.LogUploadService;
import com.dalsalia.protostar.net.service.MediaSteamingService;
import com.dalsalia.protostar.net.service.OauthVerifyService;
import com.dalsalia.protostar.net.service.PushService;
import com.dalsalia.protostar.net.service.ThirdParty;
import com.dalsalia.protostar.net.service.VerifyService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitManager {
    /**
     * Mutable, and read only when a client is built. A new value takes effect for a type only
     * before that type's first getter call or after reseat().
     */
    public static String DOMAIN_API = "https://api.app.studio.example";
    // The other hosts, read the same way (runs point each at the stand-in).
    public static String DOMAIN_H5 = "https://h5.app.studio.example", DOMAIN_VISITOR = "https://visitor.studio.example",
            DOMAIN_ACTIVE = "https://active.studio.example", DOMAIN_PUSH = "https://push.notify.example",
            DOMAIN_THIRD_PARTY = "http://third-party-api.studio.example", DOMAIN_LOG = "https://log.app.studio.example";

    /**
     * volatile lets the unlocked check in getInstance see an instance that another thread has
     * fully constructed and published.
     */
    private static volatile RetrofitManager instance;

    public static RetrofitManager getInstance() {
        // The first check skips the lock once the singleton exists. The second check, inside the
        // lock, stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (RetrofitManager.class) {
                if (instance == null) {
                    instance = new RetrofitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the cached Retrofits, not the service fields. The next getter call finds an
     * empty slot and replaces its service, but service objects already handed out keep their old
     * client and host.
     */
    public synchronized void reseat() {
        sRetrofits.clear();
    }

    private RetrofitManager() {
        initRetrofit(1);
    }

    /**
     * Keyed by type number rather than by host, so types 3 and 10, and types 11 and 12, get
     * separate clients even though each pair shares a domain.
     */
    private static SparseArray<Retrofit> sRetrofits = new SparseArray<Retrofit>();
    private DomainService mDefautService;
    private MediaSteamingService mMediaSteamingService;
    private VerifyService mVerifyService;
    private ThirdParty mThirdParty;
    private OauthVerifyService mOauthVerifyService;

    private JoinRoomService mJoinRoomService;

    private PushService mPushService;

    private LogUploadService mLogUploadService;


    /**
     * Types 9 and 10 use the domain without an added slash. Types 5, 6, 8 and any unlisted number
     * fall back to DOMAIN_API, and types 11 and 12 both give DOMAIN_LOG plus "/".
     */
    private String getHost(int type) {
        String host = "";
        switch (type) {
            case 1:
                host = DOMAIN_API + "/";
                break;
            case 2:
                host = DOMAIN_H5 + "/";
                break;
            case 3:
                host = DOMAIN_VISITOR + "/";
                break;
            case 4:
                host = DOMAIN_ACTIVE + "/";
                break;
            case 7:
                host = DOMAIN_PUSH + "/";
                break;
            case 9:
                host = DOMAIN_THIRD_PARTY;
                break;
            case 10:
                host = DOMAIN_VISITOR;
                break;
            case 11:
            case 12:
                host=DOMAIN_LOG + "/";
                break;
            default:
                host = DOMAIN_API + "/";
                break;
        }
        return host;
    }

    /**
     * Does nothing when a Retrofit for this type is already cached. That is why every getter can
     * call it each time, and why a service field is assigned only when its Retrofit is built.
     * Synchronized, so a getter on another thread waits until the service field is assigned.
     */
    private synchronized void initRetrofit(int type) {
        Retrofit mRetrofit = sRetrofits.get(type);
        if (mRetrofit == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new ParamsInterceptor());
            // Type 4 is the only client built without LoggerInterceptor. ParamsInterceptor is
            // added first, so OkHttp runs it before the logger on every request.
            if (type != 4) {
                builder.addInterceptor(new LoggerInterceptor());
            }
            OkHttpClient mOkHttpClient = builder.build();
            // Scalars is registered before Gson because Retrofit uses the first converter that
            // accepts a type. String and primitive bodies therefore go to Scalars and all others
            // to Gson.
            mRetrofit = new Retrofit
                    .Builder()
                    .baseUrl(getHost(type))
                    .client(mOkHttpClient)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            sRetrofits.put(type, mRetrofit);
            switch (type) {
                case 1://默认Domain
                    mDefautService = mRetrofit.create(DomainService.class);
                    break;
                case 3:
                    mVerifyService = mRetrofit.create(VerifyService.class);
                    break;
                case 4:
                    mMediaSteamingService = mRetrofit.create(MediaSteamingService.class);
                    break;
                case 7:
                    mPushService = mRetrofit.create(PushService.class);
                    break;
                case 9:
                    mThirdParty = mRetrofit.create(ThirdParty.class);
                    break;
                case 10:
                    mOauthVerifyService = mRetrofit.create(OauthVerifyService.class);
                    break;
                case 11:
                    mJoinRoomService = mRetrofit.create(JoinRoomService.class);
                    break;
                case 12:
                    mLogUploadService = mRetrofit.create(LogUploadService.class);
                    break;
                default:
                    mDefautService = mRetrofit.create(DomainService.class);
                    break;
            }
        }
    }

    /**
     * The constructor already built type 1, so this call finds it cached unless reseat ran in
     * between.
     */
    public DomainService getDefautService() {
        initRetrofit(1);
        return mDefautService;
    }

    public MediaSteamingService getMediaSteamingService() {
        initRetrofit(4);
        return mMediaSteamingService;
    }

    public VerifyService getVerifyService() {
        initRetrofit(3);
        return mVerifyService;
    }

    public PushService getPushService() {
        initRetrofit(7);
        return mPushService;
    }

    public ThirdParty getThirdParty() {
        initRetrofit(9);
        return mThirdParty;
    }

    public OauthVerifyService getOauthVerify() {
        initRetrofit(10);
        return mOauthVerifyService;
    }

    public JoinRoomService getJoinRoom() {
        initRetrofit(11);
        return mJoinRoomService;
    }

    public LogUploadService getLogUploadService() {
        initRetrofit(12);
        return mLogUploadService;
    }

}
