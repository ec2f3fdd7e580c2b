package com.prirara.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.solvetix.AppTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import stubs.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    private ActivityController<AdActivity> controller;
    private AdActivity wall;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        Intent open = new Intent().putExtra("title", "精品推荐");
        // Reset before every build, because the static outlives each test and the last test checks
        // the "actived" value this activity hands back.
        MyApplication.mActived = false;
        // setup() drives the activity through create, start and resume, so the offers request is
        // already under way when setUp returns.
        controller = Robolectric.buildActivity(AdActivity.class, open).setup();
        wall = controller.get();
        list = wall.getListView();
    }

    @Test
    public void openShowsTheTitleAndTheServersOffers() throws Exception {
        assertEquals("精品推荐", ((TextView) wall.findViewById(R.id.et_item1)).getText().toString());
        // The offers come from a background request, so the rows only exist once the main looper
        // has run what that request posted.
        AppTests.until(() -> list.getChildCount() == 2);
        assertTrue(ReplacementServer.requests.contains("POST /sdk/offers"));
        JSONArray offers = JSON.parseArray(ReplacementServer.read("offers.json"));
        // Each row shows the offer's Title in child 0 and its Description in child 1, in the order
        // the server lists them.
        for (int i = 0; i < 2; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            assertEquals(offers.getJSONObject(i).getString("Title"), ((TextView) row.getChildAt(0)).getText().toString());
            assertEquals(offers.getJSONObject(i).getString("Description"), ((TextView) row.getChildAt(1)).getText().toString());
        }
    }

    @Test
    public void aCaptionTapOpensTheDetailTheServerAnswersForThatPackage() throws Exception {
        AppTests.until(() -> list.getChildCount() == 2);
        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        // The detail screen is started only after the server answers for that package, not during
        // the click itself.
        AppTests.until(() -> shadowOf(wall).peekNextStartedActivity() != null);
        Intent detail = shadowOf(wall).getNextStartedActivity();
        assertEquals(AdDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.offer.calendar", detail.getStringExtra("PackageName"));
        assertEquals("查黄历", detail.getStringExtra("Coolword"));
        // Screenshots travel as a count plus one extra per image, keyed "ScreenShots-" with an
        // index from 0.
        assertEquals(1, detail.getIntExtra("ScreenShots", 0));
        assertEquals("http://offer.example/img/news.png", detail.getStringExtra("ScreenShots-0"));
    }

    @Test
    public void theButtonDownloadsTheFileAsksToInstallItAndThePackagesArrivalAnswersTheWall() throws Exception {
        AppTests.until(() -> list.getChildCount() == 2);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Child 2 of a row is the download button, child 3 its progress bar and child 4 the
        // percentage text.
        row.getChildAt(2).performClick();
        AppTests.until(() -> shadowOf(wall).peekNextStartedActivity() != null);
        Intent install = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals(wall.getFilesDir(), file.getParentFile()); // the app's own storage, not the shared one
        assertEquals(100, ((ProgressBar) row.getChildAt(3)).getProgress());
        assertArrayEquals(Files.readAllBytes(new File(ReplacementServer.DATA, "offer/weather.apk").toPath()),
                Files.readAllBytes(file.toPath()));
        // The percentage text can lag behind the progress bar, so it is waited for rather than
        // read at once.
        AppTests.until(() -> "100.00%".equals(((TextView) row.getChildAt(4)).getText().toString()));

        // While the install is pending, back is consumed and the wall stays open.
        assertTrue(wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(wall.isFinishing());
        wall.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer.weather")));
        // Delivers the package-added broadcast to receivers on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The wall only finishes on the resume after the package arrived, with RESULT_OK and
        // actived=1.
        controller.pause().resume();
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
        assertEquals(1, shadowOf(wall).getResultIntent().getIntExtra("actived", 0));
    }

    @Test
    public void aFailedDownloadLeavesTheOtherButtonsWorking() throws Exception {
        AppTests.until(() -> list.getChildCount() == 2);
        // Points the first offer at a file the server does not have, so only that download fails.
        wall.mContentList.get(0).put("download_url", "http://offer.example/offer/gone.apk");
        ((ViewGroup) list.getChildAt(0)).getChildAt(2).performClick();
        AppTests.until(() -> ReplacementServer.requests.contains("GET /offer/gone.apk"));
        // The second button is tapped again on each pass until an install intent appears, so the
        // test does not depend on when the failed download ends.
        AppTests.until(() -> {
            if (shadowOf(wall).peekNextStartedActivity() == null) {
                ((ViewGroup) list.getChildAt(1)).getChildAt(2).performClick();
            }
            return shadowOf(wall).peekNextStartedActivity() != null;
        });
        assertTrue(shadowOf(wall).getNextStartedActivity().getData().getPath().endsWith("/calendar.apk"));
    }

    @Test
    public void theOffersReachTheListOnTheMainThreadOnly() throws Exception {
        AppTests.until(() -> list.getChildCount() == 2);
        AdActivity second;
        synchronized (MyApplication.class) { // holds the loading thread until the screen is up
            second = Robolectric.buildActivity(AdActivity.class).setup().get();
        }
        // Same 20 s cap as AppTests.until.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5); // until the loading thread hands its offers to the main thread
        }
        // Offers are queued on the main looper but not yet run, so the adapter must still be
        // empty: the loading thread must not fill it directly.
        assertEquals(0, second.getListView().getAdapter().getCount());
        AppTests.until(() -> second.getListView().getChildCount() == 2);
    }
}
