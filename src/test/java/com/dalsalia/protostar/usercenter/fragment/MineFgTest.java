/*
 * Launches home against a local server, opens the mine tab and checks which of its banners
 * survive. The one whose image request fails is dropped: CenterDataManager's "wode" list and the
 * pager both end with one banner that has a drawable. Clicking that banner starts an activity
 * carrying HomeActivity.EXTRA_PAGE 1. The server is stopped in finally.
 */
package com.dalsalia.protostar.usercenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.CenterDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MineFgTest {
    @Test
    public void mineTabShowsItsBannerAndDropsTheOneWhosePictureFails() throws Exception {
        StandInServer server = AppRun.startServer();
        try {
            Activity activity = AppRun.launch();
            // Waits until home has requested its hall banner before switching tabs.
            Wait.until(() -> !server.received("/img/hall_banner_1.png").isEmpty());
            activity.findViewById(R.id.tab_mine).performClick();
            // The failing image must have been requested before the list can shrink.
            Wait.until(() -> !server.received("/img/missing_my_banner_2.png").isEmpty());
            Wait.until(() -> CenterDataManager.getInstance().getData("wode").banner.size() == 1);
            // The pager is the first child of the banner_my container.
            ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner_my)).getChildAt(0);
            // Adapter count, pager children and a loaded drawable must all agree before the click.
            Wait.until(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1
                    && ((ImageView) pager.getChildAt(0).findViewById(R.id.iv_banner_my)).getDrawable() != null);
            // The banner opens its module: tab 1.
            pager.getChildAt(0).findViewById(R.id.iv_banner_my).performClick();
            // -1 as default, so a missing extra fails rather than passing as 0 or 1.
            assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(HomeActivity.EXTRA_PAGE, -1));
        } finally {
            server.stop();
        }
    }
}
