package com.solvetix.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetix.AppTests;
import com.solvetix.TQZX.Aba0b1304.DetailPageActivity;
import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.TQZX.Aba0b1304.TqMainActivity;
import com.solvetix.Utils.ClickReport;
import com.solvetix.Utils.PostUtil;
import com.solvetix.bean.NewsPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassificationFragmentTest {
    private TqMainActivity main;
    private PullToRefreshListView pull;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    private void open() throws Exception {
        main = Robolectric.setupActivity(TqMainActivity.class);
        pull = (PullToRefreshListView) main.findViewById(R.id.cl_listview);
        list = pull.getRefreshableView();
    }

    /** The news rows on screen (the list also holds the pull header and footer). */
    private int rows() {
        return list.getAdapter().getCount() - 2;
    }

    private String title(int row) {
        return ((NewsPage) list.getAdapter().getItem(row + 1)).getTitle();
    }

    @Test
    public void pullUpAppendsLaterPagesAndPullDownReloadsTheFirst() throws Exception {
        open();
        // Channel 111 has 13 items: page 1 gives 10, and pulling up appends the 3 of page 2.
        AppTests.until(() -> rows() == 10);
        JSONArray served = ReplacementServer.filter("news.json", "cid", "111");
        AppTests.pull(pull, false);
        AppTests.until(() -> rows() == 13);
        assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
        for (int i = 0; i < 13; i++) {
            assertEquals(served.getJSONObject(i).getString("title"), title(i));
        }
        // Page 3 is empty: the pull ends, the page is still asked for, and the rows stay at 13.
        AppTests.pull(pull, false);
        AppTests.until(() -> !pull.isRefreshing());
        assertTrue(ReplacementServer.requests.contains("GET /public/v1/zake/list.json?cid=111&page=3&size=10"));
        assertEquals(13, rows());

        ShadowToast.reset();
        // Pulling down replaces the list with page 1 rather than adding to it.
        AppTests.pull(pull, true);
        AppTests.until(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows());
        assertEquals(served.getJSONObject(0).getString("title"), title(0));
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndItsPageIsAskedAgain() throws Exception {
        open();
        AppTests.until(() -> rows() == 10);
        // Requests go through the HTTP proxy setting, so pointing it at port 1 makes them fail.
        System.setProperty("http.proxyPort", "1"); // nothing listens there: requests fail
        AppTests.pull(pull, false);
        AppTests.until(() -> !pull.isRefreshing());
        ReplacementServer.start();
        // The failed pull did not advance the page: page 2 is asked for again.
        AppTests.pull(pull, false);
        AppTests.until(() -> rows() == 13);
        assertTrue(ReplacementServer.requests.contains("GET /public/v1/zake/list.json?cid=111&page=2&size=10"));

        System.setProperty("http.proxyPort", "1");
        AppTests.pull(pull, true);
        AppTests.until(() -> !pull.isRefreshing());
        // A failed pull-down leaves the list empty instead of keeping the old rows.
        assertEquals(0, rows());
        ReplacementServer.start();
        AppTests.pull(pull, true);
        AppTests.until(() -> rows() == 10);
    }

    @Test
    public void leavingTheScreenDuringALoadOrWhileOfflineCrashesNothing() throws Exception {
        ActivityController<TqMainActivity> shown = Robolectric.buildActivity(TqMainActivity.class).setup();
        pull = (PullToRefreshListView) shown.get().findViewById(R.id.cl_listview);
        list = pull.getRefreshableView();
        AppTests.until(() -> rows() == 10);
        AppTests.pull(pull, true);
        // The activity is destroyed while the refresh is in flight.
        shown.pause().stop().destroy();
        AppTests.until(() -> !pull.isRefreshing()); // the reply comes after the screen is gone

        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions from any thread are collected instead of ending the run; the old handler is
        // restored in finally so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            AppTests.network(false);
            Robolectric.buildActivity(TqMainActivity.class).setup().pause().stop().destroy();
            Thread.sleep(2500); // the offline screen checks the network every 2 s
            AppTests.network(true);
            Thread.sleep(2500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void withoutNetworkTheFirstChannelAsksForSettingsAndLoadsWhenTheNetworkReturns() throws Exception {
        AppTests.network(false);
        open();
        View wlan = main.findViewById(R.id.first_wlan);
        assertEquals(View.VISIBLE, wlan.getVisibility());
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(asked.isShowing());
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        wlan.performClick();
        // Tapping the offline placeholder opens a new dialog each time.
        assertNotSame(asked, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        AppTests.network(true);
        final ViewPager pages = (ViewPager) main.findViewById(R.id.vp_tq_main);
        // Every page held by the ViewPager must hide its placeholder, not only the shown one,
        // before the rows count.
        AppTests.until(() -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).findViewById(R.id.first_wlan).getVisibility() != View.GONE) {
                    return false;
                }
            }
            return rows() == 10;
        });
    }

    @Test
    public void aRowOpensTheArticleAndReportsTheClick() throws Exception {
        open();
        AppTests.until(() -> rows() == 10);
        JSONArray served = ReplacementServer.filter("news.json", "cid", "111");
        int reports = ReplacementServer.clicks.size();

        // Position 1 is the first news row because the pull header takes position 0.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("11101", it.getStringExtra("id"));
        assertEquals(title(0), it.getStringExtra("title"));
        assertEquals(served.getJSONObject(0).getString("thumbnail_pic"), it.getStringExtra("thumbnail_pic"));
        assertEquals("扎克资讯", it.getStringExtra("source"));
        // The ClickReport fields are set at the moment of the click; status reads 3 until the
        // report is answered and PostUtil's status becomes "1".
        assertEquals("3|11101|扎克|c3|3", ClickReport.type_flag + "|" + ClickReport.PAGE_ID + "|" + ClickReport.COME_FROM
                + "|" + ClickReport.channel + "|" + ClickReport.status);
        AppTests.until(() -> "1".equals(PostUtil.getStatus()));
        // The server's click log grows across tests, so this report is found at the count taken
        // before the click.
        Map<String, String> sent = ReplacementServer.clicks.get(reports);
        assertEquals("11101", sent.get("PAGE_ID"));
        assertEquals("c3", sent.get("channel"));

        // pk "11107" has no "_": the whole pk is the page id, the source 扎克; the last report answered "1".
        list.performItemClick(null, 7, 7);
        // The new report is not answered yet, so status still holds the previous answer.
        assertEquals("11107|扎克|1", ClickReport.PAGE_ID + "|" + ClickReport.COME_FROM + "|" + ClickReport.status);
        AppTests.until(() -> ReplacementServer.clicks.size() == reports + 2);
    }

    @Test
    public void itemsWithoutATitleAreDropped() {
        // Items without a title are dropped, so three items give two, and an error reply or a
        // missing list gives none.
        List<NewsPage> items = new ClassificationFragment().parseNewsList(
                "{\"data\":{\"list\":[{\"pk\":\"1_a\",\"title\":\"one\"},{\"pk\":\"2_a\"},{\"pk\":\"3_a\",\"title\":\"three\"}]}}");
        assertEquals(2, items.size());
        assertEquals("three", items.get(1).getTitle());
        assertEquals(0, new ClassificationFragment().parseNewsList("{\"code\":500}").size());
        assertEquals(0, new ClassificationFragment().parseNewsList("{\"data\":{}}").size());
    }
}
