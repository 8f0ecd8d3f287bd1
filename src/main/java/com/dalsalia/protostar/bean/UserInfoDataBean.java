/*
 * Holds the logged-in user. It has the fields of ProtostarLoginDataBean, plus account fields such
 * as nickName, the access and refresh tokens, role, sex and login times. Each getter of
 * ProtostarLoginDataBean has a matching setter here, so the hall login data can be written onto
 * this user field by field. AloneHttpRequest.getLoginParams reads userId from it to build the hall
 * login body.
 */
package com.dalsalia.protostar.bean;

/**
 * The logged-in user as the account service and the hall server describe them; stored by DataMgr.
 */
public class UserInfoDataBean {
    /**
     * getLoginParams reads this field directly, and getUserId returns the same value.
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
    /**
     * nickName, headImgUrl and regTime are separate from name, headUrl and registerTime above.
     * Setting one field of a pair leaves the other as it was, so code must read back the field it
     * set.
     */
    public String nickName;
    /**
     * accessToken has a setter, but refreshToken and the other account fields below have none, so
     * they change only through the public fields.
     */
    public String accessToken;
    public String refreshToken;
    public int userRole;
    public int sex;
    public String headImgUrl;
    public String regTime;
    public String lastLoginTime;
    public long expiresIn;
    public String activeGame;
    public String userIp;
    /**
     * Private, unlike every other field, so it is read and written only through isRegister and
     * setRegister. ProtostarLoginDataBean keeps the same flag in a public field named isRegister.
     */
    private boolean register;

    public int getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setGameDayCount(int gameDayCount) {
        this.gameDayCount = gameDayCount;
    }

    public void setIsNewbee(int isNewbee) {
        this.isNewbee = isNewbee;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public void setVerifyName(String verifyName) {
        this.verifyName = verifyName;
    }

    public void setIsBindAlipay(int isBindAlipay) {
        this.isBindAlipay = isBindAlipay;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNewbeePhase(int newbeePhase) {
        this.newbeePhase = newbeePhase;
    }

    public void setHasSystemReward(int hasSystemReward) {
        this.hasSystemReward = hasSystemReward;
    }

    public void setIsOpenHall(int isOpenHall) {
        this.isOpenHall = isOpenHall;
    }

    public void setHasWechatInviter(boolean hasWechatInviter) {
        this.hasWechatInviter = hasWechatInviter;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public void setOpenHallCount(int openHallCount) {
        this.openHallCount = openHallCount;
    }

    public void setRegisterDay(int registerDay) {
        this.registerDay = registerDay;
    }

    public void setNewbeeReward(int newbeeReward) {
        this.newbeeReward = newbeeReward;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isRegister() {
        return register;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // Prints only userId, isGuest and register, so the tokens, phone and names never reach a
        // log through it.
        return "UserInfoDataBean{userId=" + userId + ", isGuest=" + isGuest + ", register=" + register + "}";
    }
}
