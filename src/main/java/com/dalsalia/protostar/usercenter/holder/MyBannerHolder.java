/*
 * Fills one page of a banner carousel from a ModuleCfgItem. createView inflates the page layout
 * and keeps its image view and ad container in fields, and UpdateUI fills that same page, so it
 * must run after createView. Items keyed "bannerAD" shown in an Activity get an SDK banner ad in
 * the container; every other item gets an image whose clicks go to AppUtil.onModuleEvent.
 */
package com.dalsalia.protostar.usercenter.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

public class MyBannerHolder implements Holder<ModuleCfgItem> {

    /**
     * Set by createView and null before it runs; the image branch of UpdateUI uses it without a
     * null check.
     */
    private ImageView mIv;
    private FrameLayout fl_banner_ad;
    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_my, null);
        mIv = view.findViewById(R.id.iv_banner_my);
        fl_banner_ad = view.findViewById(R.id.fl_banner_ad);
        return view;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final ModuleCfgItem data) {
        // The ad path needs an Activity because AdverSDK is built from one, so a "bannerAD" item
        // with another kind of context falls through to the image branch.
        if (TextUtils.equals("bannerAD", data.getKey()) && context instanceof Activity && fl_banner_ad != null) {
            // Clicks on the ad container are logged only when the item has a non-empty bid.
            fl_banner_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String bid = data.getBid();
                    if(!TextUtils.isEmpty(bid)){
                        L.d("dataLog","bid"+bid);
                        AppUtil.dataLog("SBW7XCDFXT", "LG5XNO14FS", bid);
                    }
                }
            });
            new AdverSDK((Activity) context).getBannerAd(fl_banner_ad, new BannerListener() {
                @Override
                public void onADDismissed() {

                }

                @Override
                public void onNoAD(ADError error) {

                }

                @Override
                public void onADPresent() {
                    AppUtil.dataLog("4UO221R6OC QZLHZIYBJX NJ5P0S43IM");
                }

                @Override
                public void onADClicked() {
                    AppUtil.dataLog("4UO221R6OC QZLHZIYBJX 87ETC0JJNJ");

                }
            });
        } else {
            // If the image fails to load, the item is removed from the "wode" banner list; if it
            // loads, the view passed back gets a click listener that opens the item's module
            // event.
            ImageUtil.onLoadDrawable(context, data, true, mIv, GlideLoader.getInstance(), new ImageUtil.CallBack() {
                 @Override
                 public void onFailed(ImageView view, int errCode) {
                     CenterDataManager.getInstance().removeBanner(data,"wode");
                 }

                 @Override
                 public void onSuccess(ImageView view) {
                     view.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             L.d("MyBannerHolder", data.getOpentype() + "===" + data.getOpenval());
                             AppUtil.onModuleEvent(context, data);
                         }
                     });
                 }
             }
            );
            mIv.setTag(R.id.tag_h5click, data.getKeyId());
            mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The module event fires only when holdClick returns false, so a click it
                    // holds back does nothing.
                    if (!ClickInspector.getInstance().holdClick(v)) {
                        AppUtil.onModuleEvent(context, data);
                    }
                }
            });
        }
    }
}
