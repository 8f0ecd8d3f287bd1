/*
 * Declares the game server's POST endpoints, whose implementation Retrofit builds. Each call
 * returns a cold Observable, and the request runs only when it is subscribed. Requests take three
 * shapes: form fields (@FieldMap or @Field), JSON text posted with an explicit Content-Type
 * header, and a prebuilt RequestBody. Answers typed BaseResultBean<T> fit
 * TransformUtils.dataSchedulers, which hands on only the data. JsonObject, String and the other
 * beans reach the observer whole, errCode included.
 */
package com.dalsalia.protostar.net.service;

import com.google.gson.JsonObject;
import com.dalsalia.protostar.bean.AdvCfgResultBean;
import com.dalsalia.protostar.bean.AdvRewardResultBean;
import com.dalsalia.protostar.bean.BaseResultBean;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.BindPhoneBean;
import com.dalsalia.protostar.bean.CheckBindPhoneBean;
import com.dalsalia.protostar.bean.CommonBean;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PhoneVerifyBean;
import com.dalsalia.protostar.bean.PlayingMethodsBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.RegisterConfigBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.ValidphoneResultBean;
import com.dalsalia.protostar.bean.VerifyImageCodeResultBean;
import com.dalsalia.protostar.bean.WechatLoginConfigBean;
import com.dalsalia.protostar.bean.XtRedPackBean;
import com.dalsalia.protostar.bean.appbean.RBResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Requests to the game's server (type 1, RetrofitManager.DOMAIN_API). Maps are sent as form
 * fields; a String body is JSON text.
 */
public interface DomainService {

    // ---- user ----

    @FormUrlEncoded
    @POST("/user/v1/guest/login")
    Observable<UserInfoResultBean> guestLogin(@FieldMap Map<String, String> params);

    // ---- account: WeChat login ----

    @FormUrlEncoded
    @POST("/user/v1/wechat/config")
    Observable<BaseResultBean<WechatLoginConfigBean>> getWechatLoginConfig(@FieldMap Map<String, Object> params);

