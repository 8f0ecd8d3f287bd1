package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * The home popup settings (config key "PopupSettingV2"): the positions ("RWZX", "dating", "wode")
 * with their pospoptype, and the interval rule for positions of pospoptype "2". The popups
 * themselves are in each page's module config (ModuleCfgData.popup).
 */
public class PopupCfgSettings {
    public PopupCfgBean setting;
    public List<ModuleCfgItem> list;

    public static class PopupCfgBean {
        /** Minutes an item of an interval position waits before it shows again. */
        public int inteval;
    }
}
