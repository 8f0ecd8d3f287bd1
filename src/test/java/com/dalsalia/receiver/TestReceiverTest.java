/*
 * Checks under Robolectric where TestReceiver sends the user for a push whose jump extra holds
 * JSON. push delivers the broadcast, runs the main looper so the receiver handles it, and returns
 * the next activity started, or null if there is none. A page field opens HomeActivity with that
 * page as EXTRA_PAGE, and a url field opens WebPageActivity with its url and title. An empty
 * object gives page 1, while text that is not JSON or a missing extra starts nothing.
 */
package com.dalsalia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alririo.gouji.AppRun;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.common.webview.WebPageActivity;
import com.dalsalia.protostar.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push broadcast to the manifest's receiver and returns what it started. */
    private Intent push(String jump) {
        app.sendBroadcast(new Intent(app, TestReceiver.class).putExtra("jump", jump));
        // Idling the main looper makes the broadcast get delivered and handled before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushOpensTheHomeTabItNames() throws Exception {
        // The launch leaves the home on the hall page, and clearing then drops the launch's own
        // starts so push sees only the receiver's.
        AppRun.launch();
        shadowOf(app).clearNextStartedActivities();
        Intent started = push("{\"page\":2}");
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra(HomeActivity.EXTRA_PAGE, -1));
        // A page the home has not: the home opens on the page it was on (the hall, from the launch).
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, push("{\"page\":5}")).setup().get();
        // The hall stays shown and the task page hidden, so page 5 changed nothing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_hall).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.page_task).getVisibility());
    }

    @Test
    public void aPushWithAPageUrlOpensItAndOtherPushesGoToTheHallOrNowhere() {
        Intent web = push("{\"url\":\"https://example.org/news\",\"title\":\"News\"}");
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/news", web.getStringExtra("url"));
        assertEquals("News", web.getStringExtra("title"));

        // An empty object still opens the home, on page 1.
        assertEquals(1, push("{}").getIntExtra(HomeActivity.EXTRA_PAGE, -1));
        // Text that is not JSON, and a push without the jump extra, start no activity.
        assertNull(push("not json"));
        assertNull(push(null));
    }
}
