package com.dalsalia.protostar.util.imageutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Loads the app's images with Glide.
 */
public class GlideLoader {
    private static final GlideLoader INSTANCE = new GlideLoader();

    public interface Listener {
        void onResult(boolean success);
    }

    public static GlideLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the image at url in the view; the listener hears on the main thread whether it loaded. */
    public void load(Context context, String url, ImageView view, Listener listener) {
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onResult(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onResult(true);
                return false;
            }
        }).into(view);
    }

    /** Downloads the image at url into Glide's disk cache and gives its file; blocks, so not on the main thread. */
    public File onlyDownloadImg(String url, Context context) throws Exception {
        return Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
    }
}
