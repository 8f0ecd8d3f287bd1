package com.dalsalia.protostar.home.util.homepop;

import com.dalsalia.protostar.bean.PopupCfgSettings;
import com.dalsalia.protostar.util.CenterDataManager;

/**
 * Popups of an interval position: an item shows again once the settings' interval has passed
 * since it last showed.
 */
public class PopDataHelperInteval extends PopDataHelper {
    @Override
    protected boolean canShow(long lastShow, long now) {
        PopupCfgSettings.PopupCfgBean setting = CenterDataManager.getInstance().getPopupSetting();
        long inteval = setting == null ? 0 : setting.inteval * 60_000L;
        return now - lastShow >= inteval;
    }
}
