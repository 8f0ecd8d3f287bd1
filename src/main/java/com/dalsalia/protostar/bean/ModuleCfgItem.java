package com.dalsalia.protostar.bean;

import java.util.ArrayList;

/**
 * One configured module item: a position ("RWZX", "dating", "wode") whose children (sval2) are
 * its items, or an item itself: a hall module, banner or popup, opened by opentype with openval.
 */
public class ModuleCfgItem {
    private String key;
    private String keyId;
    private String pos;
    private String name;
    private String bid;
    /** "pic": a picture popup (shown by FirstScreenDialog); other items open their module. */
    private String type;
    private String img;
    private int opentype;
    private String openval;
    /** On a position: "2" shows its popups at the interval of the popup settings. */
    private String pospoptype;
    private ArrayList<ModuleCfgItem> sval2;

    public String getKey() {
        return key;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }

    public String getBid() {
        return bid;
    }

    public boolean isPicType() {
        return "pic".equals(type);
    }

    public String getImg() {
        return img;
    }

    public int getOpentype() {
        return opentype;
    }

    public String getOpenval() {
        return openval;
    }

    public String getPospoptype() {
        return pospoptype;
    }

    public ArrayList<ModuleCfgItem> getSval2() {
        return sval2;
    }

    @Override
    public String toString() {
        return "ModuleCfgItem{key=" + key + ", keyId=" + keyId + ", pos=" + pos + ", type=" + type
                + ", opentype=" + opentype + ", openval=" + openval + "}";
    }
}
