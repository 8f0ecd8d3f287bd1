// Stand-in of the one-tap operator login SDK (com.chuanglan.shanyan_sdk, not served by any
// registry): the auth page's theme, made by a Builder with the setters the app calls. The
// stand-in's auth page (view.AuthActivity) is built from it; sizes and offsets are in dp.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {
    /** A view the app adds to the page: in the nav bar or the body, with an optional click. */
    public static class CustomView {
        public final View view;
        public final boolean finishOnClick;
        public final boolean inNavBar;
        public final ShanYanCustomInterface listener;

        CustomView(View view, boolean finishOnClick, boolean inNavBar, ShanYanCustomInterface listener) {
            this.view = view;
            this.finishOnClick = finishOnClick;
            this.inNavBar = inNavBar;
            this.listener = listener;
        }
    }

    public boolean dialog;
    public int dialogWidth, dialogHeight, dialogOffsetX, dialogOffsetY;
    public boolean dialogBottom;
    public Integer navColor;
    public String navText = "";
    public int navTextColor;
    public Drawable navReturnImg;
    public int navReturnBtnWidth = 25, navReturnBtnHeight = 25, navReturnBtnOffsetRightX = -1;
    public Drawable authBG;
    public boolean logoHidden;
    public int logoWidth, logoHeight, logoOffsetY;
    public int numberColor;
    public int numFieldOffsetY;
    public int numberSize = 18;
    public String logBtnText = "";
    public int logBtnTextColor;
    public Drawable logBtnImg;
    public int logBtnOffsetY;
    public int logBtnTextSize = 15;
    public int logBtnHeight = 45;
    public int logBtnWidth = -1;
    public String privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl;
    public int privacyBaseColor, privacyColor;
    public int privacyOffsetY;
    public int privacyOffsetX;
    public boolean privacyOffsetGravityLeft;
    public String[] privacyText = new String[]{"", "", "", "", ""};
    public int privacyTextSize = 12;
    /**
     * Like logoHidden, the logo sizes and offset, sloganHidden, privacyOffsetX,
     * privacyOffsetGravityLeft and privacyColor, this field is only stored. The stub's
     * AuthActivity reads none of them and draws no logo, slogan or check box, unlike the SDK's
     * page, which lays these out from the config.
     */
    public boolean checkBoxHidden;
    public boolean sloganHidden;
    public View loadingView;
    public final List<CustomView> customViews = new ArrayList<>();

    public static class Builder {
        private final ShanYanUIConfig c = new ShanYanUIConfig();

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            c.dialog = dialog;
            c.dialogWidth = width;
            c.dialogHeight = height;
            c.dialogOffsetX = offsetX;
            c.dialogOffsetY = offsetY;
            c.dialogBottom = bottom;
            return this;
        }

        public Builder setNavColor(int color) {
            c.navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            c.navText = text;
            return this;
        }

        public Builder setNavTextColor(int color) {
            c.navTextColor = color;
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            c.navReturnImg = drawable;
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            c.navReturnBtnWidth = width;
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            c.navReturnBtnHeight = height;
            return this;
        }

        public Builder setNavReturnBtnOffsetRightX(int offset) {
            c.navReturnBtnOffsetRightX = offset;
            return this;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            c.authBG = drawable;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            c.logoHidden = hidden;
            return this;
        }

        public Builder setLogoWidth(int width) {
            c.logoWidth = width;
            return this;
        }

        public Builder setLogoHeight(int height) {
            c.logoHeight = height;
            return this;
        }

        public Builder setLogoOffsetY(int offset) {
            c.logoOffsetY = offset;
            return this;
        }

        public Builder setNumberColor(int color) {
            c.numberColor = color;
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            c.numFieldOffsetY = offset;
            return this;
        }

        public Builder setNumberSize(int size) {
            c.numberSize = size;
            return this;
        }

        public Builder setLogBtnText(String text) {
            c.logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            c.logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            c.logBtnImg = drawable;
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            c.logBtnOffsetY = offset;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            c.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            c.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            c.logBtnWidth = width;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            c.privacyOneName = name;
            c.privacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            c.privacyTwoName = name;
            c.privacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int privacyColor) {
            c.privacyBaseColor = baseColor;
            c.privacyColor = privacyColor;
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            c.privacyOffsetY = offset;
            return this;
        }

        /** The texts around the agreements: before, between, between, between, after. */
        public Builder setPrivacyText(String t1, String t2, String t3, String t4, String t5) {
            c.privacyText = new String[]{t1, t2, t3, t4, t5};
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            c.checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            c.privacyOffsetGravityLeft = left;
            return this;
        }

        public Builder setPrivacyOffsetX(int offset) {
            c.privacyOffsetX = offset;
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            c.privacyTextSize = size;
            return this;
        }

        public Builder setSloganHidden(boolean hidden) {
            c.sloganHidden = hidden;
            return this;
        }

        public Builder setLoadingView(View view) {
            c.loadingView = view;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean inNavBar, ShanYanCustomInterface listener) {
            c.customViews.add(new CustomView(view, finishOnClick, inNavBar, listener));
            return this;
        }

        public ShanYanUIConfig build() {
            return c;
        }
    }
}
