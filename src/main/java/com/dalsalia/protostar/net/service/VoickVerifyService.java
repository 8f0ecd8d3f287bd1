package com.dalsalia.protostar.net.service;

import com.dalsalia.protostar.bean.VoiceSmsCodeBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 语音验证码服务
 */
public interface VoickVerifyService {

    /**
     * 获取语音验证码
     */
    @FormUrlEncoded
    @POST("/pttool/v1/sms/send/voice")
    Observable<VoiceSmsCodeBean> getVoiceCode(@FieldMap Map<String, Object> info);
}
