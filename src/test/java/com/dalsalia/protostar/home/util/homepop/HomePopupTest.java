package com.dalsalia.protostar.home.util.homepop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.dalsalia.protostar.home.activity.HomeLoginTest;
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
    /**
     * Depth-first and preorder: the view itself is checked before its children, and the first
     * match in child order wins. contentEquals compares characters, so styled text with the same
     * characters also matches. A leaf that doesn't match gives null.
     */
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

    /** The showing dialog that holds the text (a picture dialog for null), or null. */
    private static Dialog showing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The recorded list also holds dialogs that have since closed, so isShowing filters
            // them out. A null text selects by type instead, because the picture dialog is found
            // by class rather than by any text.
            if (d.isShowing() && (text == null ? d instanceof FirstScreenDialog : withText(d.getWindow().getDecorView(), text) != null)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aNewAccountsQueuesShowOnceTheirItemsOpenWhatTheyPointAtAndNotAgain() throws Exception {
        StandInServer server = AppRun.startServer();
        // The singleton survives earlier tests, so it is released before the flags and stored data
        // are reset.
        HomePopup.getInstance().release();
        GlobalData.firstScreenDialogIsShowing = false;
        GlobalData.isLoginSuccess = false;
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        HomeLoginTest.storeUser(RuntimeEnvironment.getApplication(), 100001); // a new account: isNewbee 1
        HomeActivity home = (HomeActivity) AppRun.launch();

        // The hall's text ad is the first item of the queue, and the first-screen flag stays true
        // while it shows.
        Wait.until(() -> showing("AD 1") != null);
        assertTrue(GlobalData.firstScreenDialogIsShowing);
        // Closing the text ad lets the queue go on to its next item, a picture dialog.
        withText(showing("AD 1").getWindow().getDecorView(), "Close").performClick();

        Wait.until(() -> showing(null) != null);
        Dialog picture = showing(null);
        picture.findViewById(R.id.fsd_close).performClick();
        assertFalse(picture.isShowing());
        assertFalse(GlobalData.firstScreenDialogIsShowing);
        // Closed for good: the picture leaves the hall's queue.
        assertEquals(1, CenterDataManager.getInstance().getData("dating").popup.size());

        // The mine tab's picture, tapped, opens the tab it names; the queue's next item then opens its page.
        Wait.until(() -> GlobalData.isLoginSuccess);
        // Switching to the mine tab runs that tab's queue, which shows its own picture dialog.
        home.findViewById(R.id.tab_mine).performClick();
        Wait.until(() -> showing(null) != null);
        showing(null).findViewById(R.id.fsd_img).performClick();
        // Idling the main looper runs the navigation that the tap posted, so the started
        // activities can be read below.
        ShadowLooper.idleMainLooper();
        // The latest first.
        assertEquals(server.url() + "/h5/sign.html", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        // The second pop is the earlier start: the home Intent with page index 2, the tab the
        // picture named.
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra(HomeActivity.EXTRA_PAGE, -1));
        assertFalse(GlobalData.firstScreenDialogIsShowing);

        // This counts every dialog recorded so far. Switching away and back to the hall must add
        // none, because the hall's remaining item already showed today.
        int shown = ShadowDialog.getShownDialogs().size();
        home.findViewById(R.id.tab_task).performClick();
        home.findViewById(R.id.tab_hall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // A new run of the queues on the same day: what showed today stays away.
        HomePopup.getInstance().release();
        // init binds the fresh queues to the same home, so an unchanged count shows that the day's
        // record outlives release.
        HomePopup.getInstance().init(home);
        home.findViewById(R.id.tab_task).performClick();
        home.findViewById(R.id.tab_hall).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The default EventBus is process-wide, so the home is taken off it to keep it out of
        // later tests' events.
        EventBus.getDefault().unregister(home);
        server.stop();
    }

    @Test
    public void aHomeMadeAgainWhileTheHallAdShowsPopsTheRestOfTheHallQueue() throws Exception {
        StandInServer server = AppRun.startServer();
        HomePopup.getInstance().release();
        GlobalData.firstScreenDialogIsShowing = false;
        DataMgr.getInstance().clear(RuntimeEnvironment.getApplication());
        HomeLoginTest.storeUser(RuntimeEnvironment.getApplication(), 100001);
        HomeActivity home = (HomeActivity) AppRun.launch();
        Wait.until(() -> showing("AD 1") != null);
        // A reference to the ad is kept so that it can still be closed after the first home's
        // popups are released.
        Dialog ad = showing("AD 1");
        // The first home goes (its onDestroy releases the popups) and a new one opens on the hall.
        HomePopup.getInstance().release();
        HomeActivity second = (HomeActivity) AppRun.launch();
        // The visible sidebar serves as the sign that the second home has finished opening on the
        // hall.
        Wait.until(() -> second.findViewById(R.id.ll_sidebar).getVisibility() == View.VISIBLE);
        // Closing the first home's ad must still move the hall queue on, which the wait below sees
        // as a picture dialog.
        withText(ad.getWindow().getDecorView(), "Close").performClick();
        Wait.until(() -> showing(null) != null);
        EventBus.getDefault().unregister(home);
        EventBus.getDefault().unregister(second);
        server.stop();
    }
}
