package com.dalsalia.protostar.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.DataMgr;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void launcherOpensHomeOnTheHallTabAndSwitchesTabs() throws Exception {
        StandInServer server = AppRun.startServer();
        Activity activity = AppRun.launch();
        assertTrue(activity instanceof HomeActivity);
        assertTrue(MyApp.mContext instanceof MyApp);
        // mCurPosition is a static field on HomeActivity, so the tab index is read without a view;
        // index 1 goes with the hall page being the visible one.
        assertEquals(1, HomeActivity.mCurPosition);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_hall).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_task).getVisibility());

        activity.findViewById(R.id.tab_mine).performClick();
        assertEquals(2, HomeActivity.mCurPosition);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_mine).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_hall).getVisibility());
        EventBus.getDefault().unregister(activity);
        server.stop();
    }

    @Test
    public void aHomeMadeAgainShowsTheGuestLayoutsInItsOwnViews() throws Exception {
        StandInServer server = AppRun.startServer();
        // Clearing the login flag and the stored user makes the build below start with no account,
        // so a guest is logged in.
        GlobalData.isLoginSuccess = false;
        DataMgr.getInstance().clear(MyApp.mContext);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Recreating before the login ends would check layouts that no login has shaped yet.
        Wait.until(() -> GlobalData.isLoginSuccess);
        // recreate replaces the activity; home.get() then returns the new instance, so the checks
        // below read its own views rather than those of the one that logged in.
        home.recreate();
        assertNotNull(home.get().findViewById(R.id.home_guide_container).findViewById(R.id.home_guest_hall));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.hall_guide_container).getVisibility());
        EventBus.getDefault().unregister(home.get());
        server.stop();
    }
}
