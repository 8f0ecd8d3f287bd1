package com.dalsalia.protostar.bean.appbean;

/**
 * The WeChat user an auth code stands for: ids and tokens from the code exchange. An empty bean
 * (no unionid) is what a cancelled or refused auth posts.
 */
public class WxUserInfoBean extends RBResponse {
    private String openid;
    private String unionid;
    private String assToken;
    private String refreshToken;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getAssToken() {
        return assToken;
    }

    public void setAssToken(String assToken) {
        this.assToken = assToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
