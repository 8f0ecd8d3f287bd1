/*
 * Builds the hall page. onViewCreated finds the views, attaches the presenter, registers on the
 * event bus, then starts every presenter request and the module config request; presenter
 * callbacks fill the text views. The String bus event CenterDataManager.MODULE_CFG redraws the
 * icon pages, banner, sidebar and popup from the "dating" section. The reward information repeats:
 * each answer or error calls addTimer, which posts a new request one minute later on the info
 * view. onDestroyView cancels that timer, unregisters from the bus and detaches the presenter.
 */
package com.dalsalia.protostar.hall.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.KvBean;
import com.dalsalia.protostar.bean.ModuleCfgData;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.RewardBean;
import com.dalsalia.protostar.bean.RewardInfoV2Bean;
import com.dalsalia.protostar.hall.holder.CenterBannerHolder;
import com.dalsalia.protostar.hall.view.CfgBanner;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.home.util.homepop.HomePopup;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

/**
 * The hall page (home tab 1): the background, reward, task config and scroll text from
 * CenterPresenter, and the "dating" modules from CenterDataManager: the module pages (CfgBanner),
 * the banner and the sidebar.
 */
public class CenterFg extends Fragment implements CenterContract.View {
    /** Whether page 0 has the qualifying entry beside the main one (CfgQualifyingPagesView). */
    public static boolean Qualifying = false;
    /** How many of the first page's modules are main entries. */
    public static int MAIN_COUNT = 1;
    /** How often the reward information is asked for again. */
    static final long REWARD_INFO_PERIOD_MS = 60_000;
    /**
     * Key of the CenterDataManager section this page reads its icons, banner and sidebar from.
     */
    private static final String POS = "dating";
    /**
     * Interval passed to startTurning, the time each banner page stays before the banner turns.
     */
    static final long BANNER_TURNING_MS = 4_000;

