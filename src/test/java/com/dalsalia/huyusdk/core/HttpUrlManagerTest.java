/*
 * Checks how HttpUrlManager picks hosts from two flags in the "hys_log" preferences. setUp gives
 * each test a fresh StandInServer through AppRun.startServer, and tearDown stops it. flags writes
 * the two flags. adRequestPath sends an ad request for position 1402 through HttpRetrofit and
 * returns the last path the server recorded. That path's first segment is the host the chosen URL
 * named, so each assertion shows which host was picked.
 */
package com.dalsalia.huyusdk.core;

import android.content.SharedPreferences;

import com.alririo.gouji.AppRun;
import com.dalsalia.huyusdk.bean.ApiOutResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpUrlManagerTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * commit writes at once, so the next HttpUrlManager lookup in the same test already sees the
     * new flags.
     */
    private void flags(boolean uat, boolean debug) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("hys_log", 0);
        prefs.edit().putBoolean("uat_server", uat).putBoolean("debug_server", debug).commit();
    }

    /** Requests an ad through HttpRetrofit at the chosen URL; returns the path the stand-in saw. */
    private String adRequestPath() throws Exception {
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{\"posId\":\"1402\"}");
        ApiOutResult result = HttpRetrofit.RetrofitHolder.getApiManager().getApi(HttpUrlManager.getYoudaoUrl(), body).execute().body();
        // The expected title shows that the answer came from the server's ad endpoint and was
        // parsed into ApiOutResult.
        assertEquals("Stand-in ad 1402", result.data.title);
        List<StandInServer.Request> received = server.received("/ad/api/v1/adrequest/1");
        // Every call in a test adds a recorded request, so only the newest one belongs to the
        // flags just set.
        return received.get(received.size() - 1).path;
    }

    @Test
    public void picksUatOverDebugOverOnlineAndReachesTheStandIn() throws Exception {
        // The uat flag wins even when debug is also set. Debug wins only without uat, and with
        // neither flag the online host is used.
        flags(true, true);
        assertEquals("/203.0.113.20:7004/ad/api/v1/adrequest/1", adRequestPath());
        flags(false, true);
        assertEquals("/apitest.example/ad/api/v1/adrequest/1", adRequestPath());
        flags(false, false);
        assertEquals("/api-one.example/ad/api/v1/adrequest/1", adRequestPath());
    }

    @Test
    public void offerWallIgnoresTheFlagsAndServiceAdIdOnlyTheDebugFlag() {
        String base = server.url();
        // With uat alone, the offer wall and the service ad id keep their ordinary hosts while the
        // statistics URL moves to the uat one. Only the debug flag changes the service ad id.
        flags(true, false);
        assertEquals(base + "/config.example/offerWall/url", HttpUrlManager.getXiangWanUrl());
        assertEquals(base + "/log.example/stat/index", HttpUrlManager.getServiceAdId());
        assertEquals(base + "/uat.example/stat/index", HttpUrlManager.getStatisticsUrl());
        flags(true, true);
        assertEquals(base + "/203.0.113.10:8081/stat/index", HttpUrlManager.getServiceAdId());
    }
}
