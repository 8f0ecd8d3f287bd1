package com.dalsalia.protostar.constant;

/**
 * The build's entry modes. Visitor-new mode: a guest account is made for the device at start and
 * logged in (HomePresenter.guestLogin); otherwise the guest is made when a game asks for it.
 * Guider-new mode: the newbie guide runs in the hall instead of the home guide layouts.
 */
public class VisitorAndGuiderMode {
    public static boolean sVisitorNewMode = true;
    public static boolean sGuiderNewMode = true;

    public static boolean isVisitorNewMode() {
        return sVisitorNewMode;
    }

    public static boolean isGuiderNewMode() {
        return sGuiderNewMode;
    }
}
