/*
 * Shows a banner carousel of CenterDataManager's "wode" modules and redraws it whenever
 * CenterDataManager posts that all modules or a page's banners changed. EventBus registration
 * follows the view's life, so events reach only a live view.
 */
package com.dalsalia.protostar.usercenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.usercenter.holder.MyBannerHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The mine page (home tab 2): the "wode" banners from CenterDataManager.
 */
public class MineFg extends Fragment {
    /**
     * Time between automatic page turns, in milliseconds: 4,000, or 4 s.
     */
    private static final long BANNER_TURNING_MS = 4_000;
    private ConvenientBanner<ModuleCfgItem> mBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mBanner = view.findViewById(R.id.banner_my);
        mBanner.setPageIndicator(new int[]{R.drawable.ic_my_indicator_focused, R.drawable.ic_my_indicator});
        // Registering before the first showBanner lets any later change redraw. EventBus throws on
        // a second registration, which the unregister in onDestroyView prevents when the view is
        // recreated.
        EventBus.getDefault().register(this);
        showBanner();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Any other String posted on the default bus is ignored.
        if (CenterDataManager.MODULE_CFG.equals(event) || CenterDataManager.BANNER.equals(event)) {
            showBanner();
        }
    }

    @SuppressWarnings("unchecked")
    private void showBanner() {
        List<ModuleCfgItem> banners = CenterDataManager.getInstance().getData("wode").banner;
        // An empty list, as before the modules arrive, hides the carousel. Pages are still set, so
        // a later event can fill it and show it again.
        mBanner.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
        mBanner.setPages(MyBannerHolder::new, banners).startTurning(BANNER_TURNING_MS);
    }
}
