/*
 * Holds the answer of the one-tap login and normalize requests as plain public fields. The body
 * nests one Data holding the account block, UserInfo, and the hall block, GameInfo.
 */
package com.dalsalia.protostar.login.bean;

/**
 * Answer of the one-tap login and normalize requests: errCode (0 is success), errDesc, and the
 * account (userInfo) and hall (gameInfo) data of the user logged in.
 */
public class FlashLoginResponseBean {
    public int errCode;
    public String errDesc;
    public Data data;

    public static class Data {
        public UserInfo userInfo;
        public GameInfo gameInfo;
    }

    /**
     * userId and gid are ints here, as in FlashLoginRequestBean, so they can go into a later
     * request as they are.
     */
    public static class UserInfo {
        public int userId;
        public int gid;
        public String nickName;
        public String accessToken;
        public String refreshToken;
        public int userRole;
        public String unionId;
        public int sex;
        public String headImgUrl;
        public String regTime;
        public String lastLoginTime;
        /**
         * expiresIn is a long, unlike the int ids, so it can hold a value too large for an int.
         */
        public long expiresIn;
        public String activeGame;
        public String userIp;
        public String phone;
    }

    /**
     * Most flags here, such as isGuest, isNewbee and isBindWechat, are ints. Only isRegister and
     * hasWechatInviter are booleans, so compare the ints against a number.
     */
    public static class GameInfo {
        public int registerDay;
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
        public boolean isRegister;
        public boolean hasWechatInviter;
        public int masterId;
    }
}
