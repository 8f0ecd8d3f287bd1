/*
 * Binds one hall grid cell to a module config item and handles taps on it. A folder item shows its
 * children's icons in a nine-cell grid that is inflated lazily from a ViewStub. A plain module
 * shows its lock state, its icon and a press foreground. A tap either opens the folder from
 * HomeActivity, or launches an unlocked module, clears its red tip and counts clicks for
 * multi-icon modules.
 */
package com.dalsalia.protostar.hall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.FolderPageCloseEvent;
import com.dalsalia.protostar.common.api.AloneHttpRequest;
import com.dalsalia.protostar.hall.view.NineGridImageView;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.AppDataLogCode;
import com.dalsalia.protostar.util.AppUtil;
import com.dalsalia.protostar.util.EventSubscriber;
import com.dalsalia.protostar.util.PrefUtils;
import com.dalsalia.protostar.util.ToastUtils;
import com.dalsalia.protostar.util.click.ClickInspector;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyViewHolder extends BaseHallItemViewHolder {

    /**
     * Null until the first folder binding inflates the ViewStub.
     */
    private NineGridImageView ngiv;
    private ViewStub viewStubNgiv;
    private Context mContext;
    private TextView tvGameName;

    public MyViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tvGameName = itemView.findViewById(R.id.tv_game_name);
        ivGameIcon = itemView.findViewById(R.id.iv_game_icon);
        mFl = itemView.findViewById(R.id.fl_iv);
        viewStubNgiv = itemView.findViewById(R.id.viewstub_ngiv);
        fl_lock = itemView.findViewById(R.id.fl_lock);
        tv_lock = itemView.findViewById(R.id.tv_lock);
    }

    @SuppressLint("CheckResult")
    @Override
    void initLayout(int position) {


        // Folders get the fixed folder background with the nine-grid drawn over it, no press
        // foreground and no lock setup.
        if (mData.IsCollection()){
            mFl.setForeground(null);
            initIconView();
            tvGameName.setText(mData.getName());
            ivGameIcon.setImageResource(R.drawable.shape_module_folder_bg);
            showNGImageview();
            inflateNGIcon(mData);
        }else {
            initLayoutLock();
            if (!mData.isLocked()) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.selector_btn_module_cfg);
                mFl.setForeground(drawable);
            }
            initLayoutIcon();
            tvGameName.setText(mData.getName());
            hideNGImageview();
        }
    }

    @Override
    protected void reportOpened(){
        // Builds a one-entry map from this module's key to 1. If the key is null, the remove drops
        // that entry, so an empty map is sent.
        HashMap<String, Integer>  map =  new HashMap<>(2);

        map.put(mData.getKeyId(), 1);
        map.remove(null);
        AloneHttpRequest.getInst().syncApplock(map);
    }

    @Override
    public void onClick(View v) {
        // Everything below runs only when ClickInspector does not hold the click for this view.
        if(!ClickInspector.getInstance().holdClick(v)){
            if (mData.IsCollection()) {
                // Folders open only when the cell lives in HomeActivity. Each such tap registers a
                // subscriber, so the red dot is recomputed on the main thread when the folder page
                // reports that it closed.
                if (mContext instanceof HomeActivity) {
                    ((HomeActivity) mContext).popFolder(ivGameIcon, mData);
                    EventBus.getDefault().register(new EventSubscriber<FolderPageCloseEvent>() {
                        @Subscribe(threadMode = ThreadMode.MAIN)
                        @Override
                        public void processEvent(FolderPageCloseEvent bean) {
                            super.processEvent(bean);
                            initRedDot();
                        }
                    });
                }

            }else{
                // A locked module shows a toast built from its name and lock text and logs the
                // locked click. It then returns before the red tip is cleared or the module is
                // launched.
                if (mData.isLocked()){
                    String lockText = mData.getToastLockText();
                    ToastUtils.showToast(MyApp.mContext,"您尚未解锁"+mData.getName()+"，"+lockText+"后再来体验吧！");
                    AppUtil.dataLog(AppDataLogCode.LOCKED_MODULE_CLICK);
                    return;
                }
                mData.setRedtiped();
                hideRedDot();
                AppUtil.onModuleEvent(mContext, mData, false,ivGameIcon);


                // the stored count keeps its high bits; only the low 24 bits are the click count
                if (mData.isMuilIcon()) {
                    int count = PrefUtils.getCount(mContext, mData.getKeyId());
                    // Example: a stored 0x01000003 gives clickCount 3. The full value is written
                    // back as 0x01000004, so the high flag bits survive, and onMultiIcon receives
                    // 4.
                    int clickCount = 0x00FFFFFF & count; // 去掉高位的标记
                    PrefUtils.setCount(mContext, mData.getKeyId(), count + 1);
                    clickCount++;
                    onMultiIcon(clickCount);
                }
            }


        }
    }






    private void showNGImageview() {
        // A ViewStub has a parent only until it is inflated, because inflation replaces it in the
        // layout, so the grid is inflated once per holder.
        if (viewStubNgiv.getParent() != null) {
            viewStubNgiv.inflate();
            ngiv = itemView.findViewById(R.id.ngiv);
        }
    }

    private void hideNGImageview() {
        if (ngiv != null) {
            ngiv.setVisibility(View.GONE);
        }
    }

    private void inflateNGIcon(ModuleCfgItem folder) {
        NineGridImageViewAdapter<ModuleCfgItem> adapter = new NineGridImageViewAdapter<ModuleCfgItem>() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, ModuleCfgItem t) {
                // Clearing first stops a reused cell from showing the previous item's image.
                // Entries whose gif url is an svga get no drawable here.
                imageView.setImageDrawable(null);
                if (t == null || t.getIsgif() == 0 || TextUtils.isEmpty(t.getGifurl()) ||
                   !isSvga(t.getGifurl())) {
                    ImageUtil.onLoadDrawable(mContext,t,false,imageView,
                            GlideLoader.getInstance(),null);
                }
            }

            @Override
            public ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };
        
        ngiv.setAdapter(adapter);
        ArrayList<ModuleCfgItem> sval2 = folder.getSval2();
        List<ModuleCfgItem> iconList = getIconList(sval2);
        ngiv.setImagesData(iconList);
    }

    private List<ModuleCfgItem> getIconList(ArrayList<ModuleCfgItem> sval2) {
        // Pads a copy with nulls up to nine entries. Four children give four items plus five
        // nulls, while nine or more are passed on unchanged.
        List<ModuleCfgItem> iconList = new ArrayList<>(sval2);
        while(iconList.size()<9){
            iconList.add(null);

        }
        return iconList;
    }
}
