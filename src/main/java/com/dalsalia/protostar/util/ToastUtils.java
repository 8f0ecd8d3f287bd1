package com.dalsalia.protostar.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dalsalia.protostar.net.exception.ApiException;

/**
 * Short toasts, and one placed just below a given view.
 */
public class ToastUtils {
    public static void showToast(Context context, CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getText(resId));
    }

    /** Shows the message under the aim view; at the default place when there is none. */
    public static void toastMsg(Activity activity, View aim, String msg) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        if (aim != null) {
            int[] location = new int[2];
            aim.getLocationOnScreen(location);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + aim.getHeight());
        }
        toast.show();
    }

    /** Logs a request failure that the user is not told of. */
    public static void debugApiException(ApiException ex) {
        L.e("ApiException", ex.getCode(), " ", ex.getDisplayMessage(), " ", ex);
    }
}
