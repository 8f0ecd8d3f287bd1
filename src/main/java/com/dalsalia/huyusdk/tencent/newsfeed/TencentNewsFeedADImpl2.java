/*
 * Builds a ready-made news feed ad view from one Tencent unified native ad. The constructor
 * inflates the NativeAdContainer layout and, depending on getImageMode, shows one of three things:
 * the media view for video, three thumbnails from the image list, or one large picture sized to
 * the picture's aspect ratio. registerViewForInteraction later binds the data to that container
 * with a fixed set of clickable views. It also forwards exposure and clicks to the listener stored
 * by setNewsFeedListener, and for video it binds the media view with playback options. resume and
 * destroy are passed straight to the data object.
 */
package com.dalsalia.huyusdk.tencent.newsfeed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.newsfeed.INewsFeedAD;
import com.dalsalia.huyusdk.base.newsfeed.NewsFeedListenerWithAD;
import com.dalsalia.huyusdk.picasso.Callback;
import com.dalsalia.huyusdk.tencent.R;
import com.dalsalia.huyusdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class TencentNewsFeedADImpl2 extends BaseAD implements INewsFeedAD {

    private FrameLayout mCustomContainer;
    /**
     * Ad data used by nearly every method; the constructor reads it at once, so it must be
     * non-null when the object is built.
     */
    NativeUnifiedADData data;
    private ImageView mBigImageView;
    private LinearLayout mMultiPicLayout;
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private TextView mDescTextView;
    private TextView mViewDetail;
    /**
     * Root view that getAdView returns and the container the ad data is bound to.
     */
    private NativeAdContainer mNativeAdContainer;
    /**
     * Kept for the bindAdToView call in registerViewForInteraction.
     */
    private Activity activity;
    private MediaView mMediaView;
    /**
     * Set by setNewsFeedListener. The exposure and click callbacks call it without a null check,
     * so it must be set before those events arrive.
     */
    private NewsFeedListenerWithAD newsFeedListenerWithAD;

    public TencentNewsFeedADImpl2(Activity activity, NativeUnifiedADData data) {

        this.data = data;
        this.activity = activity;

        //第一步：加载可传入的容器布局
        mNativeAdContainer = (NativeAdContainer) activity.getLayoutInflater().inflate(R.layout.hys_tentcent_news, null);
        // Matches the parent's width and sizes its height to its content.
        mNativeAdContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //第二步：拿到自定义创意区
        mCustomContainer = mNativeAdContainer.findViewById(R.id.hys_custom_container);
        // 第三部：初始化各个布局
        mMediaView = mNativeAdContainer.findViewById(R.id.hys_gdt_media_view);

        mBigImageView = mNativeAdContainer.findViewById(R.id.hys_img_poster);

        mMultiPicLayout = mNativeAdContainer.findViewById(R.id.hys_native_3img_ad_container);

        mImageView1 = mNativeAdContainer.findViewById(R.id.hys_img_1);
        mImageView2 = mNativeAdContainer.findViewById(R.id.hys_img_2);
        mImageView3 = mNativeAdContainer.findViewById(R.id.hys_img_3);

        mDescTextView = mNativeAdContainer.findViewById(R.id.hys_desc_detail);

        mViewDetail = mNativeAdContainer.findViewById(R.id.hys_view_detail);

        // The description is filled in for every image mode.
        mDescTextView.setText(data.getDesc());

        //第四部：拿到广告数据的位置类型、显示数据
        if (getImageMode() == 4) {//视频

            // Mode 4 comes from any pattern type other than 1, 3 and 4 and shows only the media
            // view; the video itself is bound later, in registerViewForInteraction.
            mBigImageView.setVisibility(View.GONE);
            mMultiPicLayout.setVisibility(View.GONE);
            mMediaView.setVisibility(View.VISIBLE);

        } else {//多图、单图

            mMediaView.setVisibility(View.GONE);
            if (getImageMode() == 3) {//多图

                mMultiPicLayout.setVisibility(View.VISIBLE);
                mBigImageView.setVisibility(View.GONE);
                List<String> list = data.getImgList();

                // Indexes 0 to 2 are read directly, so this branch requires the image list to hold
                // at least three URLs.
                PicassoUtils.load(list.get(0)).into(mImageView1);
                PicassoUtils.load(list.get(1)).into(mImageView2);
                PicassoUtils.load(list.get(2)).into(mImageView3);

            } else {//单图

                // Modes 1 and 2, from pattern types 4 and 1, both show one large picture.
                int picSizeW = data.getPictureWidth();
                int picSizeH = data.getPictureHeight();

                Log.e("jiangbin", data.getImgUrl());
                Log.e("jiangbin", "the width is " + picSizeW + " the height is " + picSizeH);

                mMultiPicLayout.setVisibility(View.GONE);
                mBigImageView.setVisibility(View.VISIBLE);

                // Posting defers the sizing until the view has been laid out, when getWidth
                // returns its real width instead of 0.
                mBigImageView.post(new Runnable() {
                    @Override
                    public void run() {

                        int w = mBigImageView.getWidth();
                        // Keeps the picture's aspect ratio: a 1280x720 picture in a
                        // 1080-pixel-wide view gets height 720*1080/1280 = 607 after integer
                        // division; a picture of unknown width (0) keeps the image's own height.
                        int h = data.getPictureWidth() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                                : data.getPictureHeight() * w / data.getPictureWidth();
                        ViewGroup.LayoutParams params = mBigImageView.getLayoutParams();
                        params.height = h;
                        mBigImageView.requestLayout();

                        // The container is made visible only when the image loads; on error
                        // nothing changes, so the container keeps the visibility the layout gave
                        // it.
                        PicassoUtils.load(data.getImgUrl()).into(mBigImageView, new Callback() {
                            @Override
                            public void onSuccess() {

                                mNativeAdContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Exception e) {


                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public boolean isTemplate() {
        return true;
    }

    @Override
    public View getAdView() {

        return mNativeAdContainer;
    }

    @Override
    public String getIcon() {

        return data.getIconUrl();
    }

    @Override
    public String getTitle() {

        return data.getTitle();
    }

    @Override
    public String getDescription() {
        return data.getDesc();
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
        return 0;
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
    public void reportAdVideoPlayStart() {


    }

    @Override
    public void reportAdVideoPlayEnd() {


    }

    @Override
    public int getImageMode() {

        // Maps the SDK pattern type onto this interface's modes: 1 becomes 2, 4 becomes 1, 3 stays
        // 3, and every other type becomes 4, the mode the constructor treats as video. The initial
        // value 1 is always overwritten.
        int imageMode = 1;

        int type = data.getAdPatternType();
        if (type == 1) {

            imageMode = 2;
        } else if (type == 4) {

            imageMode = 1;
        } else if (type == 3) {

            imageMode = 3;
        } else {

            imageMode = 4;
        }

        return imageMode;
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

        data.resume();
    }

    @Override
    public void destroy() {

        data.destroy();
    }

    @Override
    public boolean sdkRender() {
        return true;
    }

    @Override
    public String source() {
        return "tencent_dev_render";
    }


    @Override
    public List<String> getImageList() {
        List<String> result;
        // A non-empty single image URL takes priority and is returned as a one-element list;
        // otherwise the SDK's image list is returned directly. For example, an ad with an imgUrl
        // yields [imgUrl] even if it also has an image list.
        if (!TextUtils.isEmpty(data.getImgUrl())) {
            result = new ArrayList<>();
            result.add(data.getImgUrl());
        } else {
            result = data.getImgList();
        }
        return result;
    }

    @Override
    public void registerViewForInteraction(ViewGroup containerView, List<View> clickViews) {

        // Neither parameter is used. The clickable views are always these four views from this
        // ad's own layout, including the ones hidden for the current mode.
        List<View> clickableViews = new ArrayList<>();

        clickableViews.add(mMultiPicLayout);
        clickableViews.add(mBigImageView);
        clickableViews.add(mViewDetail);
        clickableViews.add(mDescTextView);

        // Binds to the container the constructor inflated, which is also the view getAdView
        // returns.
        data.bindAdToView(activity, mNativeAdContainer, null, clickableViews);

        // Exposure becomes onADShow and a click becomes onADCreativeClick with a null view; errors
        // and status changes are not forwarded.
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

                newsFeedListenerWithAD.onADShow(TencentNewsFeedADImpl2.this);
            }

            @Override
            public void onADClicked() {

                newsFeedListenerWithAD.onADCreativeClick(null, TencentNewsFeedADImpl2.this);
            }

            @Override
            public void onADError(AdError adError) {


            }

            @Override
            public void onADStatusChanged() {


            }
        });


        // Only mode 4 binds the media view, to match the constructor, which showed the media view
        // only in that mode.
        if (getImageMode() == 4) {//视频

            // Video plays with sound, shows a cover image and a progress bar, opens a detail page
            // and turns off user control; the auto-play policy value 1 is passed to the SDK as it
            // is.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setNeedCoverImage(true);
            builder.setNeedProgressBar(true);
            builder.setEnableDetailPage(true);
            builder.setEnableUserControl(false);

            VideoOption videoOption = builder.build();

            // Media events are not forwarded to the news feed listener; only video clicks are
            // logged.
            data.bindMediaView(mMediaView, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {


                }

                @Override
                public void onVideoLoading() {


                }


                @Override
                public void onVideoReady() {


                }

                @Override
                public void onVideoLoaded(int i) {


                }

                @Override
                public void onVideoStart() {


                }

                @Override
                public void onVideoPause() {


                }

                @Override
                public void onVideoResume() {


                }

                @Override
                public void onVideoCompleted() {


                }

                @Override
                public void onVideoError(AdError adError) {


                }

                @Override
                public void onVideoStop() {


                }

                @Override
                public void onVideoClicked() {
                    Log.e("jiangbin", "onVideoClicked");

                }
            });

        }
    }

}
