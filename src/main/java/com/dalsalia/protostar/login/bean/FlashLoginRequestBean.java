package com.dalsalia.protostar.login.bean;

/**
 * Body of the one-tap login, normalize and bind-by-service requests (sent as JSON): the app and
 * user, the device and location, and one provider block (1 one-tap, 2 Welink, 3 WeChat, or an
 * SMS phone and code).
 */
public class FlashLoginRequestBean {
    public int appId;
    public int userId;
    public int gid;
    public DeviceInfo device;
    public LocationInfo location;
    public ChuanglanInfo chuanglan;
    public WelinkInfo welink;
    public WechatInfo wechat;
    private Sms sms;

    public void setSms(Sms sms) {
        this.sms = sms;
    }

    /** The one-tap operator login's token and the module it was issued to. */
    public static class ChuanglanInfo {
        public String moduleId;
        public String token;
    }

    public static class WelinkInfo {
    }

    public static class WechatInfo {
    }

    public static class DeviceInfo {
        public String shumeiDeviceId;
        public int isRoot;
        public int isNoSimCard;
        public String shumengDeviceId;
        public String androidId;
        public String imei;
    }

    public static class LocationInfo {
        public String gpsCity;
        public String gpsCountry;
        public String gpsDistrict;
        public String gpsProvince;
    }

    public static class Sms {
        private String phone;
        private String code;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
