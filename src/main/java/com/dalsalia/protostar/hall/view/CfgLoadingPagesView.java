/*
 * Stands in for a page of the module banner while data loads. UpdateUI keeps only the size of the
 * page's list. The adapter shows that many empty cells in a four-column grid: each cell is a frame
 * of cfgModuleHeight with a placeholder shape inset by the padding dimension on every side.
 * Nothing is bound per position.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;

import java.util.List;

/**
 * A hall page while the modules load: one placeholder cell a module slot.
 */
public class CfgLoadingPagesView implements Holder<List<ModuleCfgItem>> {
    /**
     * The adapter's item count, set by UpdateUI; it is zero until the first update, so the grid
     * starts empty.
     */
    private int mCount;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells use the same cfgModuleHeight dimension as the hall module cells.
            int height = (int) parent.getResources().getDimension(R.dimen.cfgModuleHeight);
            int margin = (int) parent.getResources().getDimension(R.dimen.padding);
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            View placeholder = new View(parent.getContext());
            placeholder.setBackgroundResource(R.drawable.shape_module_placeholder);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, margin, margin, margin);
            cell.addView(placeholder, params);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return mCount;
        }
    };

    /**
     * The context is not kept; createView receives its own.
     */
    public CfgLoadingPagesView(Context context) {
    }

    @Override
    public View createView(Context context) {
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 4));
        rv.setAdapter(mAdapter);
        return rv;
    }

    @Override
    public void UpdateUI(Context context, int position, List<ModuleCfgItem> data) {
        // For example, a page of 11 modules shows 11 placeholders: two full rows of four and three
        // cells in the last row.
        mCount = data.size();
        mAdapter.notifyDataSetChanged();
    }
}
