package com.dalsalia.protostar.helper.global;

import android.app.Dialog;

import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;

/**
 * State shared by the home screen, the hall and the logins for the life of the process.
 */
public class GlobalData {
    public static boolean firstScreenDialogIsShowing = false;
    public static boolean isLoginSuccess = false;
    /** A web dialog held back while the first-screen dialog shows. */
    public static Dialog sDelayWebViewDialog;
    /** The server's module locks, by module key. */
    public static LocksBean.DataBean sLocks = new LocksBean.DataBean();
    public static PlayingMethodsBean.DataBean sMajiangPlayingMethods;
    public static PlayingMethodsBean.MethodsBean sMajiangCurr;
}
