/*
 * Builds and fills one page of a banner carousel. createView inflates the layout and keeps its
 * image view and ad frame in fields, which UpdateUI then fills, so createView must run first on
 * the same holder. Items keyed "bannerAD" shown from an Activity display an ad from AdverSDK
 * inside the frame and log when it appears and is clicked. All other items load their picture
 * through ImageUtil with Glide and drop themselves from CenterDataManager if loading fails. Their
 * clicks pass through ClickInspector before AppUtil.onModuleEvent runs the item's action.
 */
package com.dalsalia.protostar.hall.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;
import com.dalsalia.sdk.AdverSDK;

public class CenterBannerHolder implements Holder<ModuleCfgItem> {
    private ImageView mIv;
    private FrameLayout fl_banner_ad;

    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the root's layout params are not applied here; the carousel
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_center, null);
        mIv = view.findViewById(R.id.iv_banner_my);
        fl_banner_ad = view.findViewById(R.id.fl_banner_ad);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, ModuleCfgItem data) {
        if (data != null) {
            // All three checks must pass; a non-Activity context or a missing frame sends even an
            // ad item down the image path below.
            if (TextUtils.equals("bannerAD", data.getKey()) && context instanceof Activity && fl_banner_ad != null) {
                fl_banner_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bid is read when the click happens; a null or empty bid logs
                        // nothing.
                        String bid = data.getBid();
                        if (!TextUtils.isEmpty(bid)) {
                            L.d("dataLog", "bid" + bid);
                            AppUtil.dataLog("SBW7XCDFXT",   "LG5XNO14FS", bid);
                        }
                    }
                });
                // A new AdverSDK and a new ad request are made each time this item is bound, for
                // example whenever the carousel binds the page again.
                new AdverSDK((Activity) context).getBannerAd(fl_banner_ad, new BannerListener() {
                    @Override
                    public void onADDismissed() {

                    }

                    @Override
                    public void onNoAD(ADError error) {

                    }

                    @Override
                    public void onADPresent() {
                        AppUtil.dataLog("4UO221R6OC QZLHZIYBJX AXCGXU8KDM");
                    }

                    @Override
                    public void onADClicked() {
                        AppUtil.dataLog("4UO221R6OC QZLHZIYBJX 957HONU6XQ");
                    }
                });
            } else {
                // 使用Glide作为参照
                ImageUtil.onLoadDrawable(context, data, true, mIv, GlideLoader.getInstance(), new ImageUtil.CallBack() {

                    @Override
                    public void onFailed(ImageView imageView, int failCount) {
                        // failCount is not checked, so the first reported failure removes the item
                        // from the banners, passing "dating".
                        CenterDataManager.getInstance().removeBanner(data, "dating");
                    }

                    @Override
                    public void onSuccess(ImageView imageView) {
                        // Whichever setOnClickListener on the view runs last wins, so this one asks
                        // ClickInspector too.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("CenterBannerHolder", data.getOpentype() + "===" + data.getOpenval());
                                if (!ClickInspector.getInstance().holdClick(v)) {
                                    AppUtil.onModuleEvent(context, data);
                                }
                            }
                        });
                    }
                });

                // Stores the item's key id on the view under tag_h5click, for code that reads that
                // tag.
                mIv.setTag(R.id.tag_h5click, data.getKeyId());
                // Set right away so the image responds to clicks before, or without, a successful
                // load.
                mIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickInspector.getInstance().holdClick(v)) {
                            AppUtil.onModuleEvent(context, data);
                        }
                    }
                });
            }
        }
    }

}
