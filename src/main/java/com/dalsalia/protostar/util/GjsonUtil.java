package com.dalsalia.protostar.util;

/**
 * JSON to beans for the push receiver; null for missing text or text that is not JSON of the type.
 */
public class GjsonUtil {
    public static <T> T fromJson(String json, Class<T> cls) {
        return GsonUtils.fromJson(json, cls);
    }
}
