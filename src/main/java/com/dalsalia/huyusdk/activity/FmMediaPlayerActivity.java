/*
 * Plays a rewarded video ad full screen on a TextureView, then swaps to an HTML end card in a
 * WebView, sending tracking pings along the way. onCreate reads the ApiResult passed by
 * showActivity, fills the bar views, wires the click, mute and close handlers, picks a cached file
 * or the remote URL as the data source, calls prepareAsync and arms a timeout. onPrepared cancels
 * the timeout, starts playback and a half-second tick that updates the countdown and fires
 * checkpoint trackers. Completion, error and timeout each end in showEndCardHtml and report to the
 * static RewardAdListener taken from ApiRewardVideoAD. The static adSource (1 or 2) picks which
 * URL fields and tracker lists are read, and clicks lead to a deep link, an app launch, an APK
 * download and install, or a WebViewActivity page.
 */
package com.dalsalia.huyusdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.dalsalia.huyusdk.R;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.ApiResult;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.fm.ApiRewardVideoAD;
import com.dalsalia.huyusdk.fm.DownloadInfo;
import com.dalsalia.huyusdk.fm.JCResizeTextureView;
import com.dalsalia.huyusdk.fm.NotificationUtil;
import com.dalsalia.huyusdk.fm.RewardAdListener;
import com.dalsalia.huyusdk.utils.AppDirHelper;
import com.dalsalia.huyusdk.utils.InstallUtils;
import com.dalsalia.huyusdk.utils.Md5Utils;
import com.dalsalia.huyusdk.utils.PicassoUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The JavaScript lint warning is suppressed because initializeSettings turns JavaScript on for the
 * end card page loaded into mWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FmMediaPlayerActivity extends AppCompatActivity {

    /**
     * Playback states hold distinct bit values, but mCurrentState is only ever assigned one of
     * them at a time and compared by equality, never tested as a bit mask.
     */
    private static final int MEDIA_PLAYER_STATE_ERROR = 0;
    private static final int MEDIA_PLAYER_IDLE = 1;
    private static final int MEDIA_PLAYER_INITIALIZED = 1 << 1;//2
    private static final int MEDIA_PLAYER_PREPARING = 1 << 2;//4
    private static final int MEDIA_PLAYER_PREPARED = 1 << 3;//8
    private static final int MEDIA_PLAYER_STARTED = 1 << 4;//16
    private static final int MEDIA_PLAYER_PAUSED = 1 << 5;//32
    private static final int MEDIA_PLAYER_STOPPED = 1 << 6;//64
    private static final int MEDIA_PLAYER_PLAYBACK_COMPLETE = 1 << 7;//128
    /**
     * Gates the mute toggle and the lifecycle pause and resume: onPause pauses only STARTED,
     * onResume restarts only PAUSED, so a player that is still preparing, complete or in error is
     * left untouched.
     */
    private int mCurrentState = MEDIA_PLAYER_IDLE;


    /**
     * Shows whole seconds left; it is hidden in onCreate and made visible only in onPrepared, then
     * refreshed by mTickRunnable.
     */
    private TextView mTickTextView;

    private ImageView mBackgroundView;
    /**
     * Video is drawn onto this view's SurfaceTexture; its listener in onCreate wraps the texture
     * in mSurface and hands it to the player.
     */
    private JCResizeTextureView mTextureView;

    /**
     * Hidden together with the bar and mute icon when the end card appears.
     */
    private ImageView mAdImageView;

    /**
     * Loading spinner, hidden once onPrepared fires.
     */
    private ProgressBar mProgressBar;

    /**
     * Receives the end card HTML in onCreate and is made visible by showEndCardHtml; its
     * navigation goes through EWebViewClient and its downloads through the listener set in
     * onCreate.
     */
    private WebView mWebView;

    /**
     * Bar holding icon, title, description and action label; clicking it runs onAdClick, and
     * showEndCardHtml hides it.
     */
    private LinearLayout mVideoBarLayout;
    private ImageView mIconImageView;

    private TextView mTitleTextView;
    private TextView mDesTextView;
    private TextView mDownloadTextView;
    /**
     * Extra click area sharing the onAdClick listener with the bar and action label.
     */
    private View mClickView;
    /**
     * Static and volatile because it is written outside this activity; 1 selects videoUrl and the
     * videoPlayerTracker, impTrackerLinks, clickTrackerLinks and deeplinkTrackerLinks lists, 2
     * selects video.url and the trackingEvents.get lists. It must be set before showActivity,
     * since onCreate and every tracker method read it.
     */
    public static volatile int adSource;
    /**
     * Intent extra key under which showActivity stores the serialized ApiResult and onCreate reads
     * it back.
     */
    public final static String EXTRA_API = "api";
    /**
     * Ad data read from the intent in onCreate; it drives the views, the video source, the end
     * card and all tracker URLs.
     */
    private ApiResult apiResult;


    /**
     * Static copy of ApiRewardVideoAD.rewardAdListener taken in onCreate; onCreate finishes early
     * when it is null, and the close, error, timeout and completion handlers call it directly.
     */
    private static RewardAdListener adListener;
    /**
     * Wraps the TextureView's SurfaceTexture; set on the player when the texture becomes available
     * and again by the play button, and released when the texture is destroyed.
     */
    private Surface mSurface;
    /**
     * Created with the activity, so prepare and playback callbacks arrive on the main thread; it
     * is released on error, on timeout and in onDestroy.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    /**
     * 10 000 ms; posted right after prepareAsync and cancelled by onPrepared or onError, so it
     * fires only if preparation stalls that long.
     */
    private long mTimeoutMillis = 10 * 1000;//视频加载超时时间

    /**
     * Prefix added to console log lines.
     */
    private String tag = "FullScreenTag";
    /**
     * Created during activity construction on the main thread, so the tick and timeout runnables
     * run there and may touch views.
     */
    private Handler mHandler = new Handler();


    /**
     * SDK level cached once for the version checks in configWebView and initializeSettings.
     */
    private static int API = Build.VERSION.SDK_INT;
    private WebSettings mSettings;
    private SurfaceTexture surfaceTexture;
    /**
     * Set by completion and timeout respectively; either one stops mTickRunnable from posting
     * itself again.
     */
    private boolean mComplete = false;
    private boolean mTimeout = false;

    /**
     * Every 500 ms refreshes the countdown, checks play checkpoints and reposts itself; e.g. a 30
     * 000 ms video at position 12 400 ms gives 17 600 / 1000 = 17 by long division, shown as
     * "17s".
     */
    final Runnable mTickRunnable = new Runnable() {
        public void run() {
            long secondsLeft = (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition()) / 1000;
            mTickTextView.setText(secondsLeft + "s");

            // Runs on each tick, so at most one checkpoint fires per 500 ms.
            checkPointTrack();

            // onError removes this callback directly, and completion or timeout stop it here on
            // the next run.
            if (!mComplete && !mTimeout) {
                mHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Starts in the layout state; showEndCardHtml shows it, and onAdClick hides it before opening
     * a landing page.
     */
    private ImageView mCloseImageView = null;
    /**
     * The same list object as in apiResult; checkPointTrack removes entries from its front as they
     * fire, so each checkpoint is reported once per activity.
     */
    private List<ApiResult.PlayPercentage> playPercentages;
    /**
     * Flipped only by the mute icon while the player is STARTED or PAUSED; volume 0 when true, 1
     * when false.
     */
    private boolean isMute = false;

    /**
     * Set once the WebView hands a download to startDownload; the WebView touch listener returns
     * it, so from then on touches are consumed and no longer reach the page.
     */
    boolean isDownload = false;

    private ImageView mMuteImageView;


    /**
     * Callers must set adSource and ApiRewardVideoAD.rewardAdListener first, because onCreate
     * reads both at start.
     */
    public static void showActivity(Activity activity, ApiResult api) {
        Intent intent = new Intent(activity, FmMediaPlayerActivity.class);
        intent.putExtra(EXTRA_API, api);
        activity.startActivity(intent);
    }

    /**
     * Fires 10 s after prepareAsync unless onPrepared cancels it; onCreate also runs it directly
     * when setDataSource throws. It marks the timeout so the tick stops, reports the error,
     * releases the player and shows the end card.
     */
    private Runnable mTimeOutRunnable = new Runnable() {

        @Override
        public void run() {
            mTimeout = true;
            adListener.onVideoError();
            videoErrorTrack();
            mMediaPlayer.release();
            showEndCardHtml();
        }
    };

    boolean jump = true;

    //限制不能连点
    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns true only when at least 1000 ms passed since the previous call, and every call
     * updates lastClickTime whether allowed or not; e.g. calls at 0, 400, 1300 and 2400 ms after a
     * first allowed one return false, false, true, since 1300 − 400 = 900 < 1000 but 2400 − 1300 =
     * 1100.
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick = true;
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        // Updated on rejected calls too, so a steady stream of calls closer than 1000 ms apart
        // keeps returning false.
        lastClickTime = currentTime;
        return isAllowClick;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Turns on the download library's internal logging for downloads started by startDownload.
        FileDownloadLog.NEED_LOG = true;

        // Marks a video as on screen for the rest of the SDK; onDestroy sets it back to false.
        ApiRewardVideoAD.isVideoShowing = true;
        setContentView(R.layout.hys_mediaplayer);

        // Copied before any handler is created, since all of them report through this field.
        adListener = ApiRewardVideoAD.rewardAdListener;


        mTextureView = findViewById(R.id.hys_video_view);
        mClickView = findViewById(R.id.hys_click_view);

        mBackgroundView = findViewById(R.id.hys_background);
        mAdImageView = findViewById(R.id.hys_ad_iv);
        mProgressBar = findViewById(R.id.hys_video_progress);
        mWebView = findViewById(R.id.hys_webview);
        mVideoBarLayout = findViewById(R.id.hys_video_bar);
        mIconImageView = findViewById(R.id.hys_icon_iv);
        mTitleTextView = findViewById(R.id.hys_video_title);
        mDesTextView = findViewById(R.id.hys_video_des);

        mCloseImageView = findViewById(R.id.hys_close_iv);
        mMuteImageView = findViewById(R.id.hys_mute_iv);

        // When no ad data arrives the large else branch is skipped, so nothing is loaded or played
        // and the layout stays as inflated.
        apiResult = (ApiResult) getIntent().getSerializableExtra(EXTRA_API);


        // Starts the player and reattaches the surface without updating mCurrentState, so
        // lifecycle pause and resume still act on the previous state.
        findViewById(R.id.hys_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMediaPlayer.start();
                mMediaPlayer.setSurface(mSurface);
            }
        });

        // Pauses without setting PAUSED, so onResume will not restart a video paused from this
        // button.
        findViewById(R.id.hys_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMediaPlayer.pause();
            }
        });

        if (apiResult == null) {

        } else {
            // The icon is loaded only when a URL is present; otherwise the image view keeps its
            // layout content.
            if (!TextUtils.isEmpty(apiResult.icoUrl)) {
                PicassoUtils.load(apiResult.icoUrl)
                        .fit()
                        .centerCrop()
                        .into(mIconImageView);
            }

            // With both strings present, appName goes on a single top line and title below it with
            // its top margin zeroed; otherwise the top line is hidden and the lower one shows up
            // to two lines.
            if (!TextUtils.isEmpty(apiResult.title) && !TextUtils.isEmpty(apiResult.appName)) {
                mTitleTextView.setMaxLines(1);
                mDesTextView.setMaxLines(1);
                mTitleTextView.setText(apiResult.appName);
                mDesTextView.setText(apiResult.title);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDesTextView.getLayoutParams();
                params.topMargin = 0;
            } else {
                mTitleTextView.setText("");
                mTitleTextView.setVisibility(View.GONE);
                // title wins over text: text is taken first and then overwritten when title is
                // non-empty; e.g. empty title and text "A" shows "A".
                String title = "";
                if (!TextUtils.isEmpty(apiResult.text)) {
                    title = apiResult.text;
                }
                if (!TextUtils.isEmpty(apiResult.title)) {
                    title = apiResult.title;
                }
                mDesTextView.setMaxLines(2);
                mDesTextView.setText(title);
            }

            // playPercentages stays null when no checkpoints are supplied, which makes
            // checkPointTrack a no-op.
            if (apiResult != null && apiResult.videoPlayerTracker != null) {
                if (!isEmpty(apiResult.videoPlayerTracker.playPercentage)) {
                    playPercentages = apiResult.videoPlayerTracker.playPercentage;
                }
            }

            // Sent before the listener check below, so impression trackers fire even when the
            // activity then finishes for a missing listener.
            videoImpTrack();


            // Toggling is ignored until playback has started; each toggle swaps volume, icon and
            // fires the matching mute or unmute trackers.
            mMuteImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentState == MEDIA_PLAYER_STARTED || mCurrentState == MEDIA_PLAYER_PAUSED) {
                        if (isMute) {
                            isMute = false;
                            mMediaPlayer.setVolume(1, 1);
                            mMuteImageView.setImageResource(R.mipmap.hys_fm_unmute);
                            unmuteTrack();
                        } else {
                            isMute = true;
                            mMediaPlayer.setVolume(0, 0);
                            mMuteImageView.setImageResource(R.mipmap.hys_fm_mute);
                            muteTrack();
                        }
                    }
                }
            });

            // Reports close, fires close trackers and finishes; the icon is only shown by
            // showEndCardHtml or as left by the layout.
            mCloseImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adListener.onAdClose();
                    videoCloseTrack();
                    FmMediaPlayerActivity.this.finish();
                }
            });
            // Settings and the WebViewClient must be in place before the end card HTML is loaded
            // further down.
            configWebView();

            // Without a listener the activity finishes and none of the playback setup below runs.
            if (adListener == null) {
                finish();
            } else {
                adListener.onAdShow();


                mWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // isClickAllowed is called here only for logging, yet each touch event
                        // still advances its shared lastClickTime.
                        LogUtil.e("isFastClick:" + isClickAllowed());

                        return isDownload;
                    }
                });

                // Fires when the end card navigates to downloadable content: an installed target
                // app is launched instead, otherwise the URL goes to startDownload and touches on
                // the page are blocked from then on.
                mWebView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        adListener.onAdVideoBarClick();
                        if (!TextUtils.isEmpty(apiResult.appPackageName) && isAppInstall(apiResult.appPackageName, FmMediaPlayerActivity.this)) {
                            launchByPackageName(apiResult.appPackageName);
                        } else {
                            System.out.println(tag + "startDownload from webview");
                            startDownload(url);
                            System.out.println(tag + "onDownloadStart " + url);
                            isDownload = true;
                        }

                    }
                });

                // Cover image shown behind the spinner until onPrepared hides it.
                PicassoUtils.load(apiResult.imgUrl).into(mBackgroundView);
                // Hidden and blank until onPrepared has a duration to count down.
                mTickTextView = findViewById(R.id.hys_video_tick);
                mTickTextView.setVisibility(View.GONE);
                mTickTextView.setText("");

                mDownloadTextView = findViewById(R.id.hys_video_download);
                // isDownloadAd also writes type 2 into apiResult when type was null, so the label
                // defaults to the download wording.
                mDownloadTextView.setText(isDownloadAd() ? "立即下载" : "查看详情");

                // One listener shared by the action label, click area and bar, so all three behave
                // identically through onAdClick.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAdClick();
                    }
                };
                mDownloadTextView.setOnClickListener(onClickListener);
                mClickView.setOnClickListener(onClickListener);
                mVideoBarLayout.setOnClickListener(onClickListener);

                // Keeps the display awake during playback; showEndCardHtml clears the flag.
                keepScreenOn();


                // Cancels tick and timeout first so neither touches the player after release, then
                // switches to the end card and reports. Returning true tells MediaPlayer the error
                // was handled, so the completion listener is not also called.
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mCurrentState = MEDIA_PLAYER_STATE_ERROR;
                        mHandler.removeCallbacks(mTickRunnable);
                        mHandler.removeCallbacks(mTimeOutRunnable);
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        System.out.println(tag + " onError " + what + " " + extra);
                        showEndCardHtml();
                        adListener.onVideoError();
                        videoErrorTrack();
                        return true;
                    }
                });

                mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {


                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        System.out.println("mingli onSurfaceTextureAvailable " + surface);
                        try {
                            surfaceTexture = surface;
                            mSurface = new Surface(surface);
                            mMediaPlayer.setSurface(mSurface);
                        } catch (Exception e) {
                            System.out.println("mingli onSurfaceTextureAvailable " + e);
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        System.out.println("mingli onSurfaceTextureDestroyed " + surface);
                        if (mSurface != null) {
                            mSurface.release();
                        }
                        return true;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                    }
                });

                // Cached videos are named by the MD5 hex of their URL plus ".0"; with an adSource
                // other than 1 or 2 the key stays null and the concatenation yields the name
                // "null.0".
                File videoCacheDir = null;
                String videoKey = null;
                // A missing URL returns from onCreate before any data source, prepare or timeout
                // is set, so the cover image stays up and no end card HTML is loaded.
                if (adSource == 1) {
                    if (apiResult.videoUrl == null) {
                        return;
                    }
                    videoKey = key(apiResult.videoUrl);
                } else if (adSource == 2) {
                    if (apiResult.video == null || apiResult.video.url == null) {
                        return;
                    }
                    videoKey = key(apiResult.video.url);
                }


                videoCacheDir = new File(AppDirHelper.getVideoDirectory());
                File file = new File(videoCacheDir, videoKey + ".0");

                // A cached file is played from its local path; otherwise the remote URL is
                // streamed.
                if (file.exists()) {
                    try {
                        mMediaPlayer.setDataSource(file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println(tag + " setDataSource " + e);
                        // A failed data source goes straight down the timeout path, showing the
                        // end card, and the return skips prepare and the listeners.
                        mTimeOutRunnable.run();
                        return;
                    }
                } else {
                    try {
                        // Any adSource other than 2 falls through to videoUrl here.
                        if (adSource == 2) {
                            if (apiResult.video == null || apiResult.video.url == null) {
                                return;
                            }
                            mMediaPlayer.setDataSource(apiResult.video.url);
                        } else {
                            if (apiResult.videoUrl == null) {
                                return;
                            }
                            mMediaPlayer.setDataSource(apiResult.videoUrl);
                        }

                    } catch (IOException e) {
                        System.out.println(tag + " setDataSource " + e);
                        mTimeOutRunnable.run();
                        return;
                    }
                }

                // Marks completion so the tick stops, switches to the end card, then reports
                // completion and a reward verification with true, 1 and an empty string.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mCurrentState = MEDIA_PLAYER_PLAYBACK_COMPLETE;
                        mComplete = true;
                        showEndCardHtml();
                        adListener.onVideoComplete();
                        adListener.onRewardVerify(true, 1, "");
                    }
                });

                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        System.out.println(tag + " onBufferingUpdate " + percent);
                    }
                });

                // Preparation finished in time: cancels the timeout, swaps the cover and spinner
                // for the countdown, starts playback and schedules the first tick.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        System.out.println(tag + " onPrepared");
                        mHandler.removeCallbacks(mTimeOutRunnable);
                        mBackgroundView.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                        mTickTextView.setVisibility(View.VISIBLE);

                        mCurrentState = MEDIA_PLAYER_PREPARED;
                        System.out.println(tag + " in thread " + Thread.currentThread());
                        mMediaPlayer.start();
                        mCurrentState = MEDIA_PLAYER_STARTED;
                        int duration = mMediaPlayer.getDuration();
                        System.out.println(tag + " getDuration " + duration);

                        // Same countdown formula as mTickRunnable; e.g. duration 15 000 ms at
                        // position 0 shows "15s" before the first tick.
                        long secondsLeft = (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition()) / 1000;
                        mTickTextView.setText(secondsLeft + "s");
                        mHandler.postDelayed(mTickRunnable, 500);

                    }
                });

                // Returns at once; onPrepared or onError later reports the outcome through the
                // listeners set above.
                mMediaPlayer.prepareAsync();

                // Posted after prepareAsync, so a stall in preparation longer than mTimeoutMillis
                // triggers mTimeOutRunnable.
                mHandler.postDelayed(mTimeOutRunnable, mTimeoutMillis);


                // Source 2 uses the supplied end HTML or, when empty, the page built by
                // getEndHtml; other sources load videoEndcardhtml. A null base URL gives the page
                // no server origin.
                if (adSource == 2) {
                    if (apiResult.video != null) {
                        if (TextUtils.isEmpty(apiResult.video.endHtml)) {
                            mWebView.loadDataWithBaseURL(null, getEndHtml(), "text/html", "UTF-8", null);
                        } else {
                            mWebView.loadDataWithBaseURL(null, apiResult.video.endHtml, "text/html", "UTF-8", null);
                        }
                    }
                } else {
                    mWebView.loadDataWithBaseURL(null, apiResult.videoEndcardhtml, "text/html", "UTF-8", null);
                }


            }
        }
    }


    /**
     * Hashes the URL's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, naming the
     * cached video file.
     */
    public static String key(String url) {
        return ByteString.encodeUtf8(url).md5().hex();
    }


    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is caught and
     * turned into false.
     */
    public static boolean isAppInstall(String appPackageName, Context context) {
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(appPackageName, 0);
            if (pinfo != null) {

                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Installs an already downloaded APK, or starts a FileDownloader task for it unless one with
     * the same id is running. The file name is Md5Utils.string2MD5 of the URL, and the id is that
     * name's hashCode, shared through NotificationUtil's static maps.
     */
    private void startDownload(String url) {
        File apkDir = new File(AppDirHelper.getDownloadDirectory());
        String fileName = Md5Utils.string2MD5(url);
        File file = new File(apkDir, fileName);

        if (file.exists()) {
            InstallUtils.installAPK(this, file);
        } else {
            System.out.println(tag + "startDownload " + url);
            // FileDownloader must be set up before getImpl is used below.
            FileDownloader.setup(this);
            int downloadId = fileName.hashCode();
            // An entry here means a download for this file is in progress; completed removes it.
            if (NotificationUtil.downloadingMap.get(downloadId) != null) {
                Toast.makeText(this, "已经在下载了~", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "开始下载~", Toast.LENGTH_SHORT).show();

                {
                    // The info is registered in both maps before the task exists, so a second
                    // click during setup already sees it as downloading.
                    DownloadInfo downloadInfo = new DownloadInfo();
                    NotificationUtil.downloadInfoMap.put(downloadId, downloadInfo);
                    NotificationUtil.downloadingMap.put(downloadId, downloadInfo);
                    downloadInfo.downloadUrl = url;
                    downloadInfo.downloadName = apiResult.appName;

                    NotificationUtil notificationUtil = new NotificationUtil(this);
                    {
                        // The task writes to the same file path checked above, so a finished
                        // download is installed directly on the next click.
                        BaseDownloadTask baseDownloadTask = downloadInfo.downloadTask = FileDownloader.getImpl().create(url)
                                .setPath(file.getAbsolutePath())
                                .setListener(new FileDownloadListener() {
                                    @Override
                                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                        System.out.println("minglidownload pending " + soFarBytes + " total " + totalBytes);
                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                        System.out.println("minglidownload progress " + soFarBytes + " total " + totalBytes);
                                        notificationUtil.updateProgress(downloadId);
                                    }

                                    @Override
                                    protected void completed(final BaseDownloadTask task) {
                                        System.out.println("minglidownload completed ");
                                        notificationUtil.updateProgress(downloadId);
                                        // On completion the APK's package name is mapped to its
                                        // source URL, the id leaves the in-progress map, install
                                        // runs on a background thread, and source 2 fires its
                                        // download-finish trackers.
                                        String packageFromApk = NotificationUtil.getPackageNameFromApk(FmMediaPlayerActivity.this, task.getPath());
                                        NotificationUtil.packagePathMap.put(packageFromApk, task.getUrl());
                                        System.out.println("minglidownload completed " + packageFromApk + " " + task.getUrl());
                                        NotificationUtil.downloadingMap.remove(downloadId);
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                InstallUtils.installAPK(FmMediaPlayerActivity.this, new File(task.getPath()));
                                            }
                                        }).start();
                                        if (adSource == 2) {
                                            if (apiResult != null) {
                                                if (apiResult.trackingEvents != null) {
                                                    if (apiResult.trackingEvents.get != null) {
                                                        if (!isEmpty(apiResult.trackingEvents.get.apkDownloadFinish)) {
                                                            for (String detectUrl : apiResult.trackingEvents.get.apkDownloadFinish) {
                                                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                                                    @Override
                                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                                        System.out.println("oneway_track_downloadError response " + response.body());
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<String> call, Throwable t) {

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                        System.out.println("minglidownload paused ");
                                        notificationUtil.updateProgress(downloadId);
                                    }

                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {
                                        System.out.println("minglidownload error " + e);
                                        Toast.makeText(FmMediaPlayerActivity.this, "下载失败~", Toast.LENGTH_SHORT).show();
                                        NotificationUtil.cancel(downloadId);

                                        if (adSource == 2) {
                                            if (apiResult != null) {
                                                if (apiResult.trackingEvents != null) {
                                                    if (apiResult.trackingEvents.get != null) {
                                                        if (!isEmpty(apiResult.trackingEvents.get.apkDownloadError)) {
                                                            for (String detectUrl : apiResult.trackingEvents.get.apkDownloadError) {
                                                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                                                    @Override
                                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                                        System.out.println("oneway_track_downloadError response " + response.body());
                                                                    }

                                                                    @Override
                                                                    public void onFailure(Call<String> call, Throwable t) {

                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {
                                        System.out.println("minglidownload warn ");
                                    }
                                });
                        // Assigned before start so the info record is complete when the task
                        // begins reporting.
                        downloadInfo.downloadFile = file;
                        baseDownloadTask.start();

                        // Download-start trackers are sent for source 2 only, right after the task
                        // starts.
                        if (adSource == 2) {
                            if (apiResult != null) {

                                if (apiResult.trackingEvents != null) {
                                    if (apiResult.trackingEvents.get != null) {
                                        if (!isEmpty(apiResult.trackingEvents.get.apkDownloadStart)) {
                                            for (String detectUrl : apiResult.trackingEvents.get.apkDownloadStart) {
                                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {
                                                        System.out.println("oneway_track_downloadError response " + response.body());
                                                    }

                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {

                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }

        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only a playing video is paused, and the PAUSED state lets onResume continue it.
        if (mCurrentState == MEDIA_PLAYER_STARTED) {
            System.out.println("mingli -- onPause");
            mMediaPlayer.pause();
            mCurrentState = MEDIA_PLAYER_PAUSED;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only what onPause paused, so a video completed or failed in the background
        // stays stopped.
        if (mCurrentState == MEDIA_PLAYER_PAUSED) {
            System.out.println("mingli -- resume");
            mMediaPlayer.start();
            mCurrentState = MEDIA_PLAYER_STARTED;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("mingli -- onDestroy");
        // Pending runnables are removed before release so neither touches the released player.
        mHandler.removeCallbacks(mTickRunnable);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mMediaPlayer.release();
        // Clears the flag set in onCreate so the SDK no longer sees a video as showing.
        ApiRewardVideoAD.isVideoShowing = false;
    }

    /**
     * Reached from completion, error and timeout; a landscape ad forces portrait for the end card,
     * the screen may sleep again, the video overlays hide and the close icon and WebView appear.
     */
    private void showEndCardHtml() {
        System.out.println("mingli showEndcard");
        if (!apiResult.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        clearScreenOn();
        mVideoBarLayout.setVisibility(View.GONE);
        mMuteImageView.setVisibility(View.GONE);
        mAdImageView.setVisibility(View.GONE);
        mCloseImageView.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);

    }

    /**
     * Empty body swallows the back key, so the close icon is the way out.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * For landing-page ads, http and https navigations open in WebViewActivity and return true so
     * this WebView does not load them; for download ads it returns false, the WebView loads the
     * URL itself and downloads reach the DownloadListener.
     */
    class EWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!isDownloadAd() && (url.startsWith("http") || url.startsWith("https"))) {
                System.out.println("mingli shouldOverrideUrlLoading " + url);
                WebViewActivity.openWebviewActivity(FmMediaPlayerActivity.this, url);
                // A navigation to the ad's click link is also reported as a bar click.
                if (url.equals(apiResult.clickLink)) {
                    adListener.onAdVideoBarClick();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reports a bar click whenever a page load begins on the ad's click link, covering
            // download ads that shouldOverrideUrlLoading lets through.
            if (url.equals(apiResult.clickLink)) {
                adListener.onAdVideoBarClick();
            }
        }
    }

    /**
     * Window flag set in onCreate during playback.
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Called by showEndCardHtml once the video is over.
     */
    public void clearScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void configWebView() {
        // The WebViewClient routes end card navigation as described for EWebViewClient.
        mWebView.setWebViewClient(new EWebViewClient());
        //用于禁用焦点模式
        mWebView.setFocusableInTouchMode(false);
        //禁用能否获得焦点的视图
        mWebView.setFocusable(false);
        // Drawing cache and transparent backgrounds let the end card draw over the video area.
        mWebView.setAnimationCacheEnabled(false);
        mWebView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        mWebView.setDrawingCacheEnabled(true);
        //设置背景透明
        if (API > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // setBackground exists only from API 16, so older levels use setBackgroundDrawable.
            mWebView.setBackground(null);
        } else {
            mWebView.setBackgroundDrawable(null);
        }
        mWebView.setWillNotCacheDrawing(false);
        mWebView.setSaveEnabled(true);
        // mSettings must be assigned before initializeSettings runs, since its last lines use this
        // field rather than the parameter.
        mSettings = mWebView.getSettings();
        initializeSettings(mSettings);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initializeSettings(WebSettings settings) {
        // Enables storage, file and content access, wide-viewport zoom, plugins from API 8, mixed
        // content from API 21, password saving below API 18, form data and JavaScript with window
        // opening for the end card page.
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        if (API > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (API < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mSettings.setSavePassword(true);
        }
        mSettings.setSaveFormData(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mSettings.setJavaScriptEnabled(true);
    }


    /**
     * Sends each unmute tracker URL as an asynchronous request: source 1 reads
     * videoPlayerTracker.unmute, source 2 trackingEvents.get.unmute. Responses are only logged,
     * failures ignored.
     */
    public void unmuteTrack() {
        System.out.println("mingli_track_unmute ");
        if (apiResult != null) {
            if (adSource == 1) {
                if (apiResult != null) {
                    if (apiResult.videoPlayerTracker != null) {
                        if (!isEmpty(apiResult.videoPlayerTracker.unmute)) {
                            for (String detectUrl : apiResult.videoPlayerTracker.unmute) {
                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        System.out.println("mingli_track_unmute response " + response.body());
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    }
                }
            } else if (adSource == 2) {
                if (apiResult != null) {

                    if (apiResult.trackingEvents != null) {
                        if (apiResult.trackingEvents.get != null) {
                            if (!isEmpty(apiResult.trackingEvents.get.unmute)) {
                                for (String detectUrl : apiResult.trackingEvents.get.unmute) {
                                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            System.out.println("oneway_track_unmute response " + response.body());
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Sends the click trackers asynchronously: clickTrackerLinks for source 1,
     * trackingEvents.get.click for source 2; any other source sends nothing.
     */
    public void clickTrack() {
        if (apiResult != null) {
            if (adSource == 1) {
                if (!isEmpty(apiResult.clickTrackerLinks)) {
                    for (String detectUrl : apiResult.clickTrackerLinks) {
                        HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("mingli_track_clickTrack response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    }
                }
            } else if (adSource == 2) {
                if (apiResult != null) {
                    if (apiResult.trackingEvents != null) {
                        if (apiResult.trackingEvents.get != null) {
                            if (!isEmpty(apiResult.trackingEvents.get.click)) {
                                for (String detectUrl : apiResult.trackingEvents.get.click) {
                                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            System.out.println("oneway_track_click response " + response.body());
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends deep link trackers after openDeepLink: deeplinkTrackerLinks for source 1,
     * trackingEvents.get.dp for source 2.
     */
    public void deepLinkTrack() {
        if (apiResult != null) {
            if (adSource == 1) {
                if (!isEmpty(apiResult.deeplinkTrackerLinks)) {
                    for (String detectUrl : apiResult.deeplinkTrackerLinks) {
                        HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("mingli_track_deeplinkTrackerLinks response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    }
                }
            } else if (adSource == 2) {
                if (apiResult != null) {

                    if (apiResult.trackingEvents != null) {
                        if (apiResult.trackingEvents.get != null) {
                            if (!isEmpty(apiResult.trackingEvents.get.dp)) {
                                for (String detectUrl : apiResult.trackingEvents.get.dp) {
                                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            System.out.println("oneway_track_dp response " + response.body());
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Mirror of unmuteTrack using the mute lists of either source.
     */
    public void muteTrack() {
        System.out.println("mingli_track_mute ");
        if (apiResult != null) {
            if (adSource == 1) {
                if (apiResult != null) {
                    if (apiResult.videoPlayerTracker != null) {
                        if (!isEmpty(apiResult.videoPlayerTracker.mute)) {
                            for (String detectUrl : apiResult.videoPlayerTracker.mute) {
                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        System.out.println("mingli_track_mute response " + response.body());
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    }
                }
            } else if (adSource == 2) {
                if (apiResult != null) {

                    if (apiResult.trackingEvents != null) {
                        if (apiResult.trackingEvents.get != null) {
                            if (!isEmpty(apiResult.trackingEvents.get.mute)) {
                                for (String detectUrl : apiResult.trackingEvents.get.mute) {
                                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            System.out.println("oneway_track_mute response " + response.body());
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * Sends close trackers from the close icon: videoPlayerTracker.videoClose for source 1,
     * trackingEvents.get.close for source 2.
     */
    public void videoCloseTrack() {
        System.out.println("mingli_track_videoClose ");
        if (apiResult != null) {
            if (adSource == 1) {
                if (apiResult != null) {
                    if (apiResult.videoPlayerTracker != null) {
                        if (!isEmpty(apiResult.videoPlayerTracker.videoClose)) {
                            for (String detectUrl : apiResult.videoPlayerTracker.videoClose) {
                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        System.out.println("mingli_track_videoClose response " + response.body());
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    }
                }

            } else if (adSource == 2) {
                if (apiResult != null) {

                    if (apiResult.trackingEvents != null) {
                        if (apiResult.trackingEvents.get != null) {
                            if (!isEmpty(apiResult.trackingEvents.get.close)) {
                                for (String detectUrl : apiResult.trackingEvents.get.close) {
                                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {
                                            System.out.println("oneway_track_close response " + response.body());
                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable t) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Uses videoErrorTrackers whatever the adSource; called from onError and the timeout path.
     */
    public void videoErrorTrack() {
        System.out.println("mingli_track_videoError ");
        if (apiResult != null) {
            if (!isEmpty(apiResult.videoErrorTrackers)) {
                for (String detectUrl : apiResult.videoErrorTrackers) {
                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            System.out.println("mingli_track_videoClose response " + response.body());
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Impression trackers sent once from onCreate: impTrackerLinks for source 1,
     * trackingEvents.get.show for source 2; only source 1 logs failures.
     */
    public void videoImpTrack() {
        System.out.println("mingli_track_videoShow ");
        if (adSource == 1) {
            if (apiResult != null) {
                if (!isEmpty(apiResult.impTrackerLinks)) {
                    for (String detectUrl : apiResult.impTrackerLinks) {
                        HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                System.out.println("mingli_track_videoShow response " + response.body());
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                System.out.println("mingli_track_videoShow response " + t.getMessage());
                            }
                        });
                    }
                }
            }
        } else if (adSource == 2) {
            if (apiResult != null) {

                if (apiResult.trackingEvents != null) {
                    if (apiResult.trackingEvents.get != null) {
                        if (!isEmpty(apiResult.trackingEvents.get.show)) {
                            for (String detectUrl : apiResult.trackingEvents.get.show) {
                                HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        System.out.println("oneway_track_show response " + response.body());
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {

                                    }
                                });
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * Compares the played fraction with the first remaining checkpoint and, once strictly past it,
     * removes that entry and pings its URLs; e.g. checkpoints 0.25 and 0.5 on a 20 000 ms video
     * fire the first at 5 200 ms (0.26) and the second on a later tick past 10 000 ms.
     */
    public void checkPointTrack() {
        if (!isEmpty(playPercentages)) {
            // Multiplying by 1f forces float division, giving a fraction from 0 to 1 instead of an
            // integer that would be 0 until the end.
            float percentage = mMediaPlayer.getCurrentPosition() * 1f / mMediaPlayer.getDuration();

            float checkpoint = playPercentages.get(0).checkpoint;
            List<String> urls = null;
            // Only one entry is removed per call, so two checkpoints passed within one tick fire
            // on consecutive ticks.
            if (percentage > checkpoint) {
                urls = playPercentages.remove(0).urls;
            }

            if (!isEmpty(urls)) {
                System.out.println("mingli_track_checkPoint " + checkpoint);
                for (String detectUrl : urls) {
                    HttpRetrofit.RetrofitHolder.getApiManager().statisticsApi(detectUrl).enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            System.out.println("mingli_track_checkPoint response " + response.body());
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            System.out.println("mingli_track_checkPoint response " + t.getMessage());
                        }
                    });
                }
            }
        }

    }

    /**
     * Treats null and size zero alike, so every tracker loop and checkpoint check skips missing
     * lists.
     */
    public <T> boolean isEmpty(List<T> objects) {
        return objects == null || objects.size() == 0;
    }


    /**
     * Reports the click and sends click trackers, then tries in order: a resolvable deep link,
     * launching or downloading the app for download ads, or opening the click link in
     * WebViewActivity.
     */
    public void onAdClick() {
        adListener.onAdVideoBarClick();
        clickTrack();

        if (!TextUtils.isEmpty(apiResult.deeplinkUrl) && canOpenDeepLink()) {
            openDeepLink();
            deepLinkTrack();
        } else {

            if (isDownloadAd()) {
                if (!TextUtils.isEmpty(apiResult.appPackageName) && isAppInstall(apiResult.appPackageName, this)) {
                    launchByPackageName(apiResult.appPackageName);
                } else {
                    System.out.println(tag + "startDownload from onadClick");
                    startDownload(apiResult.clickLink);
                }
            } else {
                // The close icon is hidden before the landing page opens.
                mCloseImageView.setVisibility(View.GONE);
                WebViewActivity.openWebviewActivity(FmMediaPlayerActivity.this, apiResult.clickLink);
            }
        }


    }

    public void launchByPackageName(String packageName) {
        // getLaunchIntentForPackage returns null for a package without a launcher activity, which
        // is only logged.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            System.out.println("APP not found!");
        } else {
            startActivity(intent);
        }
    }

    public boolean isDownloadAd() {
        // A missing type is written back as 2, so later calls and the bar label all treat the ad
        // as a download ad.
        if (apiResult.type == null) {
            apiResult.type = 2;
        }
        return apiResult.type == 2;
    }

    public void openDeepLink() {
        // NEW_TASK starts the target app in its own task; onAdClick calls this only after
        // canOpenDeepLink confirms a handler exists.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(apiResult.deeplinkUrl));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    public boolean canOpenDeepLink() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(apiResult.deeplinkUrl));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty result means no installed activity handles the deep link, so onAdClick falls
        // back to download or landing page.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds the fallback end card for source 2: the video cover as full background, the icon, app
     * name and title in a white card, and a shaking button linking to the click link.
     */
    public String getEndHtml() {
        String title = apiResult.title;
        String appName = apiResult.appName;
        String clickLink = apiResult.clickLink;
        String imgUrl = "";

        if (apiResult.video != null) {
            imgUrl = apiResult.video.coverUrl;
        }


        // The script sends a tap anywhere on the body to the click link, so every tap reaches
        // EWebViewClient or the download listener.
        String html = "<!Doctype html>\n" +
                "<html>\n" +
                "<head>\n" +
                "    <meta charset='utf-8'>\n" +
                "    <meta id='viewport' name='viewport'\n" +
                "          content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>  \n" +
                "    <meta name='msapplication-tap-highlight' content='no'>\n" +
                "    <meta name='apple-mobile-web-app-capable' content='yes'>\n" +
                "    <meta name='apple-mobile-web-app-status-bar-style' content='black'>\n" +
                "    <title> " + title + "</title>\n" +
                "    <style>\n" +
                "        /* 动画 */" +
                " @-webkit-keyframes shake{ 0% {-webkit-transform: rotate(12deg);} 20% {-webkit-transform: rotate(-12deg);} 40% {-webkit-transform: rotate(8deg);} 60% {-webkit-transform: rotate(-8deg);} 80% {-webkit-transform: rotate(4deg);} 100% {-webkit-transform: rotate(-4deg);}} @keyframes shake{ 0% {transform: rotate(12deg);} 20% {transform: rotate(-12deg);} 40% {transform: rotate(8deg);} 60% {transform: rotate(-8deg);} 80% {transform: rotate(4deg);} 100% {transform: rotate(-4deg);}}" +
                "* {margin: 0;padding: 0;box-sizing: border-box}html {width: 100%;height: 100%;font-size: 18px}body {width: 100%;height: 100%;background-color: #fff}#container {position: relative;width: 100%;height: 100%;background-image: url(" + imgUrl + ");background-size: 100% 100%;}#content_container {position: absolute;top: 0;left: 0;width: 100%;height: 100%;}#content_wrapper {position: absolute;left: 0;right: 0;top: 50%;transform: translate(0, -50%);-webkit-transform: translate(0, -50%);}#title,#text {font-family: PingFangSC-Regular, 'Microsoft Yahei', Arial, sans-serif;text-align: left;padding: 0 4.26vw;color: white;font-size: 3.2vw;word-break: break-all;word-wrap: break-word;}#title {font-size: 4.26vw;font-weight: bold;}#text {visibility: hidden;margin: 1.5vw 0;line-height: 5.6vw;}a {text-decoration: none;}#contentWrapper {width: 100%;vertical-align: middle;width: 90.6vw;margin: auto;font-size: 0;text-align: center;background: rgba(256, 256, 256, 1);}#contentWrapper .wrapper {display: inline-block;width: 100%;}#contentWrapper .icon_container {display: inline-block;width: 100%;}#icon_wrapper {overflow: hidden;position: relative;}#icon {width: 16vw;height: 16vw;margin: 5.33vw auto 3.2vw;border-radius: 2vw;background-size: 100% auto;background-image: url( " + apiResult.icoUrl + ");" +
                "background-repeat: no-repeat;}#icon_wrapper::after {content: '';position: absolute;width: 100%;height: 0.28vw;background: #eee;bottom: 0;left: 0;transform: scaleY(0.5);-webkit-transform: scaleY(0.5);}#app_container {vertical-align: top;}#appName {font-family: PingFangSC-Regular, 'Microsoft Yahei', Arial, sans-serif;font-size: 4.27vw;width: 69.3vw;margin: 2vw auto 4.26vw;color: #4a4a4a;}#appDesc {font-family: PingFangSC-Regular, 'Microsoft Yahei', Arial, sans-serif;font-size: 4.27vw;width: 69.3vw;margin: 2vw auto 4.26vw;color: #4a4a4a;}#btn {width: 100%;color: white;text-align: center;width: 42.66vw;height: 11.2vw;margin: auto;margin-top: 3.33vw;margin-bottom: 6vw;}#btn span {display: inline-block;width: 100%;background: #4a90e2;font-size: 4.53vw;line-height: 10.01vw;color: #fff;border-radius: 0.53vw;transform-origin: center center;animation:shake 1s infinite;-webkit-animation:shake 1s infinite;}\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body>\n" +
                "<div id='container'></div>\n" +
                "<div id='content_container'>\n" +
                "    <div id='content_wrapper'>\n" +
                "        <div id='contentWrapper'>\n" +
                "            <div class='wrapper'>\n" +
                "                <div class='icon_container'>\n" +
                "                    <div id='icon_wrapper'>\n" +
                "                        <div id='icon'></div>\n" +
                "                    </div>\n" +
                "                    <div id='app_container'>                           \n" +
                "                        <div id='appName'>" + appName + "</div>\n" +
                "                        <div id='appDesc'>" + title + "</div>\n" +
                "                    </div>\n" +
                "                </div>\n" +
                "                <div id='btn'><a href=' " + clickLink + " '><span>立即下载</span></a>\n" +
                "                </div>\n" +
                "            </div>\n" +
                "        </div>\n" +
                "    </div>\n" +
                "</div>\n" +
                "<script>\n" +
                "    document.body.addEventListener('click', function () {" +
                "window.location.href = ' " + clickLink + " ';" +
                "}, false);" +
                "var blur_bg = document.querySelector('#container');\n" +
                "</script>\n" +
                "</body>\n" +
                "</html>";
        // Loaded through loadDataWithBaseURL in onCreate when the ad supplies no end HTML of its
        // own.
        return html;
    }
}