    private final CenterPresenter mPresenter = new CenterPresenter();
    private ImageView mIvBg;
    private TextView mTvReward;
    private TextView mTvRewardInfo;
    private TextView mTvTaskCfg;
    private TextView mTvScroll;
    private ConvenientBanner<ModuleCfgItem> mBanner;
    private CfgBanner mCfgBanner;
    private LinearLayout mLlSidebar;
    /**
     * Kept as one Runnable instance so removeCallbacks in addTimer and onDestroyView can match the
     * one that was posted; a new method reference made each time would not match it.
     */
    private final Runnable mRewardInfoTimer = mPresenter::requestRewardInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_center, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mIvBg = view.findViewById(R.id.iv_center_bg);
        mTvReward = view.findViewById(R.id.tv_reward);
        mTvRewardInfo = view.findViewById(R.id.tv_reward_info);
        mTvTaskCfg = view.findViewById(R.id.tv_task_cfg);
        mTvScroll = view.findViewById(R.id.tv_hall_scroll);
        mBanner = view.findViewById(R.id.banner_center);
        mBanner.setPageIndicator(new int[]{R.drawable.ic_my_indicator_focused, R.drawable.ic_my_indicator});
        mCfgBanner = view.findViewById(R.id.cfg_banner);
        mLlSidebar = view.findViewById(R.id.ll_sidebar);
        Guide.getInst().initCenter(view);
        mPresenter.attachView(this);
        // Registered before the requests below, so a MODULE_CFG event posted in answer to
        // requestModuleCfg has a receiver.
        EventBus.getDefault().register(this);
        mPresenter.requestBg();
        mPresenter.requestReward();
        // Starts the reward-info cycle: its answer or its error calls addTimer, which schedules
        // the next request.
        mPresenter.requestRewardInfo();
        mPresenter.requestRewardLast();
        mPresenter.requestPlayMethods();
        mPresenter.requestHallScroll();
        mPresenter.takePart();
        // Its result comes back as a bus event handled by onEvent, not as a presenter callback.
        CenterDataManager.getInstance().requestModuleCfg();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The background is read from the file path stored in preferences on each resume; an empty
        // path or a file that no longer exists leaves the image as it is.
        String path = PrefUtils.getCenterBgPath(getActivity());
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            mIvBg.setImageDrawable(Drawable.createFromPath(path));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending reward-info request first; otherwise the posted runnable could still
        // call the presenter after the view is gone.
        mTvRewardInfo.removeCallbacks(mRewardInfoTimer);
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // A full config event redraws everything, while a BANNER event refreshes only the banner.
        if (CenterDataManager.MODULE_CFG.equals(event)) {
            ModuleCfgData data = CenterDataManager.getInstance().getData(POS);
            showHallCfgIcon();
            showHallCfgBanner();
            // An empty sidebar list hides the bar instead of leaving the last icons on screen.
            if (data.sidebar.isEmpty()) {
                hideHallCfgSidebar();
            } else {
                showHallCfgSidebar(data);
            }
            showHallCfgPopup();
        } else if (CenterDataManager.BANNER.equals(event)) {
            showHallCfgBanner();
        }
    }

    @Override
    public void hideHallCfgSidebar() {
        mLlSidebar.setVisibility(View.GONE);
    }

    @Override
    public void showHallCfgPopup() {
        HomePopup.getInstance().showAtHall();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void showHallCfgBanner() {
        List<ModuleCfgItem> banners = CenterDataManager.getInstance().getData(POS).banner;
        mBanner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        // Each call replaces the banner pages with one CenterBannerHolder per item and starts
        // turning every four seconds.
        mBanner.setPages(CenterBannerHolder::new, banners).startTurning(BANNER_TURNING_MS);
    }

    @Override
    public void showHallCfgIcon() {
        mCfgBanner.setData(CenterDataManager.getInstance().getData(POS).icon, false);
    }

    @Override
    public void showHallCfgSidebar(ModuleCfgData bean) {
        // Old icons are removed first, because this runs again on every config event.
        mLlSidebar.removeAllViews();
        // Sidebar icons are square and half a module cell high. The cast comes before the
        // division, so a dimension of 180.7 px becomes 180 and then 90 px; an odd 181 px also
        // gives 90.
        int size = (int) getResources().getDimension(R.dimen.cfgModuleHeight) / 2;
        for (ModuleCfgItem item : bean.sidebar) {
            ImageView iv = new ImageView(getActivity());
            iv.setBackgroundResource(R.drawable.shape_module_placeholder);
            // Each listener captures its own item, so a tap opens the sidebar module that was
            // tapped.
            iv.setOnClickListener(v -> AppUtil.onModuleEvent(getActivity(), item));
            mLlSidebar.addView(iv, size, size);
            ImageUtil.onLoadDrawable(getActivity(), item, false, iv, GlideLoader.getInstance(), null);
        }
        mLlSidebar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponseReward(RewardBean bean) {
        mTvReward.setText(getString(R.string.hall_reward, bean.data.reward));
    }

    @Override
    public void onResponseRewardInfo(RewardInfoV2Bean.DataBean bean) {
        mTvRewardInfo.setText(bean.info);
        addTimer();
    }

    @Override
    public void onResponseRewardInfoError() {
        mTvRewardInfo.setText(R.string.hall_reward_info_error);
        addTimer();
    }

    @Override
    public void addTimer() {
        // Removing first keeps at most one request pending, even when two answers, or an answer
        // and an error, arrive close together.
        mTvRewardInfo.removeCallbacks(mRewardInfoTimer);
        // One minute later mRewardInfoTimer calls requestRewardInfo, whose answer lands here
        // again, so the cycle runs until onDestroyView removes it.
        mTvRewardInfo.postDelayed(mRewardInfoTimer, REWARD_INFO_PERIOD_MS);
    }

    @Override
    public void onResponseRewardInfoLast(KvBean.DataBean bean) {
        mTvTaskCfg.setText(bean.val);
    }

    @Override
    public void onResponseHallScroll(KvBean.DataBean dataBean) {
        mTvScroll.setText(dataBean.val);
        // Selecting the view lets a marquee ellipsize, if the layout sets one, start scrolling.
        mTvScroll.setSelected(true);
    }

    @Override
    public void takePartSuccess(String msg) {
        // An empty or null message shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(getActivity(), msg);
        }
    }
}
