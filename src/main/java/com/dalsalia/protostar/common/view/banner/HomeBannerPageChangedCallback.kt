/*
 * Binds banner pages for one of two screens, chosen by location, and does so only while
 * HomeActivity shows that screen. An item keyed "bannerAD" gets an SDK banner ad loaded into its
 * ad container. Every item has its image loaded, and non-ad items get a click handler that either
 * defers to ClickInspector or fires the item's module event. If an image fails to load, the item
 * is removed from CenterDataManager's banner list for that screen. nextItemUpdateUI reuses the
 * same binding, but only for position 0.
 */
package com.dalsalia.protostar.common.view.banner

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.dalsalia.huyusdk.base.banner.BannerListener
import com.dalsalia.huyusdk.base.util.ADError
import com.dalsalia.protostar.R
import com.dalsalia.protostar.bean.ModuleCfgItem
import com.dalsalia.protostar.constant.VisitorAndGuiderMode
import com.dalsalia.protostar.home.activity.HomeActivity
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.CenterDataManager
import com.dalsalia.protostar.util.L
import com.dalsalia.protostar.util.click.ClickInspector
import com.dalsalia.protostar.util.imageutil.GlideLoader
import com.dalsalia.protostar.util.imageutil.ImageUtil
import com.dalsalia.sdk.AdverSDK

/**
 * Location 1 and 2 pick different log tags, data-log codes and banner-list keys. Any other value
 * logs with the second tag and skips the location-specific logging and removal.
 */
class HomeBannerPageChangedCallback(val location: Int, val context: Context): Banner.PageChangedCallback<ModuleCfgItem>{

    override fun currentItemUpdateUI(holder: HomeBannerPageHolder<ModuleCfgItem>, data: ModuleCfgItem, pos: Int
    ) {
        L.d("${if (location == 1) "大厅" else "我的"}HomeBannerPageChangedCallback", "curFragment Index: ${HomeActivity.mCurPosition}")
        //判断fragment是否和当前pos位置对应
        if (location == HomeActivity.mCurPosition) {
            // Guests are skipped unless the new visitor mode is on.
            if (!AppUtil.isGuest() || VisitorAndGuiderMode.isVisitorNewMode()) {                //游客模式（新的）
                L.d("${if (location == 1) "大厅" else "我的"}HomeBannerPageChangedCallback", "currentItemUpdateUI() called pos:${pos}")
                if (TextUtils.equals("bannerAD", data.key)) {
                    // The ad is requested only with an Activity context and an existing container;
                    // otherwise the item falls through to plain image loading.
                    if (context is Activity && holder.fl_banner_ad != null) {
                        holder.fl_banner_ad?.setOnClickListener(BannerAdClickListener(data))
                        L.d("${if (location == 1) "大厅" else "我的"}HomeBannerPageChangedCallback", "调用广告")
                        // Each bind builds a fresh AdverSDK and requests again, so rebinding the
                        // same page issues another ad request.
                        AdverSDK(context).getBannerAd(holder.fl_banner_ad, object : BannerListener {
                            override fun onADDismissed() {
                                L.d("onADDismissed")
                            }

                            override fun onNoAD(adError: ADError) {
                                L.d("onNoAD:${adError.message}")
                            }

                            override fun onADPresent() {
                                // This when has no else branch, so locations other than 1 and 2
                                // send no data log.
                                when (location) {
                                    1 -> {
                                        AppUtil.dataLog("4UO221R6OC QZLHZIYBJX AXCGXU8KDM")
                                    }

                                    2 -> {
                                        AppUtil.dataLog("4UO221R6OC QZLHZIYBJX NJ5P0S43IM")
                                    }
                                }

                            }

                            override fun onADClicked() {
                                when (location) {
                                    1 -> {
                                        AppUtil.dataLog("4UO221R6OC QZLHZIYBJX 957HONU6XQ")
                                    }

                                    2 -> {
                                        AppUtil.dataLog("4UO221R6OC QZLHZIYBJX 87ETC0JJNJ")
                                    }
                                }

                            }

                        })
                    }
                }

                // The image load also runs for ad items, after the ad request.
                ImageUtil.onLoadDrawable(context, data, true, holder.iv_banner, GlideLoader.getInstance(),
                    object : ImageUtil.CallBack {
                        override fun onFailed(imageView: ImageView, code: Int) {
                            L.d("${if (location == 1) "大厅" else "我的"}HomeBannerPageChangedCallback", "该条目非广告，图片加载失败")
                            when (location) {
                                1 -> {
                                    // The screen-specific key means a broken image drops the item
                                    // only from this screen's list.
                                    CenterDataManager.getInstance().removeBanner(data, "dating")
                                }
                                2 -> {
                                    CenterDataManager.getInstance().removeBanner(data, "wode")
                                }
                            }
                        }

                        override fun onSuccess(imageView: ImageView) {
                            L.d("${if (location == 1) "大厅" else "我的"}HomeBannerPageChangedCallback", "该条目非广告，图片加载成功")
                            // The impression log is sent only for non-ad items whose bid is
                            // non-empty.
                            if (data != null && !TextUtils.isEmpty(data.bid) && !TextUtils.equals("bannerAD", data.key)) {
                                AppUtil.dataLog("SBW7XCDFXT", "LG5XNO14FS", data.bid, 2)
                            }
                            // A successful load sets this listener on the image. The listener set
                            // at 101 is also on the same view, and whichever is set last handles
                            // clicks.
                            imageView.setOnClickListener(OnSuccessClickListener(this))
                        }
                    })

                if (!TextUtils.equals("bannerAD", data.key)) {
                    // holdClick receives only the view, so any per-item data it needs has to
                    // travel in the view's tags.
                    holder.iv_banner.setTag(R.id.tag_h5click, data.keyId)
                    holder.iv_banner.setOnClickListener(object :View.OnClickListener{
                        override fun onClick(it: View?) {
                            // A true result means the click is handled elsewhere, and the module
                            // event is not fired.
                            if (ClickInspector.getInstance().holdClick(it)){
                                L.d("HomeBannerPageChangedCallback", "配置了 H5 响应该事件")
                            } else{
                                AppUtil.onModuleEvent(context, data)
                            }
                        }

                    })
                }

            }
        }


    }

    override fun nextItemUpdateUI(holder: HomeBannerPageHolder<ModuleCfgItem>, data: ModuleCfgItem, pos: Int
    ) {
        L.d("${if (location == 1) "大厅" else "我的"}HomeBannerPageChangedCallback", "nextItemUpdateUI() called pos:${pos}")
        // Only position 0 is bound ahead of time. For example, pos 1 just logs and leaves the
        // holder untouched.
        when (pos) {
            0 -> {
                currentItemUpdateUI(holder, data, pos)
            }
        }
    }
}
