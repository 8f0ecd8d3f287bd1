/*
 * Holds the hall login answer that AloneHttpRequest.loginForProtostar hands to its callback. Every
 * field is public, and most have a getter too. Only isRegister and masterId have setters, so these
 * two are the values that code can change on the answer after it arrives. Its flags are ints,
 * except hasWechatInviter and isRegister, which are booleans.
 */
package com.dalsalia.protostar.bean;

/**
 * loginForProtostar answer data: the user's hall (game) information.
 */
public class ProtostarLoginDataBean {
    /**
     * Has no getter, so readers use the field directly. UserInfoDataBean has setUserId to take the
     * value over.
     */
    public int userId;
    public int gid;
    public String name;
    public String headUrl;
    public String phone;
    public String unionId;
    public String registerTime;
    public int isGuest;
    public int level;
    public int gameDayCount;
    public int newbeeReward;
    public int isNewbee;
    public int newbeePhase;
    public int isBindWechat;
    public int isVerify;
    public String verifyName;
    public int isBindAlipay;
    public String alipayName;
    public int hasSystemReward;
    public int isOpenHall;
    public int gameCount;
    public int openHallCount;
    public boolean hasWechatInviter;
    public int registerDay;
    public int masterId;
    public boolean isRegister;

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getLevel() {
        return level;
    }

    public int getGameDayCount() {
        return gameDayCount;
    }

    public int getIsNewbee() {
        return isNewbee;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public String getVerifyName() {
        return verifyName;
    }

    public int getIsBindAlipay() {
        return isBindAlipay;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public String getPhone() {
        return phone;
    }

    public int getNewbeePhase() {
        return newbeePhase;
    }

    public int getHasSystemReward() {
        return hasSystemReward;
    }

    public int getIsOpenHall() {
        return isOpenHall;
    }

    public int getGameCount() {
        return gameCount;
    }

    public int getOpenHallCount() {
        return openHallCount;
    }

    public int getNewbeeReward() {
        return newbeeReward;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        this.isRegister = register;
    }

    public boolean isHasWechatInviter() {
        return hasWechatInviter;
    }

    /**
     * Sets the field with no getter to match, so readers of masterId still go through the public
     * field.
     */
    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    @Override
    public String toString() {
        // Prints only userId and the two flags, so name, phone, unionId and the other fields stay
        // out of any log that prints the bean.
        return "ProtostarLoginDataBean{userId=" + userId + ", isGuest=" + isGuest + ", isRegister=" + isRegister + "}";
    }
}
