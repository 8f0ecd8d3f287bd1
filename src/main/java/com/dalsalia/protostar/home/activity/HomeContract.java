/*
 * Declares both sides of the home screen's presenter split: Presenter lists the requests, and View
 * has a callback for each result, mostly named after its request with Success appended.
 * HomeActivity implements View; separate failure callbacks are declared only for the Protostar
 * login and for opening a red packet.
 */
package com.dalsalia.protostar.home.activity;

import android.content.Context;

import com.dalsalia.protostar.base.view.BaseView;
import com.dalsalia.protostar.bean.BaseUserInfoDataBean;
import com.dalsalia.protostar.bean.GetEarningsSituation;
import com.dalsalia.protostar.bean.GetRecommendPrentice;
import com.dalsalia.protostar.bean.GetRedPacketDataBean;
import com.dalsalia.protostar.bean.GuestGameDataBean;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.OnlyCountBean;
import com.dalsalia.protostar.bean.PopupLastDayRewardBean;
import com.dalsalia.protostar.bean.ProtostarLoginDataBean;
import com.dalsalia.protostar.bean.ShareSignResultBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.bean.XtRedPackBean;

/**
 * Contract between the home screen and its presenter. Presenter requests report back through the
 * View callbacks.
 */
public interface HomeContract {
    interface Presenter {
        /**
         * HomeActivity calls this at start in visitor mode and when Guide asks for a guest
         * account; the answer arrives in guestSuccess.
         */
        void guestLogin(Context context);

        /**
         * Called from guestSuccess with the bean that was just stored.
         */
        void createGuest(Context context, UserInfoResultBean userInfoResultBean);

        /**
         * Answered by loginForProtostarSuccess or loginForProtostarFail.
         */
        void loginForProtostar();

        /**
         * Answered by visitorGameSuccess; HomeActivity asks after a guest login and after each
         * game a guest ends.
         */
        void visitorGame();

        void finishGuide();

        void getProtostarUserInfo();

        /**
         * Answered by startGameSuccess, where a newbie account finishes its guide.
         */
        void startGame();

        void getProtostarRedPacket();

        void openXtRedPack();

        void recoverFlag(long delay);

        void getShareCount();

        void shareSuccessReward();

        void adSuccessReward();

        void getRewardDialogConfig();

        void getShareSign();

        void getKvPopupsetting();

        /**
         * day is the day being signed, one past the days already signed, as HomeActivity passes
         * it.
         */
        void getShareSignRequest(int day);

        /**
         * Answered by remindEnsureSuccess.
         */
        void remindEnsure(String remindEnsureType, int lastTime, boolean isTip);

        void requestPopupLastdayreward();

        void getEarningsSituation();

        void getRecommendPrentice();

        void getNativeBtnMap();

        void getNoShowShareBtnId();

        void getFriendsHelpSignin();

        void getLoginConfig();

        void getDialogPriorityCfg();

        void getCalendarRemindCfg();

        void getMiniProgramConfig(Context context);

        void requestPlayMethods();

        void getMasterSubChannelCfg();

        /**
         * Receives the string extra the game returned, which is null when that extra is missing.
         */
        void gameEnd(String gameEndJson);

        void getCustomerServiceConfig();

        /**
         * The answer carries no data; HomeActivity reads the locks from GlobalData.sLocks.
         */
        void getApplocks();
    }

    interface View extends BaseView {
        void guestSuccess(UserInfoResultBean userInfoResultBean);

        /**
         * A login marked isGuest == 1 is a guest; any other value is handled as an account.
         */
        void loginForProtostarSuccess(ProtostarLoginDataBean protostarLoginDataBean);

        void loginForProtostarFail();

        /** The stored login no longer holds: back to the state before any login. */
        void loginInit();

        void visitorGameSuccess(GuestGameDataBean guestGameDataBean);

        void finishGuideSuccess();

        void getProtostarUserInfoSuccess(BaseUserInfoDataBean baseUserInfoDataBean);

        void startGameSuccess();

        void getProtostarRedPacketSuccess(GetRedPacketDataBean getRedPacketDataBean);

        void openXtRedPackSuccess(XtRedPackBean.DataBean dataBean);

        void openXtRedPackFail();

        void getShareCountSuccess(OnlyCountBean.DataBean dataBean);

        void shareSuccessRewardSuccess(OnlyCountBean.DataBean dataBean);

        void adSuccessRewardSuccess(OnlyCountBean.DataBean dataBean);

        /**
         * Each callback taking KvBean.DataBean hands over one keyed config, and HomeActivity uses
         * only its val string.
         */
        void getRewardDialogConfigSuccess(KvBean.DataBean dataBean);

        void getShareSignSuccess(ShareSignResultBean shareSignResultBean);

        void getKvPopupsettingSuccess(KvBean.DataBean dataBean);

        void getShareSignRequestSuccess();

        void remindEnsureSuccess();

        void requestPopupLastdayrewardSuccess(PopupLastDayRewardBean.DataBean dataBean);

        void getEarningsSituationSuccess(GetEarningsSituation.DataBean dataBean);

        void getRecommendPrenticeSuccess(GetRecommendPrentice.DataBean dataBean);

        void getNativeBtnMapSuccess(KvBean.DataBean dataBean);

        void getNoShowShareBtnIdSuccess(KvBean.DataBean dataBean);

        void getFriendsHelpSigninSuccess(KvBean.DataBean dataBean);

        void getDialogPriorityCfgSuccess(KvBean.DataBean dataBean);

        void getCalendarRemindCfgSuccess(KvBean.DataBean dataBean);

        void getMasterSubChannelCfgSuccess(KvBean.DataBean dataBean);

        /**
         * Receives the same string that was passed to gameEnd.
         */
        void gameEndSuccess(String gameEndJson);

        void getCustomerServiceConfigSuccess(KvBean.DataBean dataBean);

        void getApplocksSuccess();
    }
}
