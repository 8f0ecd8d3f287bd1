package com.dalsalia.protostar.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.appbean.JsCallBackResultBean;
import com.dalsalia.protostar.common.webview.WebViewUtils;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.util.Guide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's dialogs. Dialogs that others ask about are kept by key while they show.
 */
public class DialogUtils {
    public static final String NEW_RED_BAG_KEY = "NEW_RED_BAG";
    public static final String UPDATE = "UPDATE";
    private static final String LOADING = "LOADING";
    private static final String LOGIN_LOADING = "LOGIN_LOADING";
    private static final String DIALOG_PRIORITY = "DIALOG_PRIORITY_CFG";

    private static final Map<String, Dialog> sDialogs = new HashMap<>();

    /** Whether the dialog kept under this key is showing. */
    public static boolean isShowing(String key) {
        Dialog dialog = sDialogs.get(key);
        return dialog != null && dialog.isShowing();
    }

    static void keep(String key, Dialog dialog) {
        dismiss(key);
        sDialogs.put(key, dialog);
        dialog.show();
    }

    static void dismiss(String key) {
        Dialog dialog = sDialogs.remove(key);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Dialog showWaiting(Activity activity, int type) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showLoading(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        keep(LOADING, dialog);
    }

    public static void hideLoading() {
        dismiss(LOADING);
    }

    public static void showLoginLoading(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        keep(LOGIN_LOADING, dialog);
    }

    public static void hideLoginLoading() {
        dismiss(LOGIN_LOADING);
    }

    /** A message with one button that closes it. */
    public static void showTip(Context context, String msg) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The binding pages' retention dialog: the message with "leave" (runs onLeave) and "stay".
     * Returns the dialog's view, or null when the context cannot show one.
     */
    public static View showTipsDialog(Context context, int entranceType, String msg, Runnable onLeave) {
        return showTipsDialog(context, entranceType, msg, onLeave, null);
    }

    /** As above; "stay" runs onStay when given. */
    public static View showTipsDialog(Context context, int entranceType, String msg, Runnable onLeave, Runnable onStay) {
        if (!(context instanceof Activity) || !AppUtil.isValidActivity((Activity) context)) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.tips_leave, (d, which) -> onLeave.run())
                .setNegativeButton(R.string.tips_stay, (d, which) -> {
                    if (onStay != null) {
                        onStay.run();
                    }
                })
                .show();
        return dialog.getWindow().getDecorView();
    }

    /** A message with one action button (runs action) and a close button. */
    public static void showAction(Context context, CharSequence msg, CharSequence action, Runnable onAction) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(action, (d, which) -> onAction.run())
                .setNegativeButton(R.string.dialog_close, null)
                .show();
    }

    /** The rewarded video needs a game played first: the message and a button that runs onPlay. */
    public static void showPlayOneMoreDialog(Context context, Runnable onPlay) {
        new AlertDialog.Builder(context).setMessage(R.string.ad_play_one_more)
                .setPositiveButton(R.string.ad_go_play, (d, which) -> onPlay.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The new player's red packet for a guest, from its icon (which stops playing meanwhile).
     * "Open" opens it when the guest may claim it (Guide.gotoLogin), else the login opens.
     * onDismiss runs when the dialog goes.
     */
    public static void showNewRedBagDialog(Activity activity, Runnable onDismiss, SVGAImageView icon, boolean cancelable) {
        if (!AppUtil.isValidActivity(activity)) {
            return;
        }
        if (icon != null && icon.isAnimating()) {
            icon.stopAnimation();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.new_red_bag)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.red_packet_open, (d, which) -> {
                    if (Guide.getInst().gotoLogin() && activity instanceof HomeActivity) {
                        ((HomeActivity) activity).getPresenter().openXtRedPack();
                    }
                })
                .setNegativeButton(R.string.dialog_close, null)
                .create();
        dialog.setOnDismissListener(d -> onDismiss.run());
        keep(NEW_RED_BAG_KEY, dialog);
    }

    /** Keeps the dialog priority config ("dialogPriority": dialog id to priority, 0 never shows). */
    public static void setDialogPriorityCfg(Context context, String json) {
        PrefUtils.setName(context, DIALOG_PRIORITY, json);
    }

    /** Whether the dialog may show: yes unless the priority config gives it 0. */
    public static boolean dialogIsShowForPriorityCfg(int dialogId) {
        String json = PrefUtils.getName(MyApp.mContext, DIALOG_PRIORITY, "");
        try {
            JsonObject cfg = new JsonParser().parse(json).getAsJsonObject();
            return !cfg.has(String.valueOf(dialogId)) || cfg.get(String.valueOf(dialogId)).getAsInt() != 0;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * Tells the H5 page on the bridge whether the dialog it asked for shows, with the server's code:
     * cbDialogStatus({"status": "1" or "0", "data": code}).
     */
    public static void closeDialogToH5Status(boolean isShow, int code) {
        JsCallBackResultBean result = new JsCallBackResultBean();
        result.status = isShow ? "1" : "0";
        result.data = String.valueOf(code);
        WebViewUtils.evaluateJS(WebViewUtils.videoADWebView,
                WebViewUtils.assembleJSResultTwo("cbDialogStatus", new Gson().toJson(result)));
    }

    /**
     * A rewarded video's reward: its kind (type "gold", "red-packet" or "chess.power") and content,
     * with "OK" and "watch again" (runs onAgain).
     */
    public static void showVideoRewardDialog(Context context, String type, String content, Runnable onAgain) {
        int kind = "gold".equals(type) ? R.string.ad_reward_gold
                : "red-packet".equals(type) ? R.string.ad_reward_red_packet : R.string.ad_reward_power;
        new AlertDialog.Builder(context).setTitle(R.string.ad_reward_title)
                .setMessage(context.getString(kind) + " " + content)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.ad_watch_again, (d, which) -> onAgain.run())
                .show();
    }
}
