package com.dalsalia.huyusdk.base.banner;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * What a banner ad reports.
 */
public interface BannerListener {
    void onADDismissed();

    void onNoAD(ADError error);

    void onADPresent();

    void onADClicked();
}
