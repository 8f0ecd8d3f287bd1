package com.dalsalia.protostar.hall.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The modules whose opening was reported to the server while the current hall page shows, so each
 * is reported once a page visit; a page change cleans the list.
 */
public class LockUtil {
    private static final LockUtil INSTANCE = new LockUtil();
    private final Set<String> reported = new HashSet<>();
    /** Posted when the home popups are done, for a web page shown meanwhile to close. */
    public final String closeWebViewEvent = "closeWebView";

    public static LockUtil getInstance() {
        return INSTANCE;
    }

    /** True when the module was not in the list yet. */
    public boolean addReported(String keyId) {
        return reported.add(keyId);
    }

    public void cleanList() {
        reported.clear();
    }
}
