/*
 * Adapts one ZhiKeResult to the INewsFeedAD interface so that host code can draw its own feed item
 * from the title, text, icon and image. registerViewForInteraction connects the host's views to
 * click handling, and it finds or adds an EmptyView in the container to learn when the ad is
 * shown. Both events reach the listener given to setNewsFeedListener and are logged through
 * ZhikeUtils. isExpired asks the server, at most once a minute, whether the ad may still be shown,
 * and falls back to BaseAD's expiry when the server says no. Video, download and lifecycle hooks
 * have empty bodies here.
 */
package com.dalsalia.huyusdk.zhike;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;
import com.dalsalia.huyusdk.bean.ZhiKeResult;
import com.dalsalia.huyusdk.bean.ZhikeCheckResult;
import com.dalsalia.huyusdk.core.HttpRetrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class NewZhikeNewsFeedADImpl extends BaseAD implements INewsFeedAD {
    private ZhiKeResult zhiKeResult;
    /**
     * Used without a null check by the click and show handlers, so setNewsFeedListener must be
     * called before the registered views can be clicked or shown.
     */
    private NewsFeedListenerWithAD newsFeedListenerWithAD;

    /**
     * Last verdict from the server check; true means the ad counts as not expired.
     */
    boolean show = true;
    /**
     * Time of the last server check in milliseconds. It starts at 0, so the first isExpired call
     * always runs a check.
     */
    long lastTime = 0;

    public NewZhikeNewsFeedADImpl(ZhiKeResult zhiKeResult) {
        this.zhiKeResult = zhiKeResult;
    }

    @Override
    public boolean isTemplate() {
        return false;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public String getIcon() {
        return zhiKeResult.getIconUrl();
    }

    @Override
    public String getTitle() {
        return zhiKeResult.getTitle();
    }

    @Override
    public String getDescription() {
        return zhiKeResult.getText();
    }

    @Override
    public List<String> getImageList() {
        List<String> imageList = new ArrayList<>();
        // The list always holds exactly one entry, the result's image URL, even if that URL is
        // null.
        imageList.add(zhiKeResult.getImageUrl());
        return imageList;
    }

    @Override
    public String getAdSource() {
        return null;
    }

    @Override
    public String getAdActionDescription() {
        return null;
    }

    @Override
    public int getInteractionType() {
        // Click type 0 maps to interaction type 10; any other value, including unknown ones, maps
        // to 9.
        return zhiKeResult.getClkType() == 0 ? 10 : 9;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public String getVideoCoverImageUrl() {
        return null;
    }

    @Override
    public void registerViewForInteraction(final ViewGroup container, List<View> views) {
        // Each supplied view gets its own listener, and every one of them records the click on the
        // result, tells the listener and logs stat code 3. Any click listener the view already had
        // is replaced.
        for (final View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    zhiKeResult.onClicked(container);
                    newsFeedListenerWithAD.onADCreativeClick(v, NewZhikeNewsFeedADImpl.this);
                    ZhikeUtils.zhikeStatRequest(3, zhiKeResult.getZhiKeRequest(),
                            zhiKeResult,1,"");

                }
            });
        }

        // An EmptyView already in the container is reused instead of adding a second one. Only a
        // newly added EmptyView logs stat code 2 when shown; a reused one gets a new callback that
        // only notifies the listener.
        EmptyView emptyView = getEmptyView(container);
        if (emptyView == null) {
            emptyView = new EmptyView(container.getContext());
            emptyView.setCallback(new EmptyView.ViewCallback() {
                @Override
                public void onADShow() {
                    newsFeedListenerWithAD.onADShow(NewZhikeNewsFeedADImpl.this);
                    ZhikeUtils.zhikeStatRequest(2, zhiKeResult.getZhiKeRequest(),
                            zhiKeResult,1,"");
                }
            });
            container.addView(emptyView);
        } else {
            emptyView.setCallback(new EmptyView.ViewCallback() {
                @Override
                public void onADShow() {
                    newsFeedListenerWithAD.onADShow(NewZhikeNewsFeedADImpl.this);
                }
            });
        }
    }

    @Override
    public void reportAdVideoPlayStart() {

    }

    @Override
    public void reportAdVideoPlayEnd() {

    }

    @Override
    public int getImageMode() {
        return 1;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    @Override
    public void setNewsFeedListener(NewsFeedListenerWithAD newsFeedListener) {
        this.newsFeedListenerWithAD = newsFeedListener;
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Scans the container's direct children in order and returns the first EmptyView, or null if
     * there is none. Nested descendants are not searched.
     */
    EmptyView getEmptyView(ViewGroup container) {
        EmptyView emptyView = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            if (view instanceof EmptyView) {
                emptyView = (EmptyView) view;
                break;
            }
        }
        return emptyView;
    }

    @Override
    public boolean sdkRender() {
        return false;
    }

    @Override
    public String source() {
        return "dalsalia";
    }

    @Override
    public boolean isExpired() {
        // at most once a minute, ask the server whether the ad may still be shown (waits up to 1s)
        if (System.currentTimeMillis() - lastTime > 60 * 1000) {
            // Reset before asking so that a failed or late check leaves the ad counted as not
            // expired.
            show = true;
            // Stamped before the request rather than after it, so even a failing check waits a
            // full minute before the next try. For example, calls 30 s and 70 s after a check
            // reuse the cached show and run a new check respectively.
            lastTime = System.currentTimeMillis();
            try {
                JsonObject jsonBodyObj = new JsonObject();
                jsonBodyObj.addProperty("placementId", zhiKeResult.getPlacementId());
                jsonBodyObj.addProperty("sourceId", zhiKeResult.getSourceId());
                jsonBodyObj.addProperty("groupId", zhiKeResult.getGroupId());
                // Counted down exactly once by the worker on every path, which lets the calling
                // thread stop waiting as soon as the reply is handled.
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBodyObj.toString());
                // The blocking execute() runs on a worker thread while the calling thread waits on
                // the latch. A new single-thread executor is created for each check and ends with its task.
                ExecutorService threadPool = Executors.newSingleThreadExecutor();
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Call<ZhikeCheckResult> call = HttpRetrofit.RetrofitHolder.getApiManager().check(zhiKeResult.checkUrl, requestBody);
                            Response<ZhikeCheckResult> response = call.execute();

                            // The server's boolean becomes the verdict. If the body is null the
                            // exception path runs instead and show stays true. A reply that comes
                            // after the one-second wait still sets show, and later calls return
                            // that value.
                            show = response.body().data;
                            System.out.println("jiangbin wait net end " + show);
                            countDownLatch.countDown();
                        } catch (Exception e) {
                            e.printStackTrace();
                            countDownLatch.countDown();
                        }
                    }
                });
                // shutdown lets the already-submitted task finish and then ends the executor's
                // thread; no further tasks are accepted.
                threadPool.shutdown();
                System.out.println("jiangbin wait begin ");
                try {
                    // Waits at most 1000 ms; on timeout or interruption the method goes on with
                    // whatever show holds at that moment.
                    countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.out.println("jiangbin wait end ");
            } catch (Exception e) {
            }
        }
        // A show of true always means not expired; only when the server said false does BaseAD's
        // own expiry rule decide.
        return show ? false : super.isExpired();
    }
}
