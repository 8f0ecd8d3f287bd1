/*
 * Builds the folder's page in a dialog titled with the folder's name: one CfgPagesView creates its
 * view and fills it from the folder's sval2, and the dismiss listener reports the closing on the
 * EventBus.
 */
package com.dalsalia.protostar.hall.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsalia.protostar.bean.ModuleCfgItem;
import com.dalsalia.protostar.bean.eventbusbean.FolderPageCloseEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A hall folder opened: its modules in a grid page; closing it posts FolderPageCloseEvent.
 */
public class FolderPage extends Dialog {
    public FolderPage(Context context, ModuleCfgItem folder) {
        super(context);
        setTitle(folder.getName());
        // A fresh pool, so this page shares no recycled views with any other page.
        CfgPagesView page = new CfgPagesView(1, context, new RecyclerView.RecycledViewPool());
        View view = page.createView(context);
        page.UpdateUI(context, 1, folder.getSval2());
        setContentView(view);
        // Cancelling a dialog also dismisses it, so the event is posted whether the dialog is
        // closed by back or in code.
        setOnDismissListener(dialog -> EventBus.getDefault().post(new FolderPageCloseEvent()));
    }
}
