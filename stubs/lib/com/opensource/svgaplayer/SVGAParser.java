// Stand-in of the SVGA animation player (com.opensource.svgaplayer, a renderer no registry serves):
// reads a named asset and hands the animation to the callback; a missing or unreadable asset
// calls onError. Parsing happens at once, on the caller's thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, ParseCompletion callback) {
        int color;
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            color = Color.parseColor(new String(out.toByteArray(), StandardCharsets.UTF_8).trim());
        } catch (Exception e) {
            callback.onError();
            return;
        }
        callback.onComplete(new SVGAVideoEntity(color));
    }
}
