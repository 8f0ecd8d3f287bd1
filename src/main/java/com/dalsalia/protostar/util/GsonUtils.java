package com.dalsalia.protostar.util;

import com.google.gson.Gson;

/**
 * JSON to and from beans (Gson). fromJson gives null for text that is not JSON of the type.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            L.e("GsonUtils", "fromJson ", cls.getSimpleName(), " ", e);
            return null;
        }
    }
}
