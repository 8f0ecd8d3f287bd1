package com.dalsalia.protostar.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's caches.
 */
public class DataCleanManager {

    /**
     * Deletes everything in the internal cache and, when storage is mounted, the external cache.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) deleteContents(child);
            child.delete();
        }
    }
}
