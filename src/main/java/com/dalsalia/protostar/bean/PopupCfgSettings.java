package com.dalsalia.protostar.bean;

import java.util.List;

/**
 * The home popup settings (config key "PopupSettingV2"): the positions with their popup items, and
 * the interval rule for positions of pospoptype "2".
 */
public class PopupCfgSettings {
    public PopupCfgBean setting;
    public List<ModuleCfgItem> list;

    public static class PopupCfgBean {
        /** Minutes an item of an interval position waits before it shows again. */
        public int inteval;
    }
}
