package com.solvetix.TQZX.Aba0b1304;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cmcc.aoe.push.AOEService;
import com.solvetix.AppTests;
import com.solvetix.Utils.ImageUtils;
import com.solvetix.db.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the icons are decoded from files as on a device
public class AdMainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the server answers for the app's placement (mediaId=2, cId=26, num=1). */
    private JSONObject served;

    /** The launcher's favorites: answers whether a shortcut with a title is on the desktop. */
    public static class Launcher extends ContentProvider {
        /**
         * Static, so a list set by one test stays for the tests after it in the same JVM.
         */
        static List<String> titles = new ArrayList<String>();

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Expects the title as the first selection argument; one row means that shortcut is on
            // the desktop.
            if (titles.contains(args[0])) {
                cursor.addRow(new Object[]{args[0]});
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        AppTests.start();
        // AoiSDK.init starts and binds the push service; here the bind is refused and the SDK waits (AoiSDKTest runs it)
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AOEService.class));
        // The first served material entry whose media_id is 2, matching the mediaId=2 request.
        served = ReplacementServer.filter("material.json", "media_id", "2").getJSONObject(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageUtils.CACHE_DIR = Environment.getExternalStorageDirectory() + "/imgsCache"; // this test's storage
    }

    private ListView open() throws Exception {
        final ListView lv = (ListView) Robolectric.setupActivity(AdMainActivity.class).findViewById(R.id.lv_fast);
        // The adapter fills only after the material request answers.
        AppTests.until(() -> lv.getAdapter().getCount() > 0);
        return layout(lv);
    }

    /**
     * Child views exist only after a layout pass; 480x800 is enough to lay out the first row.
     */
    private static ListView layout(ListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    private static int button(ListView lv) {
        // Lays out again first, so the row reflects the adapter's current state before its
        // background resource id is read.
        return shadowOf(layout(lv).getChildAt(0).findViewById(R.id.item_fast_bt).getBackground()).getCreatedFromResId();
    }

    private static List<String> stored() {
        List<String> titles = new ArrayList<String>();
        // A column that was never set comes back null and is joined as "null".
        Cursor rows = DBManager.getInstance(null).getReadableDatabase().rawQuery("select title, urls, adid from t_fast", null);
        while (rows.moveToNext()) {
            titles.add(rows.getString(0) + " " + rows.getString(1) + " " + rows.getString(2));
        }
        rows.close();
        return titles;
    }

    @Test
    public void openStartsThePushServiceAndListsThePlacementsMaterial() throws Exception {
        // the desktop shortcut "轻应用" (TqMainActivity.shortIcon) opens it from the launcher
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClassName(app, AdMainActivity.class.getName());
        // The launcher can only open an exported activity.
        assertTrue(app.getPackageManager().resolveActivity(shortcut, 0).activityInfo.exported);
        ListView lv = open();
        // The push service is the first service started on open.
        assertEquals(AOEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(ReplacementServer.requests.contains("GET /public/v1/placements/material.json?mediaId=2&cId=26&num=1"));
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getChildAt(0);
        assertEquals(served.getString("title"), ((TextView) row.findViewById(R.id.item_fast_title)).getText().toString());
        assertEquals(served.getString("sub_title"), ((TextView) row.findViewById(R.id.item_fast_sub_title)).getText().toString());
        assertEquals(R.drawable.fast_add, button(lv));
        final ImageView icon = (ImageView) row.findViewById(R.id.item_fast_iv);
        AppTests.until(() -> icon.getDrawable() instanceof BitmapDrawable);
        // A real decoded bitmap, which needs the native graphics mode set on the class.
        assertEquals(32, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void addAsksForAShortcutWithTheDownloadedIconAndStoresTheRow() throws Exception {
        // Removes any cached icon so adding has to download it; the end of the test checks it was
        // written back.
        new File(ImageUtils.CACHE_DIR, "weather.png").delete();
        ListView lv = open();
        lv.getChildAt(0).findViewById(R.id.item_fast_bt).performClick();
        // Runs the click's database write and button change before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(served.getString("title") + " " + served.getString("link_url") + " " + served.getString("id")), stored());
        assertEquals(R.drawable.fast_added, button(lv));

        AppTests.until(() -> "成功添加快捷方式到桌面".equals(ShadowToast.getTextOfLatestToast()));
        // The shortcut request is the last broadcast sent.
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals(served.getString("title"), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(served.getString("link_url"), ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
        assertTrue(new File(ImageUtils.CACHE_DIR, "weather.png").isFile());
    }

    @Test
    public void anIconThatCannotBeReadGivesTheFailureToastButTheRowIsStored() throws Exception {
        // With storage removed the icon cannot be read from the cache directory, yet the row is
        // still written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ListView lv = open();
        lv.getChildAt(0).findViewById(R.id.item_fast_bt).performClick();
        AppTests.until(() -> "未能成功添加快捷方式到桌面".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored().size());
    }

    @Test
    public void nextOpenShowsStoredItemsStillOnTheDesktopAsAddedAndDropsTheOthers() throws Exception {
        // Registered under the launcher's authority so the app's favorites query reaches Launcher.
        Robolectric.setupContentProvider(Launcher.class, "com.android.launcher.settings");
        Launcher.titles = Arrays.asList(served.getString("title"));
        // One stored title is still on the desktop and one ("旧应用") is not; only title is inserted,
        // so urls and adid stay null.
        for (String title : new String[]{served.getString("title"), "旧应用"}) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            DBManager.insertData(DBManager.getInstance(app).getWritableDatabase(), "t_fast", null, values);
        }
        ListView lv = open();
        assertEquals(R.drawable.fast_added, button(lv));
        assertEquals(Arrays.asList(served.getString("title") + " null null"), stored());
    }

    @Test
    public void aReplyWithoutDataListsNothingAndStillDropsRowsWhoseShortcutIsGone() throws Exception {
        ContentValues values = new ContentValues();
        values.put("title", "旧应用");
        DBManager.insertData(DBManager.getInstance(app).getWritableDatabase(), "t_fast", null, values);
        String path = "/public/v1/placements/material.json";
        // route returns the previous handler, which the finally block puts back so later tests get
        // the normal reply.
        ReplacementServer.Route material = ReplacementServer.route(path, (q, b) -> "{\"code\":1,\"msg\":\"error\"}");
        try {
            ListView lv = (ListView) Robolectric.setupActivity(AdMainActivity.class).findViewById(R.id.lv_fast);
            // Rows whose shortcut is gone are dropped even when the reply carries no data.
            AppTests.until(() -> stored().isEmpty());
            assertEquals(0, lv.getAdapter().getCount());
        } finally {
            ReplacementServer.route(path, material);
        }
    }
}
