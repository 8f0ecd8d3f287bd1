/*
 * Adds a second main entry to the module page. createView looks up the R views in the inflated
 * page. After the base showMain binds the first main item, showMain shows the R area only when
 * there are at least two main items, and binds the second with the same gif-or-icon logic. Only
 * page 0 can have two, since the other pages get an empty main list.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.List;

/**
 * A hall page whose first page has two main entries: the main module and, beside it, the
 * qualifying ("R") module.
 */
public class CfgQualifyingPagesView extends CfgPagesView {
    public ModuleCfgItem mDataR;
    public ImageView mIvMainR;
    public ImageView svR;
    private TextView mTvMainR;

    public CfgQualifyingPagesView(int index, Context context, RecyclerView.RecycledViewPool pool) {
        super(index, context, pool);
    }

    @Override
    public View createView(Context context) {
        View view = super.createView(context);
        mIvMainR = view.findViewById(R.id.iv_main_r);
        svR = view.findViewById(R.id.sv_main_r);
        mTvMainR = view.findViewById(R.id.tv_main_r_name);
        return view;
    }

    @Override
    protected void showMain(List<ModuleCfgItem> mains) {
        super.showMain(mains);
        // For example, with MAIN_COUNT 2 and a page 0 of at least two items, item 1 goes here;
        // with fewer items the R area stays hidden and mDataR keeps its last value.
        mRoot.findViewById(R.id.ll_main_r).setVisibility(mains.size() > 1 ? View.VISIBLE : View.GONE);
        if (mains.size() > 1) {
            mDataR = mains.get(1);
            bindMain(mDataR, mIvMainR, svR, mTvMainR);
        }
    }
}
