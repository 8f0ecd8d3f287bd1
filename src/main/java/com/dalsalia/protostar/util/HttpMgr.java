package com.dalsalia.protostar.util;

/**
 * Callbacks of the app's HTTP requests.
 */
public class HttpMgr {

    /**
     * Receives a request's outcome: state 0 with the answer's parts, or a non-zero state on failure.
     */
    public interface ParamRunnable<T> {
        void didReceiveMsg(int state, T... param);
    }
}
