package com.dalsalia.protostar.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alririo.gouji.AppRun;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void launcherOpensHomeOnTheHallTabAndSwitchesTabs() throws Exception {
        StandInServer server = AppRun.startServer();
        Activity activity = AppRun.launch();
        assertTrue(activity instanceof HomeActivity);
        assertTrue(MyApp.mContext instanceof MyApp);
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
}
