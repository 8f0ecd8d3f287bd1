package com.dalsalia.protostar.util;

/**
 * The answer form of the account requests (AloneHttpRequest): err 0 is success, otherwise the
 * error code with its message; data is the answer, or null on failure.
 */
public class HttpRequest {
    public interface RequestCallBack<T> {
        void callback(int err, String message, T data);
    }
}
