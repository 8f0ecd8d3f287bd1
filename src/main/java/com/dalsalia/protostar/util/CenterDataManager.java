package com.dalsalia.protostar.util;

import android.text.TextUtils;

import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.PopupCfgSettings;
import com.dalsalia.protostar.net.RetrofitManager;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.net.rx.TransformUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * The hall's configured data for the life of the process: the home popup settings by position,
 * and the modules of the home pages ("RWZX", "dating", "wode") from the server's "moduleCfg" key.
 * Module changes are posted on EventBus as MODULE_CFG (all of them) or BANNER (a page's banners).
 */
public class CenterDataManager {
    public static final String MODULE_CFG = "moduleCfgChanged";
    public static final String BANNER = "moduleCfgBannerChanged";
    private static final String TAG = "CenterDataManager";
    private static final CenterDataManager INSTANCE = new CenterDataManager();

    private PopupCfgSettings mPopupCfg;
    private Map<String, ModuleCfgData> mData = new HashMap<>();

    public static CenterDataManager getInstance() {
        return INSTANCE;
    }

    /** Takes the "PopupSettingV2" value; one that does not parse leaves the settings as they were. */
    public void setPopupSettings(String json) {
        try {
            PopupCfgSettings cfg = new Gson().fromJson(json, PopupCfgSettings.class);
            if (cfg != null) {
                mPopupCfg = cfg;
            }
        } catch (RuntimeException e) {
            L.e(TAG, "setPopupSettings: " + e);
        }
    }

    public PopupCfgSettings.PopupCfgBean getPopupSetting() {
        return mPopupCfg == null ? null : mPopupCfg.setting;
    }

    /** The position item of pos (its pospoptype); null when none is set. */
    public ModuleCfgItem getItemByPos(String pos) {
        if (mPopupCfg == null || mPopupCfg.list == null) return null;
        for (ModuleCfgItem item : mPopupCfg.list) {
            if (item != null && TextUtils.equals(pos, item.getPos())) return item;
        }
        return null;
    }

    /** Drops a popup the user closed for good from its page's popups. */
    public void removePopupsItem(ModuleCfgItem data) {
        getData(data.getPos()).popup.remove(data);
    }

    public void requestModuleCfg() {
        Map<String, String> params = new HashMap<>();
        params.put("key", "moduleCfg");
        RetrofitManager.getInstance().getDefautService().getKv(params)
                .compose(TransformUtils.dataSchedulers())
                .subscribe(new ExceptionObserver<KvBean.DataBean>() {
                    @Override
                    protected void onError(ApiException ex) {
                        L.e(TAG, "requestModuleCfg: ", ex.getCode(), " ", ex.getDisplayMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(KvBean.DataBean dataBean) {
                        Map<String, ModuleCfgData> data = new Gson().fromJson(dataBean.val,
                                new TypeToken<Map<String, ModuleCfgData>>() {
                                }.getType());
                        if (data != null) {
                            mData = data;
                            EventBus.getDefault().post(MODULE_CFG);
                        }
                    }
                });
    }

    /** The page's modules; empty until they arrive. */
    public ModuleCfgData getData(String pos) {
        ModuleCfgData data = mData.get(pos);
        return data == null ? new ModuleCfgData() : data;
    }

    /** Drops a banner whose picture could not be shown from the page's banners. */
    public void removeBanner(ModuleCfgItem item, String pos) {
        if (getData(pos).banner.remove(item)) {
            EventBus.getDefault().post(BANNER);
        }
    }
}
