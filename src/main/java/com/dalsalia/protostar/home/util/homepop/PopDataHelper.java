package com.dalsalia.protostar.home.util.homepop;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.PrefUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Which popups of a position may show: each item once a day. Show times are kept per position
 * and item, and the interval helper reads the same records.
 */
public class PopDataHelper {

    /** The popups of the page pos that may show now, in their configured order. */
    public List<ModuleCfgItem> getListByPos(String pos) {
        List<ModuleCfgItem> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ModuleCfgItem item : CenterDataManager.getInstance().getData(pos).popup) {
            if (canShow(lastShow(item.getKeyId(), pos), now)) list.add(item);
        }
        return list;
    }

    public void onShow(String keyId, String pos) {
        PrefUtils.setLongValue(MyApp.mContext, key(keyId, pos), System.currentTimeMillis());
    }

    /** Never shown, or last shown before today. */
    protected boolean canShow(long lastShow, long now) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return lastShow < today.getTimeInMillis();
    }

    private long lastShow(String keyId, String pos) {
        return PrefUtils.getLongValue(MyApp.mContext, key(keyId, pos), 0);
    }

    private static String key(String keyId, String pos) {
        return "POP_SHOWN_" + pos + "_" + keyId;
    }
}
