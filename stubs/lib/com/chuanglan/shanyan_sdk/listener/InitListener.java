// Stand-in of the one-tap operator login SDK (com.chuanglan.shanyan_sdk, not served by any
// registry): a listener type of OneKeyLoginManager, written from the app's callers.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
