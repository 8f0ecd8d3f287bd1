/*
 * Drives the hall page of the launched app against a StandInServer and checks what it shows and
 * sends: reward, task and scroll texts, the module grid, locks and their sync, the background
 * download, banners and red tips. Each test starts from setUp's reset of the static state shared
 * by the endpoints and the hall classes, with user 7 in game 3 saved. It then waits with
 * Wait.until, which runs the main looper until the views or the server's recorded requests match.
 * The helpers pager, cell and find locate views by walking the tree.
 */
package com.dalsalia.protostar.hall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alririo.gouji.AppRun;
import com.alririo.gouji.Wait;
import com.dalsalia.protostar.R;
import com.dalsalia.protostar.app.MyApp;
import com.dalsalia.protostar.bean.LocksBean;
import com.dalsalia.protostar.bean.UserInfoDataBean;
import com.dalsalia.protostar.bean.UserInfoResultBean;
import com.dalsalia.protostar.hall.util.LockUtil;
import com.dalsalia.protostar.hall.view.CfgBanner;
import com.dalsalia.protostar.helper.global.GlobalData;
import com.dalsalia.protostar.home.activity.HomeActivity;
import com.dalsalia.protostar.util.CenterDataManager;
import com.dalsalia.protostar.util.DataMgr;
import com.dalsalia.protostar.util.PrefUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import standin.HallEndpoints;
import standin.NetEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CenterFgTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the endpoint maps, the global locks, LockUtil's list and the banner position,
        // which are static and would otherwise carry one test's state into the next. User 7 with
        // gid 3 is why later texts say "User 7" and "game 3" and why the lock maps are keyed "7".
        server = AppRun.startServer();
        HallEndpoints.rewards.clear();
        HallEndpoints.locks.clear();
        HallEndpoints.takeParts.clear();
        NetEndpoints.kvChanged.clear();
        GlobalData.sLocks = new LocksBean.DataBean();
        LockUtil.getInstance().cleanList();
        CfgBanner.mPosition = 0;
        UserInfoDataBean user = new UserInfoDataBean();
        user.userId = 7;
        user.gid = 3;
        UserInfoResultBean bean = new UserInfoResultBean();
        bean.data = user;
        DataMgr.getInstance().updateUserInfo(MyApp.mContext, bean);
    }

    @After
    public void tearDown() {
        // Some tests install an RxJava error handler, and resetting here keeps it from catching
        // errors in later tests.
        RxJavaPlugins.reset();
        server.stop();
    }

    @Test
    public void hallTabShowsRewardTaskConfigScrollTakePartAndModules() throws Exception {
        // A reward of 30 for user 7 gives both "User 7 has 30 to take" and "Reward: 30".
        HallEndpoints.rewards.put("7", 30);
        Activity activity = AppRun.launch();
        TextView info = activity.findViewById(R.id.tv_reward_info);
        Wait.until(() -> "User 7 has 30 to take".contentEquals(info.getText()));
        assertEquals("Reward: 30", ((TextView) activity.findViewById(R.id.tv_reward)).getText().toString());
        Wait.until(() -> "Play 3 games today for a bonus".contentEquals(((TextView) activity.findViewById(R.id.tv_task_cfg)).getText()));
        Wait.until(() -> ((TextView) activity.findViewById(R.id.tv_hall_scroll)).getText().toString().startsWith("Welcome to the hall"));
        // The game number in the toast comes from gid 3 set in setUp.
        Wait.until(() -> "Taken part 1 time(s) in game 3".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Only the first takepart request is checked, and its itemType must be "2".
        assertEquals("2", server.received("/activity/takepart").get(0).param("itemType"));

        // Module pages: the main entry, then the grid; the sidebar and the banner.
        Wait.until(() -> cell(activity, "Tasks") != null);
        assertEquals("Gouji", ((TextView) activity.findViewById(R.id.tv_main_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sidebar).getVisibility());
        assertTrue(pager(activity, R.id.cfg_banner).getAdapter().getCount() > 1);
        // Tapping a module opens it: "Tasks" switches home to tab 0.
        cell(activity, "Tasks").performClick();
        // -1 is the default when the extra is absent, so reading 0 proves that the tap set tab 0.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra(HomeActivity.EXTRA_PAGE, -1));
    }

    @Test
    public void withoutUserInfoNoTakePartIsSentAndRewardInfoErrorShows() throws Exception {
        // Saving null user info leaves no user, so the reward request is still made but takepart
        // is never sent.
        DataMgr.getInstance().updateUserInfo(MyApp.mContext, null);
        Activity activity = AppRun.launch();
        TextView info = activity.findViewById(R.id.tv_reward_info);
        Wait.until(() -> "Reward info unavailable".contentEquals(info.getText()));
        Wait.until(() -> !server.received("/hall/v1/reward/get").isEmpty());
        assertTrue(server.received("/activity/takepart").isEmpty());
    }

    @Test
    public void backgroundIsDownloadedOnceKeptAndResetByOne() throws Exception {
        AppRun.launch();
        // The background downloads asynchronously, so the test waits until the stored path names
        // an existing file.
        Wait.until(() -> new File(PrefUtils.getCenterBgPath(MyApp.mContext)).isFile());
        String url = PrefUtils.getCenterBgUrl(MyApp.mContext);
        assertEquals(server.url() + "/img/hall_bg.png", url);
        assertEquals(1, server.received("/img/hall_bg.png").size());

        // The next start shows the kept file and downloads nothing.
        Activity second = AppRun.launch();
        assertNotNull(((ImageView) second.findViewById(R.id.iv_center_bg)).getDrawable());
        // Each launch asks the kv endpoint for hallBg. Two requests after two launches, with still
        // one image download, show the second start used the kept file.
        Wait.until(() -> server.received("/config/v1/kv").stream().filter(r -> "hallBg".equals(r.param("key"))).count() == 2);

        // "1" clears both url and path.
        NetEndpoints.kvChanged.put("hallBg", "1");
        AppRun.launch();
        Wait.until(() -> PrefUtils.getCenterBgUrl(MyApp.mContext).isEmpty() && PrefUtils.getCenterBgPath(MyApp.mContext).isEmpty());
        assertEquals(1, server.received("/img/hall_bg.png").size());
    }

    @Test
    public void leavingTheHallWhileItsBackgroundDownloadsStoresNoPath() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors that RxJava cannot deliver are collected here instead of failing the test, and
        // the list must stay empty.
        RxJavaPlugins.setErrorHandler(crashes::add); // on a device these end the app
        CountDownLatch left = new CountDownLatch(1);
        // The image route blocks on the latch, which keeps the download in flight until the hall
        // fragment is gone.
        server.route("/img/hall_bg.png", r -> {
            left.await();
            return new StandInServer.Response(200, "image/png", Files.readAllBytes(Paths.get("stubs/server/standin/hall_bg.png")));
        });
        FragmentManager fm = ((FragmentActivity) AppRun.launch()).getSupportFragmentManager();
        Wait.until(() -> !server.received("/img/hall_bg.png").isEmpty());
        // commitNow removes the fragment synchronously, so it is surely detached before countDown
        // lets the download finish.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.page_hall)).commitNow();
        left.countDown();
        long end = System.currentTimeMillis() + 1500;
        // Pumps the main looper for about 1.5 seconds so any late result of the download gets its
        // chance to run and store a path.
        Wait.until(() -> System.currentTimeMillis() > end);
        assertEquals("", PrefUtils.getCenterBgPath(MyApp.mContext));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void answersReachingAHallPresenterWithNoViewAreTakenQuietly() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        // A presenter that was never given a view stands for one whose view has gone, and all four
        // requests must still finish without errors.
        CenterPresenter presenter = new CenterPresenter(); // as one whose view was detached
        presenter.requestReward();
        presenter.requestRewardLast();
        presenter.requestHallScroll();
        presenter.takePart();
        // Since && binds tighter than ||, the wait ends at the first crash, or once
        // requestRewardLast has logged once and takePart has logged success.
        Wait.until(() -> !crashes.isEmpty() || ShadowLog.getLogsForTag("requestRewardLast").size() == 1
                && ShadowLog.getLogsForTag("CenterPresenter").stream().anyMatch(l -> l.msg.startsWith("takePart success")));
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void pageChangesRefreshLocksAndReportModulesOpenedOnThisDevice() throws Exception {
        Activity activity = AppRun.launch();
        Wait.until(() -> cell(activity, "Ranking") != null);
        View lock = cell(activity, "Ranking").findViewById(R.id.fl_lock);
        // A locked module shows its lock overlay.
        assertEquals(View.VISIBLE, lock.getVisibility());
        // A locked module only tells why.
        cell(activity, "Ranking").performClick();
        // The toast names the module, Ranking, and its unlock condition, "Play 3 games".
        assertEquals("您尚未解锁Ranking，Play 3 games后再来体验吧！", ShadowToast.getTextOfLatestToast());

        // The server opens it; leaving page 0 and coming back fetches the locks again.
        HallEndpoints.locks.put("7", new java.util.HashMap<>(Collections.singletonMap("rank", 1)));
        ViewPager pager = pager(activity, R.id.cfg_banner);
        pager.setCurrentItem(1);
        // Leaving page 0 and returning to it makes the hall fetch the locks again.
        pager.setCurrentItem(0);
        Wait.until(() -> cell(activity, "Ranking").findViewById(R.id.fl_lock).getVisibility() == View.GONE);
        // No sync is sent while the server's locks already contain the module.
        assertTrue(server.received("/applocks/sync").isEmpty());

        // The device remembers it; when the server's locks lack it, the next visit reports it once.
        HallEndpoints.locks.clear();
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // The server records a request before it answers it: wait for the answer's effect.
        Wait.until(() -> HallEndpoints.locks.getOrDefault("7", Collections.emptyMap()).containsKey("rank"));
        assertEquals(View.GONE, cell(activity, "Ranking").findViewById(R.id.fl_lock).getVisibility());
        assertEquals(Integer.valueOf(1), HallEndpoints.locks.get("7").get("rank"));
        // Exactly one sync request shows that the module is reported only once.
        assertEquals(1, server.received("/applocks/sync").size());
    }

    @Test
    public void hallBannerDropsAFailedPictureAndShowsItsAdItemThroughTheAdSdk() throws Exception {
        Activity activity = AppRun.launch();
        Wait.until(() -> !server.received("/img/missing_hall_banner_2.png").isEmpty());
        // After its picture fails, the failed item is dropped from the dating banner list, leaving
        // two items with hall_b1 first.
        Wait.until(() -> CenterDataManager.getInstance().getData("dating").banner.size() == 2);
        assertEquals("hall_b1", CenterDataManager.getInstance().getData("dating").banner.get(0).getKeyId());
        ViewPager pager = pager(activity, R.id.banner_center);
        // Both the adapter count and the attached children must reach 2 before page 1's views can
        // be read.
        Wait.until(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        ViewGroup ad = pager.getChildAt(1).findViewById(R.id.fl_banner_ad);
        assertEquals("AD banner", ((TextView) ad.getChildAt(0)).getText().toString());
        ad.getChildAt(0).performClick();
        // After the tap, both of these dataLog lines must have been written.
        assertTrue(ShadowLog.getLogsForTag("dataLog").stream().anyMatch(l -> l.msg.equals("4UO221R6OC QZLHZIYBJX AXCGXU8KDM")));
        assertTrue(ShadowLog.getLogsForTag("dataLog").stream().anyMatch(l -> l.msg.equals("4UO221R6OC QZLHZIYBJX 957HONU6XQ")));
    }

    @Test
    public void tapsClearRedTipsCountMultiIconClicksAndAClosedFolderRefreshesItsDot() throws Exception {
        Activity activity = AppRun.launch();
        Wait.until(() -> cell(activity, "More games") != null && cell(activity, "News") != null);
        View news = cell(activity, "News");
        assertEquals(View.VISIBLE, news.findViewById(R.id.iv_red_dot).getVisibility());
        news.performClick();
        assertEquals(View.GONE, news.findViewById(R.id.iv_red_dot).getVisibility());
        // Only the low 24 bits of the stored value are compared, the same mask ImageUtil applies
        // before choosing an icon, so after one tap the count is 1.
        assertEquals(1, PrefUtils.getCount(MyApp.mContext, "news") & 0x00FFFFFF);
        // With the count now 1, the cell asks for its icon again, and the test waits for the
        // request for news_2.png.
        Wait.until(() -> !server.received("/img/news_2.png").isEmpty());

        // A folder shows its modules; one of them has the red tip, which a tap clears.
        View folder = cell(activity, "More games");
        assertEquals(View.VISIBLE, folder.findViewById(R.id.iv_red_dot).getVisibility());
        folder.performClick();
        // The folder opens as a dialog, which is the newest one shown.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        Wait.until(() -> find(page.getWindow().getDecorView(), "Game B") != null);
        find(page.getWindow().getDecorView(), "Game B").performClick();
        // Tapping an H5 module starts an activity whose url extra points at the server.
        assertEquals(server.url() + "/h5/b.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        page.dismiss();
        // Dismissing the folder page refreshes its red dot, which goes once the module's tip has
        // been cleared.
        Wait.until(() -> folder.findViewById(R.id.iv_red_dot).getVisibility() == View.GONE);
    }

    static ViewPager pager(Activity activity, int bannerId) {
        // The banner view holds its ViewPager as its first child.
        return (ViewPager) ((ViewGroup) activity.findViewById(bannerId)).getChildAt(0);
    }

    /** The hall module cell (on the current pages) whose name is given. */
    static View cell(Activity activity, String name) {
        // The search is limited to the cfg_banner view, so a cell is found only on the pages it
        // has built.
        return find(activity.findViewById(R.id.cfg_banner), name);
    }

    /**
     * Searches depth first in child order and returns the parent of the first tv_game_name whose
     * text equals name. contentEquals compares the CharSequence text with the String, and the
     * result is null when nothing matches.
     */
    private static View find(View view, String name) {
        if (view.getId() == R.id.tv_game_name && name.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
