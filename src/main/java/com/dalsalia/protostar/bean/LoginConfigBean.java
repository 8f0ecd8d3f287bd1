package com.dalsalia.protostar.bean;

/**
 * The login pages' config ("wechatsignConfig"): the one-tap page's icon and text, and the title,
 * detail and retention alert of each phone-binding entrance.
 */
public class LoginConfigBean {
    private String icon = "";
    private String iconText = "";
    private LoginBindBean loginBind;
    private SettingBindBean settingBind;
    private WithdrawalBindBean withdrawalBind;

    public static class BindBean {
        private String title;
        private String detail;
        private String alertContent;
        private boolean isAlert;

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getAlertContent() {
            return alertContent;
        }

        public boolean isIsAlert() {
            return isAlert;
        }
    }

    /** Binding right after login (entrance 1). */
    public static class LoginBindBean extends BindBean {
    }

    /** Binding from the settings (entrance 3). */
    public static class SettingBindBean extends BindBean {
    }

    /** Binding before a withdrawal (entrance 2). */
    public static class WithdrawalBindBean extends BindBean {
    }

    public String getIcon() {
        return icon;
    }

    public String getIconText() {
        return iconText;
    }

    public LoginBindBean getLoginBind() {
        return loginBind;
    }

    public SettingBindBean getSettingBind() {
        return settingBind;
    }

    public WithdrawalBindBean getWithdrawalBind() {
        return withdrawalBind;
    }
}
