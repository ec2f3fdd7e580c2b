package com.solvetix.TQZX.Aba0b1304;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetix.AppTests;
import com.solvetix.bean.NewsPage;
import com.solvetix.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Set;

import stubs.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifiers fix a 360dp-wide screen, so the tab overflow, wrapping and scroll asserts do not
 * depend on the host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // labels measured as drawn, to see them wrap or not
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TqMainActivityTest {
    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    @Test
    public void firstStartShowsTheDefaultChannelsAndTheFirstChannelsNews() throws Exception {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        // Child 0 of the tab container is the scrolling strip, and the strip's child 0 is the row
        // of tabs.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.rels_01)).getChildAt(0);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        String[] names = "风水,段子,教育,电影,摄影".split(",");
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.text)).getText().toString());
            assertEquals(1, ((TextView) tabs.getChildAt(i)).getLineCount());
        }
        assertTrue(tabs.getWidth() > strip.getWidth()); // five tabs overflow the strip, which scrolls
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_tq_main);
        assertEquals(names.length, pager.getAdapter().getCount());

        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.cl_listview)).getRefreshableView();
        AppTests.until(() -> list.getAdapter().getCount() > 2);
        // The expected first page: news filtered to cid 111, page 1, page size 10.
        JSONArray served = ReplacementServer.page(ReplacementServer.filter("news.json", "cid", "111"), "1", "10");
        // Two rows are the header and footer, so news item i sits at adapter position i + 1.
        assertEquals(10, list.getAdapter().getCount() - 2);
        for (int i = 0; i < 10; i++) {
            assertEquals(served.getJSONObject(i).getString("title"), ((NewsPage) list.getAdapter().getItem(i + 1)).getTitle());
        }

        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The selected tab gets the blue colour and the others grey, both as opaque ARGB.
        assertEquals(0xFF1283EC, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        assertEquals(0xFF646464, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        pager.setCurrentItem(4);
        assertEquals(0xFF1283EC, ((TextView) tabs.getChildAt(4)).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idle();
        // After the scroll settles, the strip sits at its maximum offset: row width minus strip
        // width.
        assertEquals(tabs.getWidth() - strip.getWidth(), strip.getScrollX()); // the last tab scrolled into view
    }

    @Test
    public void secondStartDoesNotSeedTheChannelsAgain() throws Exception {
        Robolectric.setupActivity(TqMainActivity.class);
        Robolectric.setupActivity(TqMainActivity.class);
        Cursor rows = DBManager.getInstance(null).getReadableDatabase().rawQuery("select * from t_user", null);
        // The five default channels are seeded once. A second seeding would leave ten rows.
        assertEquals(5, rows.getCount());
        rows.close();
    }

    /** The live threads, not among those given, that run the main screen's code. */
    private static long screenThreads(Set<Thread> before) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey())
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(TqMainActivity.class.getName()))).count();
    }

    @Test
    public void theReadingTimerEndsWithTheScreen() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<TqMainActivity> screen = Robolectric.buildActivity(TqMainActivity.class).setup();
        // Exactly one such thread while the screen lives, and none after destroy.
        AppTests.until(() -> screenThreads(before) == 1);
        screen.pause().stop().destroy();
        AppTests.until(() -> screenThreads(before) == 0);
    }
}
