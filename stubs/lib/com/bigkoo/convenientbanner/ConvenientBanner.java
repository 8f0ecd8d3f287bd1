// Stand-in for the ConvenientBanner library (no registry serves it): a small working banner
// written from the app's callers, with only the members they use. A ViewPager shows one page per
// data item, made by the holders that setPages is given, and a row of indicator dots
// (id loPageTurningPoint) marks the selected page.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.dalsalia.protostar.R;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private final ViewPager viewPager;
    private final LinearLayout loPageTurningPoint;
    private final List<T> datas = new ArrayList<>();
    private CBViewHolderCreator<T> creator;
    private int[] page_indicatorId;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private boolean canLoop = true;
    private long turningTime;

    /** Shows the next page every turningTime ms; past the last page it wraps only when it can loop. */
    private final Runnable turning = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next < datas.size() || (canLoop && datas.size() > 1)) {
                viewPager.setCurrentItem(next < datas.size() ? next : 0);
                postDelayed(this, turningTime);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setId(R.id.loPageTurningPoint);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(loPageTurningPoint, params);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                if (onPageChangeListener != null) onPageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) onPageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    /** Shows one page a data item; each page's holder is made once and kept while the data stays. */
    public ConvenientBanner setPages(CBViewHolderCreator<T> holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas.clear();
        this.datas.addAll(datas);
        viewPager.setAdapter(new PageAdapter());
        if (page_indicatorId != null) setPageIndicator(page_indicatorId);
        return this;
    }

    /** Index 0: the selected page's dot; index 1: the other pages' dots. */
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        this.page_indicatorId = page_indicatorId;
        loPageTurningPoint.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            loPageTurningPoint.addView(new ImageView(getContext()));
        }
        selectPoint(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams params = (LayoutParams) loPageTurningPoint.getLayoutParams();
        params.addRule(CENTER_HORIZONTAL);
        loPageTurningPoint.setLayoutParams(params);
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        loPageTurningPoint.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        turningTime = autoTurningTime;
        removeCallbacks(turning);
        postDelayed(turning, autoTurningTime);
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setcurrentitem(int index) {
        viewPager.setCurrentItem(index);
    }

    private void selectPoint(int position) {
        if (page_indicatorId == null) return;
        for (int i = 0; i < loPageTurningPoint.getChildCount(); i++) {
            ((ImageView) loPageTurningPoint.getChildAt(i))
                    .setImageResource(page_indicatorId[i == position ? 0 : 1]);
        }
    }

    private class PageAdapter extends PagerAdapter {
        private final SparseArray<View> views = new SparseArray<>();

        @Override
        public int getCount() {
            // The count is just the data size, so a user's swipe stops at the last page even when
            // canLoop is true; in the library a looping banner's pager has many times more
            // positions, so a swipe goes on past the last page to the first.
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (view == null) {
                Holder<T> holder = creator.createHolder();
                view = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                views.put(position, view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
