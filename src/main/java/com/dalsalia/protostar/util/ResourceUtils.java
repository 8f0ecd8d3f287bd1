package com.dalsalia.protostar.util;

import android.widget.TextView;

/**
 * Texts that differ while the app is under store review ("tishen").
 */
public class ResourceUtils {
    /** Whether this build is under store review. */
    public static boolean inReview = false;

    /** Shows the normal text, or the review text while the app is under review. */
    public static void tishenDiff(TextView view, String normalText, String reviewText) {
        view.setText(inReview ? reviewText : normalText);
    }
}
