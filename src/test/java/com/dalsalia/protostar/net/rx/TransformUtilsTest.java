/*
 * Checks that TransformUtils.dataSchedulers gives a kv config response's data to onNext. A
 * non-zero error code becomes an ApiException carrying that code and message, and a failed
 * connection becomes an ApiException with NETWORK_ERROR. getKv sends one kv request through the
 * default Retrofit service, stores whatever reaches the ExceptionObserver in a shared
 * AtomicReference, and polls until it is set. The test calls it three times in order: a known key,
 * an unknown key, then the same known key after the server is stopped.
 */
package com.dalsalia.protostar.net.rx;

import static org.junit.Assert.assertEquals;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TransformUtilsTest {
    private StandInServer server;
    /**
     * An AtomicReference, so a value set by an observer callback is seen by the test thread that
     * polls it.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void getKv(String key) throws Exception {
        // Cleared first so the wait below sees only this call's result, not the one before.
        result.set(null);
        RetrofitManager.getInstance().getDefautService().getKv(Collections.singletonMap("key", key))
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        result.set(ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        result.set(dataBean);
                    }
                });
        // Only onNext or onError sets the result; onSubscribe leaves it null.
        Wait.until(() -> result.get() != null);
    }

    @Test
    public void dataSchedulersHandsOnDataAndTurnsErrorCodesAndFailuresIntoApiExceptions() throws Exception {
        getKv("taskPageCfg");
        assertEquals("Play 3 games today for a bonus", ((KvBean.DataBean) result.get()).val);
        // Every request carries the common parameters.
        StandInServer.Request request = server.received("/config/v1/kv").get(0);
        assertEquals("android", request.param("os"));
        assertEquals("1.0.0", request.param("version"));

        getKv("noSuchKey");
        ApiException ex = (ApiException) result.get();
        // The server answers an unknown key with error code 1 and the message "no such key".
        assertEquals(1, ex.getCode());
        assertEquals("no such key", ex.getDisplayMessage());

        // With the server stopped the next request cannot connect, and the failure is mapped to
        // NETWORK_ERROR.
        server.stop();
        getKv("taskPageCfg");
        assertEquals(ExceptionObserver.NETWORK_ERROR, ((ApiException) result.get()).getCode());
    }
}
