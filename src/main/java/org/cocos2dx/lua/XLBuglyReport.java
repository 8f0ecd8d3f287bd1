package org.cocos2dx.lua;

import com.tencent.bugly.crashreport.BuglyLog;

/**
 * Writes a line to the crash service's log, at the android.util.Log level given as text
 * ("2" verbose ... "6" error).
 */
public class XLBuglyReport {
    private static final String TAG = "XLBuglyReport";

    public static void buglyLog(String level, String msg) {
        switch (level) {
            case "2":
                BuglyLog.v(TAG, msg);
                break;
            case "3":
                BuglyLog.d(TAG, msg);
                break;
            case "5":
                BuglyLog.w(TAG, msg);
                break;
            case "6":
                BuglyLog.e(TAG, msg);
                break;
            default:
                BuglyLog.i(TAG, msg);
                break;
        }
    }
}
