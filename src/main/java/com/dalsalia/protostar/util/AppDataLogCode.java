package com.dalsalia.protostar.util;

/**
 * Coded event dots passed to AppUtil.dataLog (the codes stay coded).
 */
public class AppDataLogCode {
    public static final String SBW7XCDFXT_B0R6MWC2HT_QRWY60LD0I = "SBW7XCDFXT B0R6MWC2HT QRWY60LD0I";
}
