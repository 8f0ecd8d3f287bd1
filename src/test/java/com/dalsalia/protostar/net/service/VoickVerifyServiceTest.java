/*
 * Builds VoickVerifyService with Retrofit, Gson and an RxJava2 adapter on the visitor host, and
 * checks getVoiceCode in two cases. An 11-digit number gets errCode 0 and a four-digit code
 * recorded by the server; a 7-digit number gets errCode 1 and no code. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.dalsalia.protostar.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alririo.gouji.AppRun;
import com.dalsalia.protostar.bean.VoiceSmsCodeBean;
import com.dalsalia.protostar.net.RetrofitManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VoickVerifyServiceTest {
    @Test
    public void getVoiceCodeCallsAPhoneWithACodeAndRefusesABadNumber() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            // Nothing in the app creates this service yet; a caller builds it on the account host.
            VoickVerifyService service = new Retrofit.Builder().baseUrl(RetrofitManager.DOMAIN_VISITOR + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(VoickVerifyService.class);
            // blockingFirst holds the test thread until the response arrives, so no polling is
            // needed.
            VoiceSmsCodeBean ok = service.getVoiceCode(Collections.singletonMap("phone", "13800138000")).blockingFirst();
            assertEquals(0, ok.getErrCode());
            assertTrue(server.sentCodes.get("13800138000").matches("\\d{4}"));

            VoiceSmsCodeBean bad = service.getVoiceCode(Collections.singletonMap("phone", "1380013")).blockingFirst();
            assertEquals(1, bad.getErrCode());
            // Only one code was ever recorded, so the refused number got none.
            assertEquals(1, server.sentCodes.size());
        } finally {
            server.stop();
        }
    }
}
