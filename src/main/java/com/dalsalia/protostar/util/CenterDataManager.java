package com.dalsalia.protostar.util;

import android.text.TextUtils;

import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.PopupCfgSettings;
import com.google.gson.Gson;

import java.util.List;

/**
 * The hall's configured data for the life of the process: the home popup settings by position.
 */
public class CenterDataManager {
    private static final String TAG = "CenterDataManager";
    private static final CenterDataManager INSTANCE = new CenterDataManager();

    private PopupCfgSettings mPopupCfg;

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

    /** The position item of pos, whose children are its popups; null when none is set. */
    public ModuleCfgItem getItemByPos(String pos) {
        if (mPopupCfg == null || mPopupCfg.list == null) return null;
        for (ModuleCfgItem item : mPopupCfg.list) {
            if (item != null && TextUtils.equals(pos, item.getPos())) return item;
        }
        return null;
    }

    /** Drops a popup the user closed for good from its position. */
    public void removePopupsItem(ModuleCfgItem data) {
        ModuleCfgItem loc = getItemByPos(data.getPos());
        if (loc != null && loc.getSval2() != null) {
            loc.getSval2().remove(data);
        }
    }
}
