/*
 * Each request method builds a parameter map or JSON body, calls the default Retrofit service and
 * hands the result to the attached view. Every observer registers its disposable with the base
 * presenter through addSubscription and checks that a view is still attached before calling back.
 * Failures go to showError under the method's name, except in takePart, which ignores them.
 * requestBg differs by caching the hall background: it compares the server url with the one stored
 * in preferences, downloads the image only when needed, and stores the url and then the local file
 * path.
 */
package com.dalsalia.protostar.hall.fragment;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalsalia.protostar.base.presenter.BasePresenter;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.GameConfig;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.Util;
import com.dalsalia.protostar.util.imageutil.GlideLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterPresenter extends BasePresenter<CenterContract.View> implements CenterContract.Presenter {

    private static final String TAG = "CenterPresenter";

    @Override
    public void requestBg() {
        Map<String,String> params = new HashMap<>();
        // Reads the hallBg key from the shared key-value endpoint.
        params.put("key","hallBg");

        // The chain is moved to the io scheduler, so the preference reads and the blocking image
        // download below run off the main thread.
        RetrofitManager.getInstance().getDefautService().getKv(params)
                .compose(TransformUtils.dataSchedulers())
                .observeOn(Schedulers.io())
                .filter(dataBean -> !(dataBean == null || dataBean.val == null))
                .map(dataBean -> dataBean.val)
                .filter(s -> {
                    // "1" resets the background
                    boolean reset = TextUtils.equals("1", s);
                    if (reset) {
                        PrefUtils.setCenterBgUrl(getView().getActivity(), "");
                        PrefUtils.setCenterBgPath(getView().getActivity(), "");
                    }
                    return !reset;
                })
                .filter(s -> {
                    // skip the download when this url is already stored on disk
                    boolean stored = false;
                    String centerBgUrl = PrefUtils.getCenterBgUrl(getView().getActivity());
                    String centerBgPath = PrefUtils.getCenterBgPath(getView().getActivity());
                    // Example: a stored url equal to the new one plus a stored path whose file
                    // exists marks the value as stored and drops it. A changed url, an empty path
                    // or a deleted file lets it through.
                    if (TextUtils.equals(centerBgUrl, s) && !TextUtils.isEmpty(centerBgPath)) {
                        File file = new File(centerBgPath);
                        if (file.exists()) {
                            stored = true;
                        }
                    }
                    return !stored;
                })
                .map(s -> {
                    // The url is saved before downloading and the file path only in onNext, so
                    // after a successful download both preferences describe the same image.
                    PrefUtils.setCenterBgUrl(getView().getActivity(), s);
                    return GlideLoader.getInstance().onlyDownloadImg(s, getView().getActivity());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExceptionObserver<File>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("requestBg",ex);

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(File file) {
                        // The view may have detached during the download, in which case the path
                        // is not stored.
                        if (getView() != null) {
                            PrefUtils.setCenterBgPath(getView().getActivity(), file.getAbsolutePath());
                        }
                    }
                })
        ;

    }
    @Override
    public void requestRewardInfo(){

        // Sends the local user id and the app id, both as strings.
        int userId = DataMgr.getInstance().getUserLocalId();
        String appId = "" + GameConfig.appid;
        Map<String,String> params = new HashMap<>();
        params.put("appId",appId);
        params.put("userId", "" + userId);

        RetrofitManager.getInstance().getDefautService().hallRewardInfoUrl(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<RewardInfoV2Bean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        // On error, a still-attached view gets both showError and its own
                        // onResponseRewardInfoError callback.
                        if (getView() != null) {
                            showError("requestRewardInfo", ex);
                            getView().onResponseRewardInfoError();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(RewardInfoV2Bean.DataBean dataBean) {
                        if (getView() != null) {
                            getView().onResponseRewardInfo(dataBean);
                        }
                    }
                });
    }

    @Override
    public void requestRewardLast(){
        Map<String,String> params = new HashMap<>();
        // Fetches the taskPageCfg key through its own service method and forwards the data bean
        // unchanged to onResponseRewardInfoLast.
        params.put("key","taskPageCfg");

        RetrofitManager.getInstance().getDefautService().getTaskPageCfg(params)
        .compose(TransformUtils.dataSchedulers())
        .subscribe(new ExceptionObserver<KvBean.DataBean>() {
            @Override
            protected void onError(ApiException ex) {
            showError("requestRewardLast",ex);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(KvBean.DataBean dataBean) {
                L.d("requestRewardLast", "requestRewardLast success : " + dataBean
                                            .toString());
                if (getView() != null) {
                    getView().onResponseRewardInfoLast(dataBean);
                }

            }
        });
    }

    @Override
    public void requestReward() {

        int userId = DataMgr.getInstance().getUserLocalId();
        String appId = "" + GameConfig.appid;
        Map<String,String> params = new HashMap<>();
        params.put("appId",appId);
        params.put("userId",""+userId);

        // Unlike the other requests, this one composes defaultSchedulers and observes the whole
        // RewardBean rather than an inner data bean.
        RetrofitManager.getInstance().getDefautService().getHallRewardUrl(params)
                .compose(TransformUtils.defaultSchedulers())
                .subscribe(new ExceptionObserver<RewardBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        showError("requestReward",ex);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscription(d);
                    }

                    @Override
                    public void onNext(RewardBean rewardBean) {
                        if (getView() != null) {
                            getView().onResponseReward(rewardBean);
                        }
                    }
                });
    }

    @Override
    public void requestHallScroll(){
        Map<String,String> params = new HashMap<>();
        // Uses the same key-value endpoint as requestBg, with key hallScroll. The result goes
        // straight to the view.
        params.put("key","hallScroll");

        RetrofitManager.getInstance().getDefautService().getKv(params)
        .compose(TransformUtils.dataSchedulers())
        .subscribe(new ExceptionObserver<KvBean.DataBean>() {
            @Override
            protected void onError(ApiException ex) {
                showError("requestHallScroll",ex);
            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }

            @Override
            public void onNext(KvBean.DataBean dataBean) {

                if (getView() != null) {
                    getView().onResponseHallScroll(dataBean);
                }
            }
        });

    }

    @Override
    public void requestPlayMethods(){

        // Issues the request only when Util.isMahjonghnsy() is true. No view callback is made
        // here.
        if(!Util.isMahjonghnsy())
            return;

        AloneHttpRequest.getInst().requestPlayMethods();
    }

    @Override
    public void takePart() {

        UserInfoDataBean userinfo = DataMgr.getInstance().getUserInfoData();
        // Without user info there is no gid to send, so nothing is requested and the view gets no
        // callback.
        if (userinfo == null) {
            L.d(TAG, "takePart userinfo null");
            return;
        }

        Map<String, Object> params = new HashMap<>();

        // serverId and appId both carry the app id as a string, while itemType stays the integer
        // 2, so Gson writes it as a JSON number.
        params.put("gid",userinfo.gid);
        params.put("serverId","" + GameConfig.appid);
        params.put("itemType",2);
        params.put("appId","" + GameConfig.appid);


        String s = new Gson().toJson(params);
        // The map is serialized by Gson and posted as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);



        // jsonSchedulers delivers the raw JsonObject response instead of a typed bean, which is
        // why onNext parses it by hand.
        RetrofitManager.getInstance().getDefautService().takePart(body)
               .compose(TransformUtils.jsonSchedulers())
               .subscribe(new ExceptionObserver<JsonObject>() {
                   // Failures are dropped here: there is no showError call and no view callback.
                   @Override
                   protected void onError(ApiException ex) {

                   }

                   @Override
                   public void onSubscribe(Disposable d) {
                       addSubscription(d);
                   }

                   @Override
                   public void onNext(JsonObject jsonObject) {
                       L.d(TAG, "takePart success : " + jsonObject.toString());

                       String msg = "";

                       try {
                           // Re-serializes the Gson tree into org.json to read the nested
                           // data.data array. optString lets the inner data be either a JSON
                           // string or an object, since both re-parse.
                           JSONObject jsonObjectNew = new JSONObject(jsonObject.toString());
                           if (jsonObjectNew.has("data")) {
                               JSONObject data = new JSONObject(jsonObjectNew.optString("data"));
                               if (data.has("data")) {
                                   JSONArray array = data.optJSONArray("data");
                                   // An empty array leaves msg empty.
                                   if (array.length() > 0) {
                                       // Each matching entry overwrites msg, so the last entry
                                       // with itemType 2 and a message wins. For
                                       // [{itemType:1,message:a},{itemType:2,message:b}], msg
                                       // becomes b.
                                       for (int i = 0; i < array.length(); i ++) {
                                           JSONObject o = new JSONObject(array.get(i).toString());
                                           if (o.has("itemType") && o.optInt("itemType") == 2 && o.has("message")) {
                                               msg = o.optString("message");

                                           }

                                       }

                                   }
                               }
                           }
                       } catch (JSONException e) {
                           // A parse error is only printed. msg keeps any value found so far, or
                           // stays empty if none was found, and the view is still called.
                           e.printStackTrace();

                       }


                       if (getView() != null) {
                           getView().takePartSuccess(msg);
                       }

                   }
               });
    }

}
