package com.dalsalia.protostar.home.util.homepop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.home.dialog.FirstScreenDialog;
import com.dalsalia.protostar.home.util.Guide;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomePopupTest {
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theHallsQueueShowsItsAdThenItsPictureOnceAndNotAgain() throws Exception {
        StandInServer server = AppRun.startServer();
        HomePopup.getInstance().release();
        GlobalData.firstScreenDialogIsShowing = false;
        Guide.getInst().guide = false;
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        HomeActivity home = (HomeActivity) AppRun.launch();

        Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "AD 1") != null);
        assertTrue(GlobalData.firstScreenDialogIsShowing);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close").performClick();

        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof FirstScreenDialog);
        Dialog picture = ShadowDialog.getLatestDialog();
        picture.findViewById(R.id.fsd_close).performClick();
        assertFalse(picture.isShowing());
        assertFalse(GlobalData.firstScreenDialogIsShowing);
        // Closed for good: the picture leaves the hall's queue.
        assertEquals(1, CenterDataManager.getInstance().getData("dating").popup.size());

        int shown = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.tab_task).performClick();
        home.findViewById(R.id.tab_hall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A new run of the queues on the same day: what showed today stays away.
        HomePopup.getInstance().release();
        HomePopup.getInstance().init(home);
        home.findViewById(R.id.tab_task).performClick();
        home.findViewById(R.id.tab_hall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        EventBus.getDefault().unregister(home);
        server.stop();
    }
}
