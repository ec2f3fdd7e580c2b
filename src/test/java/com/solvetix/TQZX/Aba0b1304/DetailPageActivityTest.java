package com.solvetix.TQZX.Aba0b1304;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetix.AppTests;
import com.solvetix.bean.NewsPage;
import com.solvetix.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers the detail page: loading, sharing, closing by button or swipe, the not-found case,
 * collecting, and reopening an article from the collection list.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailPageActivityTest {
    /**
     * A bare id is appended to this prefix. An id that is already a full address is loaded as
     * given, as the second page in the first test shows.
     */
    private static final String ARTICLE = "http://203.0.113.10/public/hot_news/widget.php?id=";
    private static final String PIC = "http://zkapi.example/img/news.png";

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    /**
     * Opens the page fully set up (created, started, resumed) with the four extras it reads. Only
     * the id changes between calls.
     */
    private static DetailPageActivity open(String id) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DetailPageActivity.class).putExtra("id", id)
                .putExtra("title", "风水读者来信第1期").putExtra("thumbnail_pic", PIC).putExtra("source", "扎克资讯");
        return Robolectric.buildActivity(DetailPageActivity.class, it).setup().get();
    }

    /**
     * Goes by the resource the icon's drawable was created from, so it only sees the collected
     * state by its drawable.
     */
    private static boolean colled(Activity page) {
        ImageView coll = (ImageView) page.findViewById(R.id.det_title_coll);
        return shadowOf(coll.getDrawable()).getCreatedFromResId() == R.drawable.colled;
    }

    /**
     * Runs the main looper after the click so that posted work, such as the toast and the icon
     * change, is done before anything is asserted.
     */
    private static void collect(Activity page) {
        page.findViewById(R.id.det_title_coll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articlePageLoadsSharesAndCloses() {
        DetailPageActivity page = open("11101");
        assertEquals(ARTICLE + "11101", shadowOf((WebView) page.findViewById(R.id.webdemo)).getLastLoadedUrl());
        page.findViewById(R.id.det_title_ib2).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the title, one space, then the expanded address.
        assertEquals("风水读者来信第1期 " + ARTICLE + "11101", send.getStringExtra(Intent.EXTRA_TEXT));
        page.findViewById(R.id.det_title_ib1).performClick();
        assertTrue(page.isFinishing());

        DetailPageActivity full = open("http://zkapi.example/a.html");
        assertEquals("http://zkapi.example/a.html", shadowOf((WebView) full.findViewById(R.id.webdemo)).getLastLoadedUrl());
        // Three events 20 ms apart: down at x=40, move at x=190, up at x=340. That is a 300 px
        // rightward swipe at y=200, and it must finish the page.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 1
                    ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 40 + 150 * i, 200, 0);
            full.dispatchTouchEvent(e);
        }
        assertTrue(full.isFinishing());

        // An empty id gives the not-found toast.
        open("");
        assertEquals("文章找不到了...换一篇美文吧亲!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectingSavesTheArticleAndMarksItOnReopening() {
        DetailPageActivity page = open("11101");
        assertFalse(colled(page));
        collect(page);
        assertEquals("文章已经保存了哦，快去“我的收藏”查看吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(colled(page));
        List<NewsPage> saved = DBManager.queryCollections(DBManager.getInstance(page));
        assertEquals(1, saved.size());
        // The saved row holds the expanded address, not the bare id. The four fields are joined
        // with '|' so one comparison covers them all.
        assertEquals(ARTICLE + "11101|风水读者来信第1期|" + PIC + "|扎克资讯", saved.get(0).getUrl() + "|"
                + saved.get(0).getTitle() + "|" + saved.get(0).getThumbnail_pic() + "|" + saved.get(0).getSource());
        // The mark is per article: the same id reopens as collected, another id does not.
        assertTrue(colled(open("11101")));
        assertFalse(colled(open("11102")));
    }

    @Test
    public void myCollectionListsTheSavedArticlesOnce() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        main.findViewById(R.id.my_coll_main).performClick();
        Intent mine = shadowOf(main).getNextStartedActivity();
        MyCollectionActivity empty = Robolectric.buildActivity(MyCollectionActivity.class, mine).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.when_list_null).getVisibility());

        collect(open("11101"));
        // A second collect of the same article must not add a second row.
        collect(open("11101"));
        MyCollectionActivity coll = Robolectric.buildActivity(MyCollectionActivity.class, mine).setup().get();
        ListView rows = (ListView) coll.findViewById(R.id.My_coll);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.GONE, coll.findViewById(R.id.when_list_null).getVisibility());
        assertEquals("风水读者来信第1期", ((TextView) rows.getChildAt(0).findViewById(R.id.cl_item_title_1)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent it = shadowOf(coll).getNextStartedActivity();
        // The list passes the stored full address back as "id", so the reopened page loads it as
        // given and still finds it collected.
        assertEquals(ARTICLE + "11101", it.getStringExtra("id"));
        assertEquals("风水读者来信第1期|" + PIC + "|扎克资讯", it.getStringExtra("title") + "|"
                + it.getStringExtra("thumbnail_pic") + "|" + it.getStringExtra("source"));
        assertTrue(colled(Robolectric.buildActivity(DetailPageActivity.class, it).setup().get()));
        coll.findViewById(R.id.iv_coll_back).performClick();
        assertTrue(coll.isFinishing());
    }

    @Test
    public void aWindowThePageOpensIsShownUnderTheTitleBar() {
        DetailPageActivity page = open("11101");
        WebView web = (WebView) page.findViewById(R.id.webdemo);
        WebView.WebViewTransport transport = web.new WebViewTransport();
        // The message carries the transport. Once the looper runs, the page's chrome client must
        // have put a new, shown WebView into it.
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, opened));
        shadowOf(Looper.getMainLooper()).idle();
        WebView window = transport.getWebView();
        assertTrue(window.isShown());
        assertEquals(1, ((ViewGroup) web.getParent()).indexOfChild(window)); // under the title bar, before the page
    }
}
