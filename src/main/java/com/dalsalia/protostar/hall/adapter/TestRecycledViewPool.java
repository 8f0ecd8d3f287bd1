/*
 * Wraps RecyclerView's view-holder pool to log whether each lookup found a recycled holder and
 * when the pool is cleared. Counting and storing holders simply defer to the default pool.
 */
package com.dalsalia.protostar.hall.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.dalsalia.protostar.util.L;

public class TestRecycledViewPool extends RecyclerView.RecycledViewPool {

    private static final String TAG = TestRecycledViewPool.class.getSimpleName();

    @Nullable
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        RecyclerView.ViewHolder holder = super.getRecycledView(viewType);
        // Logs success when the pool returned a holder for this view type, and failed when it
        // returned null.
        L.i(TAG, "getRecycledView:",holder==null?"failed":"success");
        return holder;
    }

    @Override
    public void clear() {
        super.clear();
        L.i(TAG, "clear:","TestRecycledViewPool");
    }

    @Override
    public int getRecycledViewCount(int viewType) {
        return super.getRecycledViewCount(viewType);
    }

    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        super.putRecycledView(scrap);
    }
}
