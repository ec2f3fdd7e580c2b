package com.solvetix.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.solvetix.AppTests;
import com.solvetix.TQZX.Aba0b1304.R;
import com.solvetix.Utils.ParseJsonUtils;
import com.solvetix.bean.ChannelItem;
import com.solvetix.bean.Fasturl;
import com.solvetix.bean.NewsPage;
import com.solvetix.bean.RecommendBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recommendRowsShowTitleAndLoadedImageOrHideAFailedOne() throws Exception {
        AppTests.start();
        List<RecommendBean> apps = ParseJsonUtils.parseRecommendList("{\"b\":{\"bk\":[{\"j\":\"http://zkapi.example/img/news.png\",\"k\":\"天气\"},"
                + "{\"j\":\"http://zkapi.example/img/none.png\",\"k\":\"日历\"}]}}");
        // The second image does not exist on the server, so its row must hide the image instead of
        // keeping a blank view.
        RecommendAdapter adapter = new RecommendAdapter(context, apps, new BitmapUtils(context));
        FrameLayout parent = new FrameLayout(context);
        View row0 = adapter.getView(0, null, parent);
        View row1 = adapter.getView(1, null, parent);
        assertEquals("天气", ((TextView) row0.findViewById(R.id.recommend_item_title)).getText().toString());
        assertEquals("日历", ((TextView) row1.findViewById(R.id.recommend_item_title)).getText().toString());
        final ImageView image0 = (ImageView) row0.findViewById(R.id.recommend_item_image);
        final ImageView image1 = (ImageView) row1.findViewById(R.id.recommend_item_image);
        AppTests.until(() -> image0.getDrawable() instanceof BitmapDrawable && image1.getVisibility() == View.GONE);
        // Recycling row 0 for position 1 returns the same view rebound to the second item, whose
        // failed image hides it again.
        assertEquals(row0, adapter.getView(1, row0, parent));
        assertEquals("日历", ((TextView) row0.findViewById(R.id.recommend_item_title)).getText().toString());
        AppTests.until(() -> image0.getVisibility() == View.GONE);
        // bound back to the row whose image loads, the view shows it again
        adapter.getView(0, row0, parent);
        AppTests.until(() -> image0.getVisibility() == View.VISIBLE && image0.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void newsThumbnailsKeepTheirQueryAndPercentEscapes() throws Exception {
        AppTests.start();
        NewsPage news = new NewsPage();
        news.setTitle("天气");
        // The query and the percent escapes must reach the server unchanged, neither decoded nor
        // encoded twice.
        news.setThumbnail_pic("http://zkapi.example/img/news.png?w=60&t=%E5%A4%A9");
        View row = new ClassificationAdapter(context, Arrays.asList(news), new BitmapUtils(context)).getView(0, null, new FrameLayout(context));
        final ImageView image = (ImageView) row.findViewById(R.id.iv_item_03);
        AppTests.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(ReplacementServer.requests.contains("GET /img/news.png?w=60&t=%E5%A4%A9"));
    }

    @Test
    public void aRecycledQuickAppRowOfAnAddedEntryHasNoAddListener() {
        Fasturl open = new Fasturl();
        open.setMark(false);
        Fasturl added = new Fasturl();
        added.setMark(true);
        // A row for an entry not yet added gets an add listener; reusing it for an added entry
        // must clear that listener so the old one cannot fire.
        FastAdapter adapter = new FastAdapter(context, Arrays.asList(open, added), new BitmapUtils(context), new Handler(Looper.getMainLooper()));
        View row = adapter.getView(0, null, new FrameLayout(context));
        Button add = (Button) row.findViewById(R.id.item_fast_bt);
        assertTrue(add.hasOnClickListeners());
        assertEquals(row, adapter.getView(1, row, new FrameLayout(context)));
        assertFalse(add.hasOnClickListeners());
    }

    @Test
    public void channelGridsBindNamesAndTheDeleteMarkSendsTheName() throws Exception {
        final List<Message> sent = new ArrayList<Message>();
        // Each message is copied because the original is recycled once handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        List<ChannelItem> channels = new ArrayList<ChannelItem>(Arrays.asList(new ChannelItem("风水", "111", "1"), new ChannelItem("段子", "20", "1")));
        FrameLayout parent = new FrameLayout(context);
        MyChannelsAdapter mine = new MyChannelsAdapter(context, channels, handler);
        View row = mine.getView(0, null, parent);
        // The same view is reused for position 1 and must show the second channel.
        assertEquals(row, mine.getView(1, row, parent));
        assertEquals("段子", ((TextView) row.findViewById(R.id.button_item_channel)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_item_delete).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_item_news).getVisibility());
        // Tapping the delete mark sends the channel name as obj with arg1 set to 1.
        row.findViewById(R.id.image_item_delete).performClick();
        AppTests.until(() -> !sent.isEmpty());
        assertEquals("段子", sent.get(0).obj);
        assertEquals(1, sent.get(0).arg1);

        OtherChannelsAdapter others = new OtherChannelsAdapter(context, channels, false, handler);
        View other = others.getView(0, null, parent);
        assertEquals("风水", ((TextView) other.findViewById(R.id.button_item_channel)).getText().toString());
        // In this adapter both marks are hidden.
        assertEquals(View.GONE, other.findViewById(R.id.image_item_delete).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.image_item_news).getVisibility());
    }
}
