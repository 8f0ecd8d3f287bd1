package com.alririo.gouji;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Test helper for work that runs on other threads (RxJava's io scheduler, OkHttp, executors) and
 * comes back through the main looper (AndroidSchedulers.mainThread, Handler.post): runs what the
 * main looper holds, again and again, until the condition holds; fails after 10 seconds.
 */
public final class Wait {
    private Wait() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }
}
