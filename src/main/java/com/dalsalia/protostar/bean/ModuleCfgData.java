package com.dalsalia.protostar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of one home page ("dating" the hall, "wode" mine, "RWZX" the task centre): its
 * icons, banners, sidebar entries and popups.
 */
public class ModuleCfgData {
    public List<ModuleCfgItem> icon = new ArrayList<>();
    public List<ModuleCfgItem> banner = new ArrayList<>();
    public List<ModuleCfgItem> sidebar = new ArrayList<>();
    /** The page's home popups, in the order they show (HomePopup). */
    public List<ModuleCfgItem> popup = new ArrayList<>();
}
