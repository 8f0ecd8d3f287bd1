package com.dalsalia.protostar.bean.h5;

import java.util.List;

/**
 * The rewarded-video positions an H5 page plays (entry position and show position), as the page
 * hands them over.
 */
public class H5VideoADPositionID {
    private List<H5PosIDMessageBean> h5PosIDMessage;

    public List<H5PosIDMessageBean> getH5PosIDMessage() {
        return h5PosIDMessage;
    }

    public static class H5PosIDMessageBean {
        private String posID;
        private String showPosID;

        public String getPosID() {
            return posID;
        }

        public String getShowPosID() {
            return showPosID;
        }
    }
}
