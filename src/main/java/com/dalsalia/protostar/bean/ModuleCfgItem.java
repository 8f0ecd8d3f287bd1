package com.dalsalia.protostar.bean;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.hall.util.HallUtil;
import com.dalsalia.protostar.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One configured module item: a position ("RWZX", "dating", "wode") whose children (sval2) are
 * its items, or an item itself: a hall module, banner or popup, opened by opentype with openval.
 * A hall module with children (sval2) is a collection (folder).
 */
public class ModuleCfgItem {
    private String key;
    private String keyId;
    private String pos;
    private String name;
    private String bid;
    /** "pic": a picture popup (shown by FirstScreenDialog); other items open their module. */
    private String type;
    /** The banner or popup picture. */
    private String img;
    private String icon;
    /** Further icons of a module whose icon changes with each click. */
    private List<String> icons;
    private int isgif;
    private String gifurl;
    private int opentype;
    private String openval;
    /** On a position: "2" shows its popups at the interval of the popup settings. */
    private String pospoptype;
    private int redtip;
    private ArrayList<ModuleCfgItem> sval2;
    /** 1: the module is locked until the server opens it for the user (see HallUtil). */
    public int lockStatus;
    private String lockText;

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

    /** The icon to show after the given number of clicks: icon, then each of icons in turn. */
    public String getIcon(int clickCount) {
        if (!isMuilIcon()) return icon;
        int index = clickCount % (icons.size() + 1);
        return index == 0 ? icon : icons.get(index - 1);
    }

    public int getIsgif() {
        return isgif;
    }

    public String getGifurl() {
        return gifurl;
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

    public boolean IsCollection() {
        return sval2 != null && !sval2.isEmpty();
    }

    public boolean isMuilIcon() {
        return icons != null && !icons.isEmpty();
    }

    public boolean isLocked() {
        return lockStatus == 1 && HallUtil.getLockStatus(this) != 1;
    }

    public String getToastLockText() {
        return lockText;
    }

    /** Whether the red tip shows: configured, and not yet seen. */
    public boolean isRedtip() {
        return redtip == 1 && !PrefUtils.getFirstBoolean(MyApp.mContext, "REDTIP_" + keyId, false);
    }

    /** Records that the red tip was seen, so it no longer shows. */
    public void setRedtiped() {
        PrefUtils.setFirstBoolean(MyApp.mContext, "REDTIP_" + keyId, true);
    }

    @Override
    public String toString() {
        return "ModuleCfgItem{key=" + key + ", keyId=" + keyId + ", pos=" + pos + ", type=" + type
                + ", opentype=" + opentype + ", openval=" + openval + "}";
    }
}
