package com.dalsalia.protostar.util;

/**
 * Coded event dots passed to AppUtil.dataLog (the codes stay coded).
 */
public class AppDataLogCode {
    public static final String SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I = "SBW7XCDFXT B0R6MWC2HT QRWY60LD0I";
    /** A tap on a locked hall module; the code is the constant's own name. */
    public static final String LOCKED_MODULE_CLICK = "LOCKED_MODULE_CLICK";
    /** Rewarded-video dots that the code names without a code: recorded under their names. */
    public static final String vidoFialed = "vidoFialed";
    public static final String videoNoReward = "videoNoReward";
    public static final String videoReward = "videoReward";
}
