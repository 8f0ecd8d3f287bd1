package com.dalsalia.protostar.util.imageutil;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.PrefUtils;

/**
 * Shows a module's picture: its banner picture or its icon (the one for its click count), or its
 * gif when it has one.
 */
public class ImageUtil {
    public interface CallBack {
        void onFailed(ImageView imageView, int failCount);

        void onSuccess(ImageView imageView);
    }

    /** A null item shows nothing; one without a picture fails. callBack may be null. */
    public static void onLoadDrawable(Context context, ModuleCfgItem item, boolean banner, ImageView imageView,
                                      GlideLoader loader, CallBack callBack) {
        if (item == null) {
            return;
        }
        String url;
        if (item.getIsgif() == 1 && !TextUtils.isEmpty(item.getGifurl())) {
            url = item.getGifurl();
        } else if (banner) {
            url = item.getImg();
        } else {
            url = item.getIcon(0x00FFFFFF & PrefUtils.getCount(MyApp.mContext, item.getKeyId()));
        }
        loader.load(context, url, imageView, success -> {
            if (callBack == null) return;
            if (success) {
                callBack.onSuccess(imageView);
            } else {
                callBack.onFailed(imageView, 1);
            }
        });
    }
}
