package com.dalsalia.protostar.hall.util;

import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.PrefUtils;

/**
 * Lock state of hall modules on this device.
 */
public class HallUtil {
    /** Kept in the high bits of a module's stored click count (PrefUtils.getCount). */
    private static final int OPENED_MARK = 0x01000000;

    /**
     * 1 when the module is open for the user on this device: the server's locks (GlobalData.sLocks,
     * 1: opened) say so now, or did once before, which the device remembers; else 0.
     */
    public static int getLockStatus(ModuleCfgItem item) {
        int count = PrefUtils.getCount(MyApp.mContext, item.getKeyId());
        if ((count & OPENED_MARK) != 0) {
            return 1;
        }
        Integer server = GlobalData.sLocks.locks == null ? null : GlobalData.sLocks.locks.get(item.getKeyId());
        if (server != null && server == 1) {
            PrefUtils.setCount(MyApp.mContext, item.getKeyId(), count | OPENED_MARK);
            return 1;
        }
        return 0;
    }
}
