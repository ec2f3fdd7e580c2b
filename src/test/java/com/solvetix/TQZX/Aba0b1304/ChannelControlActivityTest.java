package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetix.AppTests;
import com.solvetix.bean.NewsPage;
import com.solvetix.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.ReplacementServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The channel manager as the main screen opens it (control / changecolor) and hears back from it.
 * The served channels (stubs/data/channels.json) list 旅游 twice, under two ids.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // tab labels measured as drawn
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelControlActivityTest {
    private TqMainActivity main;
    private Intent started;
    private ChannelControlActivity manager;
    private GridView mine, more;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        main = Robolectric.setupActivity(TqMainActivity.class);
    }

    /** Opens the manager from the given main-screen button and waits for the served channels. */
    private void open(int button) throws Exception {
        main.findViewById(button).performClick();
        // The manager is started for a result; it is built from that same intent so its result can
        // be handed back.
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        manager = Robolectric.buildActivity(ChannelControlActivity.class, started).setup().get();
        mine = (GridView) manager.findViewById(R.id.gv1_control);
        more = (GridView) manager.findViewById(R.id.gv2_control);
        // Offered channels arrive from a request; the grid stays empty until then.
        AppTests.until(() -> more.getAdapter() != null && more.getAdapter().getCount() > 0);
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) cell(grid, i).findViewById(R.id.button_item_channel)).getText().toString());
        }
        return names;
    }

    private static View cell(GridView grid, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Unbounded height lays out every cell; child index is the position minus the first
        // visible one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        return grid.getChildAt(i - grid.getFirstVisiblePosition());
    }

    private void tapOffered(String name) {
        int i = names(more).indexOf(name);
        more.performItemClick(cell(more, i), i, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int stored(String name) {
        Cursor rows = DBManager.getInstance(null).getReadableDatabase()
                .rawQuery("select channel1 from t_user where channelname = ?", new String[]{name});
        // -1 when no row has that name.
        int n = rows.moveToFirst() ? rows.getInt(0) : -1;
        rows.close();
        return n;
    }

    /** Leaves the manager by the back key or ib_control and hands its result to the main screen. */
    private boolean back(boolean key) {
        if (key) {
            // Calls onKeyDown directly; it must consume the key and finish.
            assertTrue(manager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        } else {
            manager.findViewById(R.id.ib_control).performClick();
        }
        assertTrue(manager.isFinishing());
        Intent result = shadowOf(manager).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // Hands the result to the main screen's onActivityResult, as the system would.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // Refresh is true only when the channel set changed.
        return result.getBooleanExtra("Refresh", false);
    }

    /** The main screen's tab names, once it shows one indicator, as many pages, the first tab chosen, each on one line. */
    private List<String> tabs() {
        ViewGroup rels = (ViewGroup) main.findViewById(R.id.rels_01);
        // Exactly one child: a rebuilt indicator replaces the old one instead of being added
        // beside it.
        assertEquals(1, rels.getChildCount());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) rels.getChildAt(0)).getChildAt(0);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_tq_main);
        assertEquals(tabs.getChildCount(), pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The chosen first tab is drawn in this colour.
        assertEquals(0xFF1283EC, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            names.add(((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount());
        }
        return names;
    }

    /** The titles the news page at index shows once its list is in. */
    private List<String> page(int index) throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_tq_main);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        final ListView list = ((PullToRefreshListView) view.findViewById(R.id.cl_listview)).getRefreshableView();
        AppTests.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        List<String> titles = new ArrayList<String>();
        // Skips the pull header at 0 and the footer at the end.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            titles.add(((NewsPage) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> served(String cid) throws Exception {
        List<String> titles = new ArrayList<String>();
        for (Object item : ReplacementServer.filter("news.json", "cid", cid)) {
            titles.add(((com.alibaba.fastjson.JSONObject) item).getString("title"));
        }
        // A page shows at most 10; with 13 served titles only the first 10 are expected.
        return titles.subList(0, Math.min(10, titles.size()));
    }

    @Test
    public void showsStoredChannelsAndOffersTheOtherServedOnes() throws Exception {
        open(R.id.control);
        // The five defaults stored for a fresh database.
        assertEquals(Arrays.asList("风水,段子,教育,电影,摄影".split(",")), names(mine));
        // 旅游 is served twice under two ids, so it is offered twice.
        assertEquals(Arrays.asList("旅游,美食,健康,汽车,科技,旅游".split(",")), names(more));
    }

    @Test
    public void tappingAnOfferedChannelStoresItOnceOnly() throws Exception {
        open(R.id.changecolor);
        tapOffered("旅游");
        // Added channels store channel1 0; defaults store 1, as 教育 shows below.
        assertEquals(0, stored("旅游"));
        assertEquals("旅游", names(mine).get(5));
        assertEquals(Arrays.asList("美食,健康,汽车,科技,旅游".split(",")), names(more));
        ShadowToast.reset();
        // The second 旅游 is refused by name even though its id differs.
        more.performItemClick(cell(more, 4), 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("频道 旅游已经存在了!", ShadowToast.getTextOfLatestToast());
        assertEquals(6, names(mine).size());
        // The database holds 6 as well, not just the grid.
        assertEquals(6, DBManager.queryChannels(DBManager.getInstance(null)).size());
    }

    @Test
    public void editModeDeletesAddedChannelsButNotDefaults() throws Exception {
        open(R.id.control);
        tapOffered("美食");
        // Delete marks are hidden outside edit mode; the news mark shows on added channels only.
        View delete = cell(mine, 5).findViewById(R.id.image_item_delete);
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.VISIBLE, cell(mine, 5).findViewById(R.id.image_item_news).getVisibility());
        assertEquals(View.GONE, cell(mine, 0).findViewById(R.id.image_item_news).getVisibility());
        Button manage = (Button) manager.findViewById(R.id.bt_control);
        manage.performClick();
        assertEquals("保存", manage.getText().toString());
        delete = cell(mine, 5).findViewById(R.id.image_item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, stored("美食"));
        assertFalse(names(mine).contains("美食"));
        assertTrue(names(more).contains("美食"));

        // Cell 2 is 教育, a default, so deleting it is refused.
        cell(mine, 2).findViewById(R.id.image_item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("默认频道无法删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, stored("教育"));
        assertEquals(5, names(mine).size());
        manage.performClick();
        assertEquals("管理", manage.getText().toString());
        assertEquals(View.GONE, cell(mine, 0).findViewById(R.id.image_item_delete).getVisibility());
    }

    @Test
    public void backReportsAChangeAndTheMainScreenRebuildsItsTabs() throws Exception {
        // Kept to check that an unchanged back leaves the same indicator instance.
        View indicator = ((ViewGroup) main.findViewById(R.id.rels_01)).getChildAt(0);
        open(R.id.control);
        assertFalse(back(true));
        assertTrue(indicator == ((ViewGroup) main.findViewById(R.id.rels_01)).getChildAt(0));

        open(R.id.changecolor);
        tapOffered("旅游");
        assertTrue(back(false));
        assertEquals(Arrays.asList("风水,段子,教育,电影,摄影,旅游".split(",")), tabs());
        // The new sixth tab loads the news served for cid 40.
        assertEquals(served("40"), page(5));

        open(R.id.control);
        manager.findViewById(R.id.bt_control).performClick();
        // Removes 旅游 in edit mode, then adds 健康 in its place.
        cell(mine, 5).findViewById(R.id.image_item_delete).performClick();
        tapOffered("健康");
        assertTrue(back(true));
        assertEquals(Arrays.asList("风水,段子,教育,电影,摄影,健康".split(",")), tabs());
        assertEquals(served("42"), page(5));
    }

    @Test
    public void aReplyWithoutDataOffersNoChannels() throws Exception {
        String path = "/public/v1/news/appchannel.json", error = "{\"code\":500,\"msg\":\"error\"}";
        ReplacementServer.Route channels = ReplacementServer.route(path, (q, b) -> error);
        try {
            main.findViewById(R.id.control).performClick();
            manager = Robolectric.buildActivity(ChannelControlActivity.class,
                    shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
            // The private field holds the reply text; waiting for it to equal the error body
            // ensures the grid is read after the reply was handled.
            java.lang.reflect.Field result = ChannelControlActivity.class.getDeclaredField("result");
            result.setAccessible(true);
            AppTests.until(() -> error.equals(result.get(manager)));
            assertEquals(0, ((GridView) manager.findViewById(R.id.gv2_control)).getAdapter().getCount());
        } finally {
            // Puts the normal channel reply back for later tests.
            ReplacementServer.route(path, channels);
        }
    }
}
