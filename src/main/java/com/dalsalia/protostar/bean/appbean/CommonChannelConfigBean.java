/*
 * Plain data holder for channel configuration: a list of entries, each pairing a first and a
 * second channel ID as strings. It has only getters and setters and does no validation. The list
 * is null until set, and the setter stores the caller's list reference.
 */
package com.dalsalia.protostar.bean.appbean;

import java.util.List;

public class CommonChannelConfigBean {

    private List<ChannelMsgBean> channelMsg;

    public List<ChannelMsgBean> getChannelMsg() {
        return channelMsg;
    }

    public void setChannelMsg(List<ChannelMsgBean> channelMsg) {
        this.channelMsg = channelMsg;
    }

    public static class ChannelMsgBean {
        private String firstChannelID;
        private String sencondChannelID;

        public String getFirstChannelID() {
            return firstChannelID;
        }

        public void setFirstChannelID(String firstChannelID) {
            this.firstChannelID = firstChannelID;
        }

        public String getSencondChannelID() {
            return sencondChannelID;
        }

        public void setSencondChannelID(String sencondChannelID) {
            this.sencondChannelID = sencondChannelID;
        }
    }
}
