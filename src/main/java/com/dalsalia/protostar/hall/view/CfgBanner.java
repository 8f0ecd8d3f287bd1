/*
 * Shows module items as a non-looping paged grid of four columns. setData stores the modules and a
 * loading flag. Once the first layout gives a height and the list is non-empty, showList works out
 * page capacities, splits the modules into pages and builds a qualifying, normal or placeholder
 * page view for each one. All pages share one view-holder pool that is filled in the background at
 * construction. Page changes update the static mPosition, and selecting page 0 refetches locks
 * before the page is notified.
 */
package com.dalsalia.protostar.hall.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.adapter.MyViewHolder;
import com.dalsalia.protostar.hall.fragment.CenterFg;
import com.dalsalia.protostar.hall.util.HallUtil;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.net.exception.ApiException;
import com.dalsalia.protostar.net.rx.ExceptionObserver;
import com.dalsalia.protostar.util.L;
import com.dalsalia.protostar.util.Util;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CfgBanner extends ConvenientBanner {
    private static final String TAG = CfgBanner.class.getSimpleName();
    /**
     * View type given to each pre-inflated holder; the pages can only take these holders from the
     * pool if they ask for this same type.
     */
    public static final int TYPE_ITEM = 10;
    /**
     * Serves as both the pool capacity for TYPE_ITEM and the number of holders inflated ahead of
     * time.
     */
    private static final int MAX_TYPE_ITEM = 160;

    /**
     * Static, so it is shared by every instance; the page listener writes it, and onPageSelected
     * and haveGuideQualifyingR read it.
     */
    public static int mPosition = 0;

    /**
     * Number of item rows on every page after the first; createPagesData multiplies it by 4
     * columns.
     */
    private int mOtherPageLine;
    private List<ModuleCfgItem> mModuleList = new ArrayList<>();
    /**
     * Holds one entry per page view made by showList's factory, in page order; loading pages are
     * not added here.
     */
    List<CfgPagesView> mPagesList = new ArrayList<>();
    List<List<ModuleCfgItem>> mCurPagesDataList = new ArrayList<>();
    /**
     * Stays -1 until the first global layout, and showList does nothing while it is -1.
     */
    public int mContentHeight = -1;
    /**
     * Item capacity of the first page, including CenterFg.MAIN_COUNT; -1 means not yet computed,
     * and onShowCenterBanner resets it.
     */
    private int mFirstPageItemsCount = -1;
    /**
     * Starts true, so the first showList shows placeholder pages until setData passes false.
     */
    private boolean mLoading = true;


    public CfgBanner(@NonNull Context context) {
        this(context, null);
    }

    public CfgBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CfgBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewTreeObserver vto = getViewTreeObserver();
        // The listener removes itself, so only the first layout records the height and builds the
        // pages.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mContentHeight = getHeight();
                showList();
            }
        });
        // With looping off, the pager position equals the index into mPagesList that mPosition is
        // used for.
        setCanLoop(false);
        getViewPager().setOffscreenPageLimit(3);
        getViewPager().setOverScrollMode(OVER_SCROLL_NEVER);
        setPageIndicator(new int[]{R.drawable.ic_my_indicator_focused, R.drawable.ic_my_indicator});
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);
        View loPageTurningPoint = findViewById(R.id.loPageTurningPoint);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loPageTurningPoint.getLayoutParams();
        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.padding);

        setOnPageChangeListener(new Listener());
        // Pre-inflate item view holders in the background and put them into the shared pool; the
        // pages use the pool on the main thread, so the pool is only touched there.
        Single.create((SingleEmitter<Integer> e) -> {
            // The pool drops holders once a type holds its max (five by default), so this capacity
            // is set on the main thread before the queued putRecycledView calls run.
            AndroidSchedulers.mainThread().scheduleDirect(() -> mPool.setMaxRecycledViews(TYPE_ITEM, MAX_TYPE_ITEM));
            long time = System.currentTimeMillis();
            for (int i = 0; i < MAX_TYPE_ITEM; i++) {
                long holderTime = System.currentTimeMillis();
                MyViewHolder holder = new MyViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_hall_cfg, this, false));
                try {
                    // The field is looked up two superclasses above the runtime class; if it is
                    // not found there, the exception is caught and that holder is not pooled.
                    Field field = holder.getClass().getSuperclass().getSuperclass().getDeclaredField("mItemViewType");
                    field.setAccessible(true);
                    field.set(holder, TYPE_ITEM);//改变viewHolder类型
                    AndroidSchedulers.mainThread().scheduleDirect(() -> mPool.putRecycledView(holder));//加入缓存池
                    L.i(TAG, "create MyViewHolder and cache it(", i, "), with time:", System.currentTimeMillis() - holderTime);
                } catch (NullPointerException ex) {
                    L.e(TAG, ex);
                } catch (NoSuchFieldException ex) {
                    L.e(TAG, ex);
                } catch (SecurityException ex) {
                    L.e(TAG, ex);
                } catch (IllegalAccessException ex) {
                    L.e(TAG, ex);
                } catch (IllegalArgumentException ex) {
                    L.e(TAG, ex);
                }
            }
            L.i(TAG, "finish cache view with time:", System.currentTimeMillis() - time);
            // Nothing uses the emitted value, and subscribe() is called without handlers.
            e.onSuccess(0);
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    /**
     * Forwards to the page at the static mPosition; if that page is not in mPagesList, for example
     * while only loading pages exist, the exception is caught and printed.
     */
    public void onPageSelected() {
        try {
            CfgPagesView cfgPagesView = mPagesList.get(mPosition);
            cfgPagesView.onPageSelected();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only on page 0, when page 0 is a CfgQualifyingPagesView whose mDataR has lockStatus
     * other than 1, the global lock map has no 1 for its key, and HallUtil reports a local status
     * of 1; any exception yields false.
     */
    public boolean haveGuideQualifyingR() {
        try {
            if (mPosition == 0 && mPagesList != null) {
                CfgQualifyingPagesView view = (CfgQualifyingPagesView) mPagesList.get(mPosition);
                if (view.mDataR.lockStatus != 1) {
                    // An empty map is created so the lookup below cannot fail on a null map.
                    if (GlobalData.sLocks.locks == null) {
                        GlobalData.sLocks.locks = new HashMap<>();
                    }
                    int localStatus = HallUtil.getLockStatus(view.mDataR);
                    Integer serverStatus = GlobalData.sLocks.locks.get(view.mDataR.getKeyId());
                    if ((serverStatus == null || serverStatus != 1) && localStatus == 1) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showList() {
        // If setData runs before layout, the data is kept, and the layout listener calls this
        // again once the height is known.
        if (mModuleList.size() != 0 && mContentHeight != -1) {
            if (mFirstPageItemsCount == -1) {
                calcPageData();
            }
            if (mLoading) {
                showLoadingList();
            } else {
                List<List<ModuleCfgItem>> pagesDataList = createPagesData(mModuleList);
                mPagesList.clear();
                mCurPagesDataList.clear();
                mCurPagesDataList.addAll(pagesDataList);

                // The page indicators show only when there is more than one page.
                if (pagesDataList.size() > 1) {
                    super.setPointViewVisible(true);
                } else {
                    super.setPointViewVisible(false);
                }
                // The current page is saved and the pager moved to 0 before new pages are set;
                // afterwards it is restored and clamped. For example, page 3 with only 2 new pages
                // becomes page 1.
                int currentItem = getCurrentItem();
                if (currentItem != 0) {
                    setcurrentitem(0);
                }
                // The factory runs once per page, and since mPagesList was cleared above, its size
                // is that page's index; CenterFg.Qualifying is read when the pages are built.
                setPages(() -> {
                    CfgPagesView cfgPagesView;
                    if (CenterFg.Qualifying) {
                        cfgPagesView = new CfgQualifyingPagesView(mPagesList.size(), getContext(), mPool);
                    } else {
                        cfgPagesView = new CfgPagesView(mPagesList.size(), getContext(), mPool);
                    }
                    mPagesList.add(cfgPagesView);
                    return cfgPagesView;
                }, pagesDataList);
                if (currentItem >= pagesDataList.size()) currentItem = pagesDataList.size() - 1;
                if (currentItem != 0) setcurrentitem(currentItem);
            }

        }
    }


    /**
     * Pads mModuleList with nulls so the first page fills with placeholders; mPagesList is not
     * changed and keeps whatever pages were built before.
     */
    private void showLoadingList() {
        super.setPointViewVisible(false);
        addLoadingModule();
        List<List<ModuleCfgItem>> pagesDataList = createPagesData(mModuleList);
        setPages(() -> new CfgLoadingPagesView(getContext()), pagesDataList);
    }

    @Override
    public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
        super.setPageIndicator(page_indicatorId);
        // Gives each indicator dot 4dp of padding on each side; init calls this after the dots
        // exist.
        int dimension = (int) getResources().getDimension(R.dimen.dp_4);
        ViewGroup loPageTurningPoint = findViewById(R.id.loPageTurningPoint);
        for (int i = 0; i < loPageTurningPoint.getChildCount(); i++) {
            View childAt = loPageTurningPoint.getChildAt(i);
            childAt.setPadding(dimension, 0, dimension, 0);
        }
        return this;
    }

    /**
     * Adds nulls until the list holds firstPageLine*4 entries, which is the first-page capacity
     * minus MAIN_COUNT. A longer list is left as is, and the next setData clears the padding.
     */
    private void addLoadingModule() {
        while (mModuleList.size() < mFirstPageItemsCount - CenterFg.MAIN_COUNT) {
            mModuleList.add(null);
        }
    }

    /**
     * Lets each page currently shown compare its old and new data and update itself; empty new
     * pages are skipped. newPagesDataList must have at least as many pages as mCurPagesDataList.
     */
    private void refreshConfigurablePagesView(List<List<ModuleCfgItem>> newPagesDataList) {
        for (int i = 0; i < mCurPagesDataList.size(); i++) {
            List<ModuleCfgItem> newPagesData = newPagesDataList.get(i);
            if (newPagesData == null || newPagesData.size() == 0) {
                continue;
            }
            List<ModuleCfgItem> curPagesData = mCurPagesDataList.get(i);
            CfgPagesView page = mPagesList.get(i);
            page.onNewData(newPagesData, curPagesData, i);
        }
    }

    /**
     * A null list only updates the loading flag and does not rebuild anything.
     */
    public void setData(List<ModuleCfgItem> moduleList, boolean loading) {
        mLoading = loading;
        if (moduleList != null) {
            mModuleList.clear();
            mModuleList.addAll(moduleList);
            showList();
        }
    }

    /**
     * Reads the capacities from calcPageData, so showList calls that first; before then both
     * limits are -1 or 0.
     */
    public List<List<ModuleCfgItem>> createPagesData(List<ModuleCfgItem> modules) {
        int firstPageItemsCount = mFirstPageItemsCount;
        int itemsCount = mOtherPageLine * 4;
        List<List<ModuleCfgItem>> pageList = new ArrayList<>();
        List<ModuleCfgItem> pageItemList = new ArrayList<>();
        pageList.add(pageItemList);
        for (ModuleCfgItem module : modules) {
            // The first page holds firstPageItemsCount items and later pages hold itemsCount. With
            // 30 modules, 20 and 24 give pages of 20 and 10. An empty list yields one empty page.
            if (pageItemList.size() == (pageList.size() <= 1 ? firstPageItemsCount : itemsCount)) {
                pageItemList = new ArrayList<>();
                pageList.add(pageItemList);
            }
            pageItemList.add(module);
        }
        return pageList;
    }

    /**
     * Uses integer division, so partial rows are dropped. For example, a height of 1000 with top
     * 200, bottom 100 and item 150 gives 700/150 = 4 rows, so 16 items plus MAIN_COUNT, and later
     * pages get 900/150 = 6 rows, so 24 items.
     */
    private void calcPageData() {
        if (mFirstPageItemsCount == -1) {
            synchronized (this) {
                if (mFirstPageItemsCount == -1) {
                    int itemHeight = (int) getContext().getResources().getDimension(R.dimen.cfgModuleHeight);
                    int topMargin = (int) getContext().getResources().getDimension(R.dimen.cfgMainModuleAndTextHeight);
                    int btmMargin = (int) getContext().getResources().getDimension(R.dimen.cfgPaddingBtn);
                    int firstPageLine = (mContentHeight - topMargin - btmMargin) / itemHeight;
                    mFirstPageItemsCount = firstPageLine * 4;
                    mFirstPageItemsCount += CenterFg.MAIN_COUNT;
                    mOtherPageLine = (mContentHeight - btmMargin) / itemHeight;
                }
            }

        }
    }

    /**
     * Passed to every page view, so all pages draw from the holders filled in init.
     */
    RecyclerView.RecycledViewPool mPool = new RecyclerView.RecycledViewPool();

    private class Listener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 first refreshes its locks from the server. Both callbacks check mPosition
            // again, because the user may already have left page 0.
            LockUtil.getInstance().cleanList();
            mPosition = position;
            if (position == 0) {
                AloneHttpRequest.getInst().getApplocks().subscribe(new ExceptionObserver<LocksBean>() {

                    @Override
                    protected void onError(ApiException e) {
                        // The page is still notified, with the locks it had.
                        if (mPosition == 0) {
                            CfgBanner.this.onPageSelected();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LocksBean locksBean) {
                        // The global locks are replaced before the page is notified, so its lock
                        // checks see the fetched data.
                        GlobalData.sLocks = locksBean.data;
                        if (mPosition == 0) {
                            CfgBanner.this.onPageSelected();
                        }
                    }
                });

            } else {
                CfgBanner.this.onPageSelected();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Returns {0, 0} when there is no page or the lookup fails.
     */
    public int[] getMainIvLocationOnScreen() {
        int[] location = new int[2];
        try {
            if (mPagesList != null && mPagesList.size() > 0) {
                CfgPagesView cfgPagesView = mPagesList.get(0);
                cfgPagesView.mIvMain.getLocationOnScreen(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public void switchMainIcon() {
        if (Util.isMahjonghnsy()) {
            try {
                if (mPagesList != null && mPagesList.size() > 0) {
                    CfgPagesView cfgPagesView = mPagesList.get(0);
                    cfgPagesView.switchMainIcon();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no guard, so it throws if mPagesList is empty; it falls back to sv when the main icon is
     * not visible.
     */
    public View getMainIv() {
        CfgPagesView cfgPagesView = mPagesList.get(0);
        return cfgPagesView.mIvMain.getVisibility() == VISIBLE ? cfgPagesView.mIvMain : cfgPagesView.sv;
    }

    /**
     * Needs page 0 to be a CfgQualifyingPagesView, which showList only creates while
     * CenterFg.Qualifying is true.
     */
    public View getMainIvR() {
        CfgQualifyingPagesView cfgPagesView = (CfgQualifyingPagesView) mPagesList.get(0);
        return cfgPagesView.mIvMainR.getVisibility() == VISIBLE ? cfgPagesView.mIvMainR : cfgPagesView.svR;
    }

    public boolean isQualifyingLocked() {
        CfgQualifyingPagesView cfgPagesView = (CfgQualifyingPagesView) mPagesList.get(0);
        return cfgPagesView.mDataR != null && cfgPagesView.mDataR.isLocked();
    }

    /**
     * On the next layout, takes the new height and forces the page capacities to be recomputed
     * before the pages are rebuilt.
     */
    public void onShowCenterBanner() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mContentHeight = getHeight();
                mFirstPageItemsCount = -1;
                showList();
            }
        });
    }
}
