/*
 * Fetches the "quickLogin" key-value entry from the default Retrofit service, parses its value as
 * a JSON ShanYanConfig, and applies it by optionally initializing the one-click login view and
 * setting the login way. getShanYanConfig returns at once, and the result arrives later through
 * the ExceptionObserver on the schedulers chosen by TransformUtils.dataSchedulers. Fixed log
 * markers are written at the start, on failure and on success.
 */
package com.dalsalia.sdk

import android.text.TextUtils
import com.dalsalia.protostar.bean.KvBean
import com.dalsalia.protostar.bean.ShanYanConfig
import com.dalsalia.protostar.login.view.ChuangLanLoginView
import com.dalsalia.protostar.net.RetrofitManager
import com.dalsalia.protostar.net.exception.ApiException
import com.dalsalia.protostar.net.rx.ExceptionObserver
import com.dalsalia.protostar.net.rx.TransformUtils
import com.dalsalia.protostar.util.AppUtil
import com.dalsalia.protostar.util.GsonUtils
import io.reactivex.disposables.Disposable

class ShanYanSDK {
    companion object{
        fun getShanYanConfig(){
            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW 5Y8U8KQOZX")
            val params = HashMap<String,String>()
            params["key"] = "quickLogin"
            RetrofitManager.getInstance().getDefautService().getKv(params)
                .compose(TransformUtils.dataSchedulers()).subscribe(
                    object : ExceptionObserver<KvBean.DataBean>(){
                        override fun onError(ex: ApiException) {
                            AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW GF1IXTLT2J")
                        }

                        // The Disposable is not stored, so this request cannot be cancelled from
                        // here.
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(dataBean: KvBean.DataBean) {
                            // A null or empty value logs the same marker as a request error and
                            // leaves every setting unchanged.
                            if (!TextUtils.isEmpty(dataBean.`val`)) {
                                val configBean: ShanYanConfig? = GsonUtils.fromJson<ShanYanConfig>(dataBean.`val`, ShanYanConfig::class.java)
                                // If parsing yields null, no setting changes, yet the success
                                // marker below is still logged.
                                if (null != configBean) {
                                    // With quickLogin false, SDK init is skipped but the login way
                                    // is still set.
                                    if (configBean.quickLogin)
                                        ChuangLanLoginView.initShanyanSDK()
                                    // loginWay "1" gives setLoginWay(0); any other value,
                                    // including null, gives setLoginWay(1).
                                    if ("1" == configBean.loginWay){
                                        AppUtil.setLoginWay(0)
                                    }else{
                                        AppUtil.setLoginWay(1)
                                    }
                                }
                                AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW WI82Q8ZL2N")
                            }else{
                                AppUtil.dataLog("SBW7XCDFXT P1UIXMF8UW GF1IXTLT2J")
                            }
                        }
                    }
                )
        }
    }
}
