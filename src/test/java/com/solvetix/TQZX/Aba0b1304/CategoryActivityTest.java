package com.solvetix.TQZX.Aba0b1304;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetix.AppTests;
import com.solvetix.Utils.ClickReport;
import com.solvetix.Utils.LoadingDialog;
import com.solvetix.bean.NewsPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {
    private CategoryActivity category;
    private PullToRefreshListView pull;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    private void open() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("type", "7").putExtra("title", "养生");
        category = Robolectric.buildActivity(CategoryActivity.class, it).setup().get();
        pull = (PullToRefreshListView) category.findViewById(R.id.cl_listview);
        list = pull.getRefreshableView();
    }

    /** The rows on screen (the list also holds the pull header and footer). */
    private int rows() {
        // One page of 5 rows gives an adapter count of 7.
        return list.getAdapter().getCount() - 2;
    }

    /** The rows show the given page run of the server's stype 7 widgets, from its first item. */
    private void showsServed(int count) throws Exception {
        JSONArray served = ReplacementServer.filter("widgets.json", "stype", "7");
        assertEquals(count, rows());
        for (int i = 0; i < count; i++) {
            // Position 0 is the pull header, so served item i sits at i + 1.
            assertEquals(served.getJSONObject(i).getString("title"), ((NewsPage) list.getAdapter().getItem(i + 1)).getTitle());
        }
    }

    @Test
    public void showsTheTitleAndAProgressDialogUntilTheFirstPageIsIn() throws Exception {
        open();
        assertEquals("养生", ((TextView) category.findViewById(R.id.tv_title_d)).getText().toString());
        assertEquals(View.VISIBLE, category.findViewById(R.id.gonevis).getVisibility());
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof LoadingDialog);
        progress.onWindowFocusChanged(true); // Robolectric gives a dialog window no focus; the system would
        assertTrue(((AnimationDrawable) progress.findViewById(R.id.ivPrg_).getBackground()).isRunning());
        AppTests.until(() -> rows() > 0);
        showsServed(5);
        // Page 1 with a page size of 5.
        assertTrue(ReplacementServer.requests.contains("GET /public/advs/widgetinfo.json?page=1&ps=5&stype=7"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void reloadButtonAndPullDownReloadPageOneAndPullUpAppends() throws Exception {
        open();
        AppTests.until(() -> rows() == 5);
        // Pulling up from the end appends page 2: 5 rows become 10, with the "加载完成" toast.
        AppTests.pull(pull, false);
        AppTests.until(() -> rows() == 10);
        assertEquals("加载完成", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
        showsServed(10);

        // The reload button goes back to page one only, dropping the appended rows.
        category.findViewById(R.id.title_ib2_d).performClick();
        AppTests.until(() -> rows() == 5);
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
        AppTests.pull(pull, false);
        AppTests.until(() -> rows() == 10);
        // Clears the earlier "刷新完成" so the wait below sees the toast from this pull.
        ShadowToast.reset();
        AppTests.pull(pull, true);
        AppTests.until(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
        showsServed(5);
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void withoutNetworkItWaitsAndLoadsWhenTheNetworkReturns() throws Exception {
        // Taken away before open so the activity starts without a network.
        AppTests.network(false);
        open();
        final View wlan = category.findViewById(R.id.first_wlan);
        assertEquals(View.VISIBLE, wlan.getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AppTests.network(true);
        // Rows arrive with no further tap once the network is back.
        AppTests.until(() -> rows() == 5 && wlan.getVisibility() == View.GONE);
    }

    @Test
    public void aRowOpensTheArticleAndReportsTheClick() throws Exception {
        open();
        AppTests.until(() -> rows() == 5);
        // Reports counted beforehand, so the one for this tap is at index reports.
        int reports = ReplacementServer.clicks.size();
        // Position 1 is the first article; 0 is the pull header.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent it = shadowOf(category).getNextStartedActivity();
        assertEquals(DetailPageActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("w701|养生小贴士第1则", it.getStringExtra("id") + "|" + it.getStringExtra("title"));
        // The tap leaves these values in ClickReport's static fields.
        assertEquals("3|w701|健康周刊|7|3", ClickReport.type_flag + "|" + ClickReport.PAGE_ID + "|" + ClickReport.COME_FROM
                + "|" + ClickReport.channel + "|" + ClickReport.status);
        AppTests.until(() -> ReplacementServer.clicks.size() > reports);
        assertEquals("7", ReplacementServer.clicks.get(reports).get("channel"));
    }

    @Test
    public void backButtonFinishes() throws Exception {
        open();
        AppTests.until(() -> rows() == 5);
        category.findViewById(R.id.cate_title_ib).performClick();
        assertTrue(category.isFinishing());
    }

    @Test
    public void aFailedRequestClosesTheDialogAndStopsTheRefresh() throws Exception {
        System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
        try {
            open();
            Dialog progress = ShadowDialog.getLatestDialog();
            AppTests.until(() -> !progress.isShowing());
            AppTests.pull(pull, true);
            // Refreshing starts with the pull and must end when the request fails, with no rows
            // added.
            assertTrue(pull.isRefreshing());
            AppTests.until(() -> !pull.isRefreshing());
            assertEquals(0, rows());
        } finally {
            // System properties outlive the test, so the server is started again for the tests
            // after it.
            ReplacementServer.start();
        }
    }
}
