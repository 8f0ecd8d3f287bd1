package com.dalsalia.protostar.util;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Plays SVGA animations from the app's assets in an SVGAImageView.
 */
public class SVGALoader {
    private static final String TAG = "SVGALoader";

    /** Parses the asset and plays it in the view; a failed parse leaves the view as it was. */
    public static void loadRX(Context context, SVGAImageView view, String assetName) {
        new SVGAParser(context).parse(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setVideoItem(videoItem);
                view.startAnimation();
            }

            @Override
            public void onError() {
                L.e(TAG, "loadRX failed: " + assetName);
            }
        });
    }
}
