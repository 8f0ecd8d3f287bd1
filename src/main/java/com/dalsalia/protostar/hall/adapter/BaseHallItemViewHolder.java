package com.dalsalia.protostar.hall.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.hall.util.HallUtil;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

/**
 * One hall module cell: binds a module, shows its lock and red tip, and reports to the server a
 * module that is open on this device while the server's locks lack it. A direct RecyclerView
 * holder, which CfgBanner's pool reflection relies on.
 */
public abstract class BaseHallItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ModuleCfgItem mData;
    protected ImageView ivGameIcon;
    protected FrameLayout mFl;
    protected View fl_lock;
    protected TextView tv_lock;
    private final View redDot;

    public BaseHallItemViewHolder(View itemView) {
        super(itemView);
        redDot = itemView.findViewById(R.id.iv_red_dot);
    }

    public void bind(ModuleCfgItem data, int position) {
        mData = data;
        itemView.setOnClickListener(this);
        initLayout(position);
        initRedDot();
        Integer server = GlobalData.sLocks.locks == null ? null : GlobalData.sLocks.locks.get(data.getKeyId());
        if (data.lockStatus == 1 && !data.isLocked() && (server == null || server != 1)
                && LockUtil.getInstance().addReported(data.getKeyId())) {
            reportOpened();
        }
    }

    abstract void initLayout(int position);

    /** Tells the server that this module is open for the user. */
    protected abstract void reportOpened();

    /** The plain icon view, cleared of what a recycled cell showed. */
    protected void initIconView() {
        ivGameIcon.setImageDrawable(null);
        fl_lock.setVisibility(View.GONE);
    }

    protected void initLayoutLock() {
        boolean locked = mData.isLocked();
        fl_lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        tv_lock.setText(locked ? mData.getToastLockText() : "");
        if (locked) {
            mFl.setForeground(null);
        }
    }

    protected void initLayoutIcon() {
        ImageUtil.onLoadDrawable(itemView.getContext(), mData, false, ivGameIcon, GlideLoader.getInstance(), null);
    }

    /** A folder shows the dot when one of its modules has a red tip. */
    protected void initRedDot() {
        boolean show = mData.isRedtip();
        if (mData.IsCollection()) {
            for (ModuleCfgItem item : mData.getSval2()) {
                show |= item.isRedtip();
            }
        }
        redDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void hideRedDot() {
        redDot.setVisibility(View.GONE);
    }

    /** Shows the icon that belongs to the click count. */
    protected void onMultiIcon(int clickCount) {
        GlideLoader.getInstance().load(itemView.getContext(), mData.getIcon(clickCount), ivGameIcon, success -> {
        });
    }

    protected boolean isSvga(String url) {
        return url.toLowerCase().endsWith(".svga");
    }
}
