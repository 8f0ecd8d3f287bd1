/*
 * Fills one page of the hall module banner. UpdateUI splits the page's list: on page 0 the first
 * items, up to CenterFg.MAIN_COUNT, go to showMain, which shows the main area and binds the first
 * of them; the rest are copied into mItems, which the grid adapter binds through MyViewHolder.
 * Each page's grid uses the pool passed in, so pages share recycled cells, and the adapter reports
 * only CfgBanner.TYPE_ITEM, so a pooled cell fits any page. createView must run before UpdateUI,
 * because showMain reads mRoot and the main views.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.hall.adapter.MyViewHolder;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of hall modules: on page 0 the first CenterFg.MAIN_COUNT modules are the big main
 * entries, the rest fill a grid of four columns whose cells come from the banner's shared pool.
 */
public class CfgPagesView implements Holder<List<ModuleCfgItem>> {
    /**
     * Position of this page in the banner; only page 0 gets main entries.
     */
    protected final int mIndex;
    protected final Context mContext;
    private final RecyclerView.RecycledViewPool mPool;
    protected View mRoot;
    public ImageView mIvMain;
    /** Shows the main module's animated picture, in place of mIvMain. */
    public ImageView sv;
    private TextView mTvMain;
    protected ModuleCfgItem mData;
    /**
     * Copy of the grid's items, refilled in place so the adapter always reads the same list.
     */
    private final List<ModuleCfgItem> mItems = new ArrayList<>();
    private final RecyclerView.Adapter<MyViewHolder> mAdapter = new RecyclerView.Adapter<MyViewHolder>() {
        @Override
        public int getItemViewType(int position) {
            return CfgBanner.TYPE_ITEM;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hall_cfg, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.bind(mItems.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    };

    public CfgPagesView(int index, Context context, RecyclerView.RecycledViewPool pool) {
        mIndex = index;
        mContext = context;
        mPool = pool;
    }

    @Override
    public View createView(Context context) {
        // Inflated without a parent; the caller attaches the returned root.
        mRoot = LayoutInflater.from(context).inflate(R.layout.cfg_page, null);
        mIvMain = mRoot.findViewById(R.id.iv_main);
        sv = mRoot.findViewById(R.id.sv_main);
        mTvMain = mRoot.findViewById(R.id.tv_main_name);
        RecyclerView rv = mRoot.findViewById(R.id.rv_modules);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        rv.setRecycledViewPool(mPool);
        rv.setAdapter(mAdapter);
        return mRoot;
    }

    @Override
    public void UpdateUI(Context context, int position, List<ModuleCfgItem> data) {
        // With MAIN_COUNT 1, page 0 of 9 items shows item 0 as the main entry and 8 in the grid,
        // while other pages put all items in the grid. The min keeps a list shorter than
        // MAIN_COUNT in range, and an empty list gives 0, which hides the main area.
        int mainCount = Math.min(mIndex == 0 ? CenterFg.MAIN_COUNT : 0, data.size());
        showMain(data.subList(0, mainCount));
        mItems.clear();
        mItems.addAll(data.subList(mainCount, data.size()));
        mAdapter.notifyDataSetChanged();
    }

    protected void showMain(List<ModuleCfgItem> mains) {
        mRoot.findViewById(R.id.ll_main).setVisibility(mains.isEmpty() ? View.GONE : View.VISIBLE);
        if (!mains.isEmpty()) {
            mData = mains.get(0);
            bindMain(mData, mIvMain, sv, mTvMain);
        }
    }

    /** A main module shows its gif in the animation view when it has one, else its icon. */
    protected void bindMain(ModuleCfgItem item, ImageView iv, ImageView animView, TextView name) {
        // The gif is used only when the flag is 1 and a URL is set; a flag of 1 with an empty URL
        // still shows the icon.
        boolean gif = item.getIsgif() == 1 && !TextUtils.isEmpty(item.getGifurl());
        iv.setVisibility(gif ? View.GONE : View.VISIBLE);
        animView.setVisibility(gif ? View.VISIBLE : View.GONE);
        name.setText(item.getName());
        ImageView shown = gif ? animView : iv;
        // Only the visible view gets the picture and the click listener.
        ImageUtil.onLoadDrawable(mContext, item, false, shown, GlideLoader.getInstance(), null);
        shown.setOnClickListener(v -> {
            if (ClickInspector.getInstance().holdClick(v)) return;
            // A locked module shows its lock text as a toast instead of opening.
            if (item.isLocked()) {
                ToastUtils.showToast(mContext, item.getToastLockText());
            } else {
                AppUtil.onModuleEvent(mContext, item, false, v);
            }
        });
    }

    /** The page is shown: its cells are bound again, so they show the latest locks. */
    public void onPageSelected() {
        mAdapter.notifyDataSetChanged();
    }

    public void onNewData(List<ModuleCfgItem> newData, List<ModuleCfgItem> curData, int index) {
        // curData is the caller's list, changed in place: it is cleared, refilled from newData,
        // then redrawn from.
        curData.clear();
        curData.addAll(newData);
        UpdateUI(mContext, index, curData);
    }

    /** Shows the main module's picture again (the mahjong app's main entry follows its play method). */
    public void switchMainIcon() {
        // Does nothing until a main module has been bound, as on pages other than 0.
        if (mData != null) {
            bindMain(mData, mIvMain, sv, mTvMain);
        }
    }
}
