package com.dalsalia.protostar.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.dalsalia.protostar.R;
import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.util.imageutil.GlideLoader;
import com.dalsalia.protostar.util.imageutil.ImageUtil;

/**
 * A picture popup of the home screen: tapping the picture opens the item, the close button closes
 * it for good, and back closes it for now. Each way tells the callback once.
 */
public class FirstScreenDialog extends Dialog {
    public interface PopCallBack {
        void onClick(ModuleCfgItem data);

        /** realClose: the user closed the item itself, not just the dialog. */
        void onClose(ModuleCfgItem data, boolean realClose);
    }

    private final Activity mActivity;
    private final ModuleCfgItem mData;
    private final PopCallBack mCallBack;

    public FirstScreenDialog(Activity activity, ModuleCfgItem data, PopCallBack callBack) {
        super(activity);
        mActivity = activity;
        mData = data;
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_first_screen);
        ImageView img = findViewById(R.id.fsd_img);
        ImageUtil.onLoadDrawable(mActivity, mData, true, img, GlideLoader.getInstance(), null);
        img.setOnClickListener(v -> {
            dismiss();
            mCallBack.onClick(mData);
        });
        findViewById(R.id.fsd_close).setOnClickListener(v -> {
            dismiss();
            mCallBack.onClose(mData, true);
        });
        setOnCancelListener(d -> mCallBack.onClose(mData, false));
    }
}
