/*
 * Declares the presenter and view pair for the hall center screen. The presenter fires requests
 * for the background, rewards, task page config, play methods, hall scroll config and the
 * take-part action. The view receives each result through its onResponse or success callbacks.
 */
package com.dalsalia.protostar.hall.fragment;

import android.app.Activity;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;

interface CenterContract {
    interface Presenter{

        void requestBg();
        void requestReward();
        void requestRewardInfo();
        void requestRewardLast();
        void requestPlayMethods();
        void requestHallScroll();
        void takePart();

    }
    interface View extends BaseView{

        void hideHallCfgSidebar();

        void showHallCfgPopup();
        void showHallCfgBanner();
        void showHallCfgIcon();

        void showHallCfgSidebar(ModuleCfgData bean);
        void onResponseReward(RewardBean bean);
        void onResponseRewardInfo(RewardInfoV2Bean.DataBean bean);
        void onResponseRewardInfoError();
        void addTimer();

        void onResponseRewardInfoLast(KvBean.DataBean bean);
        void onResponseHallScroll(KvBean.DataBean dataBean);
        void takePartSuccess(String msg);

        /**
         * Exposed so the presenter can pass an Activity context to preference storage and image
         * downloads.
         */
        Activity getActivity();
    }
}
