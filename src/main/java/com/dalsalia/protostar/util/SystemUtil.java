package com.dalsalia.protostar.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device facts the requests carry: a device identifier, a per-install UDID, the clipboard text
 * and whether a SIM card is ready.
 */
public class SystemUtil {
    /** The device identifier; apps may not read the IMEI, so the Android ID stands for it. */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A random identifier made once per install and kept. */
    public static String getOpenUDID(Context context) {
        String udid = PrefUtils.getName(context, "OPEN_UDID", "");
        if (udid.isEmpty()) {
            udid = UUID.randomUUID().toString();
            PrefUtils.setName(context, "OPEN_UDID", udid);
        }
        return udid;
    }

    /** The clipboard's text, or "" when it holds none. */
    public static String getCopy(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip()) return "";
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static boolean isHasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