    /**
     * Values in a Map<String, Object> are sent as their text, which is toString under Retrofit's
     * default conversion. Retrofit rejects a null map, key or value with IllegalArgumentException
     * before anything is sent.
     */
    @FormUrlEncoded
    @POST("/user/v1/wechat/login")
    Observable<UserInfoResultBean> wechatLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/user/v1/wechat/normalize")
    Observable<UserInfoResultBean> wechatNormalize(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/user/v1/wechat/bind")
    Observable<RBResponse> bindWechat(@FieldMap Map<String, Object> params);

    /**
     * The caller builds the JSON text. The header sets the request's Content-Type, and the answer
     * is an untyped JsonObject whose errCode the observer must read itself, as with
     * TransformUtils.jsonSchedulers.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/user/v1/flash/login")
    Observable<JsonObject> flashlogin(@Body String json);

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/user/v1/flash/normalize")
    Observable<JsonObject> flashNormalize(@Body String json);

    /**
     * Both ints go out as decimal form fields, for example appId=3&userId=1024.
     */
    @FormUrlEncoded
    @POST("/user/v1/login/error/notice")
    Observable<JsonObject> loginErrorNotice(@Field("appId") int appId, @Field("userId") int userId);

    // ---- hall ----

    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/hall/v1/login")
    Observable<BaseResultBean<ProtostarLoginDataBean>> loginForProtostar(@Body String json);

    /**
     * This answer fits dataSchedulers. With errCode 0 and data present, the observer gets the
     * BaseUserInfoDataBean. With errCode 5, or 0 without data, the stream ends in an ApiException
     * carrying that code and errMsg.
     */
    @FormUrlEncoded
    @POST("/hall/v1/user/info")
    Observable<BaseResultBean<BaseUserInfoDataBean>> getProtostarUserInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/visitor/game")
    Observable<BaseResultBean<GuestGameDataBean>> visitorGame(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/guide/finish")
    Observable<JsonObject> finishGuide(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/game/start")
    Observable<CommonBean> startGame(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/config/register")
    Observable<BaseResultBean<RegisterConfigBean>> getConfigregister(@FieldMap Map<String, Object> params);

    /**
     * The "key" field picks the value. CenterDataManager.requestModuleCfg sends key=moduleCfg,
     * passes the answer through dataSchedulers and parses the data's val text as a JSON map from
     * page name to modules.
     */
    @FormUrlEncoded
    @POST("/config/v1/kv")
    Observable<KvBean> getKv(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/config/v1/kv/taskpage")
    Observable<KvBean> getTaskPageCfg(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/redpacket/get")
    Observable<BaseResultBean<GetRedPacketDataBean>> getProtostarRedPacket(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/redpacket/open")
    Observable<XtRedPackBean> openXtRedPack(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/share/count")
    Observable<OnlyCountBean> getShareCount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/share/reward")
    Observable<OnlyCountBean> shareSuccessReward(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/share/sign")
    Observable<ShareSignResultBean> getShareSign(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/share/sign/reward")
    Observable<JsonObject> getShareSignRequest(@FieldMap Map<String, String> params);

    /**
     * There is no form encoding and no header here, so the RequestBody goes out as given, with the
     * media type the caller built it with.
     */
    @POST("/hall/v1/remind/ensure")
    Observable<JsonObject> remindEnsure(@Body RequestBody body);

    @FormUrlEncoded
    @POST("/hall/v1/sign/lastday/reward")
    Observable<PopupLastDayRewardBean> requestPopupLastdayreward(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/earnings/situation")
    Observable<GetEarningsSituation> getEarningsSituation(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/prentice/recommend")
    Observable<GetRecommendPrentice> getRecommendPrentice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/reward/info")
    Observable<RewardInfoV2Bean> hallRewardInfoUrl(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/hall/v1/reward/get")
    Observable<RewardBean> getHallRewardUrl(@FieldMap Map<String, String> params);

    /**
     * As with remindEnsure, the caller's RequestBody and its media type are sent unchanged.
     */
    @POST("/hall/v1/activity/takepart")
    Observable<JsonObject> takePart(@Body RequestBody body);

    @FormUrlEncoded
    @POST("/hall/v1/applocks")
    Observable<LocksBean> getApplocks(@FieldMap Map<String, String> params);

    /**
     * This takes JSON text as flashlogin does, and the JsonObject answer leaves the errCode check
     * to the observer.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/hall/v1/applocks/sync")
    Observable<JsonObject> syncApplock(@Body String json);

    @FormUrlEncoded
    @POST("/hall/v1/playmethods")
    Observable<PlayingMethodsBean> getPlayMethods(@FieldMap Map<String, String> params);

    // ---- rewarded video ----

    @FormUrlEncoded
    @POST("/ad/v1/video/config")
    Observable<AdvCfgResultBean> getVideoADConfig(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/ad/v1/video/download")
    Observable<RBResponse> getVideoADDowload(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/ad/v1/video/reward")
    Observable<AdvRewardResultBean> getVideoADReward(@FieldMap Map<String, String> params);

    // ---- account: SMS login and phone binding ----

    @FormUrlEncoded
    @POST("/pttool/v1/sms/valid/phone")
    Observable<ValidphoneResultBean> getValidPhone(@Field("appId") int appId);

    /**
     * The image code fetched here is the one that must be right before getVerifyCode sends an SMS.
     */
    @FormUrlEncoded
    @POST("/pttool/v1/sms/image/code")
    Observable<VerifyImageCodeResultBean> getVerifyImageCode(@Field("appId") int appId);

    /** Sends an SMS code; the answer is the server's text. */
    @FormUrlEncoded
    @POST("/pttool/v1/sms/send")
    Observable<String> getVerifyCodeNew(@FieldMap Map<String, Object> params);

    /** Sends an SMS code once the image code is right; the answer is the server's text. */
    @FormUrlEncoded
    @POST("/pttool/v1/sms/send/image")
    Observable<String> getVerifyCode(@FieldMap Map<String, Object> params);

    /**
     * Yields the same UserInfoResultBean as guestLogin and wechatLogin, so the login flows share
     * one answer shape.
     */
    @FormUrlEncoded
    @POST("/user/v1/phone/login")
    Observable<UserInfoResultBean> phoneLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/user/v1/phone/verify")
    Observable<PhoneVerifyBean> verify(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/user/v1/intercept")
    Observable<JsonObject> getIntercept(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/user/v1/phone/normalize")
    Observable<UserInfoResultBean> phoneNormalize(@FieldMap Map<String, Object> params);

    /**
     * Because the answer is a BaseResultBean, under dataSchedulers a reply with errCode 0 but no
     * data still ends in an ApiException with code 0.
     */
    @FormUrlEncoded
    @POST("/user/v1/phone/bind/check")
    Observable<BaseResultBean<CheckBindPhoneBean>> checkBindPhone(@FieldMap Map<String, Object> params);

    /**
     * A JSON body with a typed answer: unlike flashlogin, the result can go through dataSchedulers
     * and arrive as a BindPhoneBean.
     */
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("/user/v1/phone/bind")
    Observable<BaseResultBean<BindPhoneBean>> bindPhoneByService(@Body String json);

    // ---- logs ----

    /**
     * A JSON array of log entries; the answer is the server's text.
     */
    @POST("/log/v1/client")
    Observable<String> loggerToServer(@Body RequestBody body);
}
