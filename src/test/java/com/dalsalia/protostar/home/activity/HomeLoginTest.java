package com.dalsalia.protostar.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.constant.VisitorAndGuiderMode;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.PrefUtils;
import com.google.gson.JsonParser;

import org.cocos2dx.lua.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import standin.HomeEndpoints;
import standin.StandInServer;

/** The home screen's entry: a guest made for the device, a stored user, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {
    private StandInServer server;
    private HomeActivity home;
    /**
     * The Robolectric application is the context under which DataMgr and PrefUtils keep what the
     * tests read back.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        GlobalData.isLoginSuccess = false;
        DataMgr.getInstance().clear(ctx);
        // The mode is a static value, so it is set before each test rather than left to whatever
        // ran earlier.
        VisitorAndGuiderMode.sVisitorNewMode = true;
    }

    @After
    public void tearDown() {
        // home stays null when a test fails before launching, and isRegistered keeps unregister
        // from being called for an activity the bus does not hold.
        if (home != null && EventBus.getDefault().isRegistered(home)) EventBus.getDefault().unregister(home);
        server.stop();
    }

    /**
     * Stores a minimal user whose info carries only the id; a stored id of 0 is what makes the
     * hall login refuse in the errors test.
     */
    public static void storeUser(Context ctx, int userId) {
        UserInfoDataBean data = new UserInfoDataBean();
        data.userId = userId;
        UserInfoResultBean bean = new UserInfoResultBean();
        bean.setData(data);
        DataMgr.getInstance().updateUserInfo(ctx, bean);
    }

    @Test
    public void aGuestIsMadeForTheDeviceLogsInAndSeesTheGuestLayouts() throws Exception {
        home = (HomeActivity) AppRun.launch();
        Wait.until(() -> GlobalData.isLoginSuccess);
        // The first guest-login request the server received must carry the device's open id as its
        // openId parameter.
        assertEquals(MyApp.visitorOpenID, server.received("/user/v1/guest/login").get(0).param("openId"));
        // A value of 1 in isGuest marks the stored login data as a guest's.
        assertEquals(1, DataMgr.getInstance().getLoginData().isGuest);
        ViewGroup homeGuide = home.findViewById(R.id.home_guide_container);
        assertNotNull(homeGuide.findViewById(R.id.home_guest_hall));
        assertEquals(View.VISIBLE, home.findViewById(R.id.hall_guide_container).getVisibility());
        assertNotNull(home.findViewById(R.id.achievement_text));

        // The red bag shows only on the hall tab: it turns INVISIBLE on the task tab and comes
        // back on returning to the hall.
        View redBag = home.findViewById(R.id.hall_temp_redbag);
        assertEquals(View.VISIBLE, redBag.getVisibility());
        home.findViewById(R.id.tab_task).performClick();
        assertEquals(View.INVISIBLE, redBag.getVisibility());
        home.findViewById(R.id.tab_hall).performClick();
        assertEquals(View.VISIBLE, redBag.getVisibility());

        // The red bag: its dialog hides the icon, and "Open" opens the guest's red packet.
        redBag.performClick();
        assertEquals(View.INVISIBLE, redBag.getVisibility());
        // The latest alert dialog is the one the red-bag click opened; String.valueOf below turns
        // a missing toast into "null" so startsWith does not throw while waiting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Red packet opened"));
        assertEquals(View.VISIBLE, redBag.getVisibility());

        // The guest plays: the game opens with the guest's id, and its start reaches the server.
        home.findViewById(R.id.home_guest_hall).performClick();
        // Robolectric records the started intent instead of launching it; the game gets the local
        // user id as the userId extra, read with a default of 0.
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(DataMgr.getInstance().getUserLocalId(), game.getIntExtra("userId", 0));
        // The wait ends once the server has exactly one game-start request.
        Wait.until(() -> server.received("/hall/v1/game/start").size() == 1);
    }

    @Test
    public void aStoredUserLogsInAndTheHallOpens() throws Exception {
        storeUser(ctx, 100001);
        home = (HomeActivity) AppRun.launch();
        Wait.until(() -> GlobalData.isLoginSuccess);
        // The hall login sends JSON, so the body is parsed to read the userId the stored user
        // supplied.
        assertEquals(100001, new JsonParser().parse(server.received("/hall/v1/login").get(0).bodyText())
                .getAsJsonObject().get("userId").getAsInt());
        // With a stored user no guest is made, so the guest-login endpoint is never reached.
        assertTrue(server.received("/user/v1/guest/login").isEmpty());
        // An account sees an empty guide container, a hidden hall guide, and the red bag INVISIBLE
        // even on the hall tab.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.home_guide_container)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.hall_guide_container).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.hall_temp_redbag).getVisibility());
    }

    @Test
    public void hallLoginErrors1004DropsTheUserWhile10004And80003KeepIt() throws Exception {
        // A frozen stored user is refused with "Login failed.", yet its user info is kept.
        HomeEndpoints.frozenUsers.add(100001);
        storeUser(ctx, 100001);
        home = (HomeActivity) AppRun.launch();
        Wait.until(() -> ShadowToast.showedToast("Login failed."));
        assertNotNull(DataMgr.getInstance().getUserInfoData());

        HomeEndpoints.frozenUsers.clear();
        HomeEndpoints.maintenance = true;
        // Counting toasts first lets the wait see a new toast even though its text equals the
        // previous "Login failed.".
        int toasts = ShadowToast.shownToastCount();
        home.getPresenter().loginForProtostar();
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Login failed.", ShadowToast.getTextOfLatestToast());
        assertNotNull(DataMgr.getInstance().getUserInfoData());
        // After a refused hall login the success flag stays false.
        assertFalse(GlobalData.isLoginSuccess);

        HomeEndpoints.maintenance = false;
        // Storing id 0 overwrites the user; this refusal clears the stored user info to null and
        // asks for a new login.
        storeUser(ctx, 0);
        home.getPresenter().loginForProtostar();
        Wait.until(() -> DataMgr.getInstance().getUserInfoData() == null);
        assertTrue(ShadowToast.showedToast("Login failed. Please log in again."));
    }

    @Test
    public void guestRefusalsSetTheProhibitionOrTheMaxAndASuccessClearsBoth() throws Exception {
        // The device's open id keys each of the ban and limit tables used below.
        String device = MyApp.visitorOpenID;
        HomeEndpoints.bannedOpenIds.add(device);
        home = (HomeActivity) AppRun.launch();
        Wait.until(() -> PrefUtils.getGuestProhibitionStatus(ctx, false)); // 1010
        // A refused guest login stores no login data.
        assertNull(DataMgr.getInstance().getLoginData());

        HomeEndpoints.bannedOpenIds.clear();
        HomeEndpoints.bannedDevices.add(device);
        // Resetting the flag to false lets the next wait see it turn true again; left true, that
        // wait would pass at once.
        PrefUtils.setGuestProhibitionStatus(ctx, false);
        home.findViewById(R.id.home_guest_hall).performClick(); // no guest yet: asks for one
        Wait.until(() -> PrefUtils.getGuestProhibitionStatus(ctx, false)); // 1011
        // A device ban sets the prohibition flag but not the max flag.
        assertFalse(PrefUtils.getGuestMax(ctx, false));

        HomeEndpoints.bannedDevices.clear();
        // Three guests already made on this device trigger the max flag.
        HomeEndpoints.deviceGuests.put(device, new HashSet<>(Arrays.asList("a", "b", "c")));
        home.findViewById(R.id.home_guest_hall).performClick();
        Wait.until(() -> PrefUtils.getGuestMax(ctx, false)); // 1012

        HomeEndpoints.deviceGuests.clear();
        HomeEndpoints.deviceGuestGames.put(device, 100);
        // The max flag is reset so the next wait can see it set again by the game-count refusal.
        PrefUtils.setGuestGuestMax(ctx, false);
        home.findViewById(R.id.home_guest_hall).performClick();
        Wait.until(() -> PrefUtils.getGuestMax(ctx, false)); // 1025
        assertNull(DataMgr.getInstance().getLoginData());

        HomeEndpoints.deviceGuestGames.clear();
        home.findViewById(R.id.home_guest_hall).performClick();
        Wait.until(() -> GlobalData.isLoginSuccess);
        // Reading both flags with a default of true still gives false, so the success stored both
        // as false rather than leaving them unset.
        assertFalse(PrefUtils.getGuestMax(ctx, true));
        assertFalse(PrefUtils.getGuestProhibitionStatus(ctx, true));
    }
}
