/*
 * Rebuilds the children from a list in setImagesData, the adapter making and filling each one, and
 * onMeasure and onLayout then size and place them from the measured width. The view's own height
 * comes from super.onMeasure, so it is not derived from the number of rows.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsalia.protostar.hall.adapter.NineGridImageViewAdapter;

import java.util.List;

/**
 * Shows up to nine images in a grid of three columns, square cells with a small gap, each made and
 * filled by the adapter.
 */
public class NineGridImageView<T> extends ViewGroup {
    private static final int COLUMNS = 3;
    private final int gap;
    private NineGridImageViewAdapter<T> adapter;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two density-independent pixels in whole pixels, truncated; on a density of 1.5 that is
        // 3.
        gap = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridImageViewAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> data) {
        setVisibility(VISIBLE);
        removeAllViews();
        // Items after the ninth are left out; an empty list removes all children but still makes
        // the view visible.
        for (int i = 0; i < Math.min(data.size(), 9); i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            addView(imageView);
            adapter.onDisplayImage(getContext(), imageView, data.get(i));
        }
    }

    private int cellSize() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The width left after two gaps, split three ways: 306 px of content with a gap of 3 gives
        // (306 - 6) / 3 = 100; a narrow view gives 0, never a negative size.
        return Math.max(0, (width - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets the same exact square spec, whatever size it asked for.
        int spec = MeasureSpec.makeMeasureSpec(cellSize(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Index 4 lands in column 4 % 3 = 1 and row 4 / 3 = 1, so both offsets are one cell
            // plus one gap.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
