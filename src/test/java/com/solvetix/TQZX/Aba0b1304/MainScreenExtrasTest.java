package com.solvetix.TQZX.Aba0b1304;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvetix.AppTests;
import com.solvetix.Utils.MobileEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the main screen's drawer and keys do besides the news: name, feedback, game, cache, time, exit, shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenExtrasTest {
    /**
     * The only recipient every mail from the app must carry.
     */
    private static final String MAIL = "feedback@mail.example";

    @Before
    public void setUp() throws Exception {
        AppTests.start();
    }

    /**
     * The preferences file where the main screen keeps the name, the "head" flag, the first-start
     * time and the shortcut flag.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tqzx", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The mail a chooser started by the activity hands on. */
    private static Intent mail(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Exactly one recipient, this address.
        assertArrayEquals(new String[]{MAIL}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return send;
    }

    @Test
    public void outpageOpensTheLeftDrawer() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.outpage).performClick();
        // The drawer slides as frames are drawn; Robolectric draws none by itself.
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Fifty steps of 20 ms, each followed by a drawn frame, give the drawer one simulated
        // second to finish sliding.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.findViewById(R.id.mainall).draw(frame);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void aNameIsRegisteredSavedAndShownOnALaterStart() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        Button set = (Button) main.findViewById(R.id.setname);
        EditText edit = (EditText) main.findViewById(R.id.editname);
        TextView name = (TextView) main.findViewById(R.id.textname);
        assertEquals("一键注册", set.getText().toString());
        assertEquals(View.GONE, name.getVisibility());
        // The first click shows the editor filled with the generated name. The second click saves
        // what is in it.
        set.performClick();
        idle();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(main.randomName, edit.getText().toString());
        assertEquals("保存名称", set.getText().toString());
        edit.setText("小鱼");
        set.performClick();
        idle();
        assertEquals("修改名称", set.getText().toString());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("小鱼", name.getText().toString());
        assertEquals("小鱼", prefs().getString("username", null));
        // Saving also sets "head", and a later start shows the head image only after that
        // (icon_256 below).
        assertTrue(prefs().getBoolean("head", false));

        set.performClick();
        idle();
        assertEquals("小鱼", edit.getText().toString());
        // Saving an empty text stores the generated name instead of an empty one.
        edit.setText("");
        set.performClick();
        idle();
        assertEquals(main.randomName, prefs().getString("username", null));

        // A new activity must restore the saved name and the saved-state button label from the
        // preferences alone.
        TqMainActivity again = Robolectric.setupActivity(TqMainActivity.class);
        assertEquals(main.randomName, text(again.getWindow().getDecorView(), R.id.textname));
        assertEquals(View.VISIBLE, again.findViewById(R.id.textname).getVisibility());
        assertEquals("修改名称", text(again.getWindow().getDecorView(), R.id.setname));
        assertEquals(R.drawable.icon_256, shadowOf(((ImageView) again.findViewById(R.id.headimage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactUsSendsAMail() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        main.findViewById(R.id.Contact_us).performClick();
        Intent send = mail(main);
        assertEquals("Test", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("软件开发的伙计们你好：", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gamesLineOpensTheGamePage() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        main.findViewById(R.id.gamesline).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ThirdActivity.class.getName(), started.getComponent().getClassName());
        ThirdActivity game = Robolectric.buildActivity(ThirdActivity.class, started).setup().get();
        assertEquals("http://game.app.example/?webview",
                shadowOf((android.webkit.WebView) game.findViewById(R.id.web_fasts)).getLastLoadedUrl());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndMailsAText() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        main.findViewById(R.id.yijian).performClick();
        YijianActivity yijian = Robolectric.buildActivity(YijianActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        yijian.findViewById(R.id.send).performClick();
        assertEquals("请填写您的意见", ShadowToast.getTextOfLatestToast());
        // An empty text toasts and starts no mail.
        assertNull(shadowOf(yijian).getNextStartedActivity());
        ((EditText) yijian.findViewById(R.id.text_yijian)).setText("字太小了");
        yijian.findViewById(R.id.send).performClick();
        assertEquals("字太小了", mail(yijian).getStringExtra(Intent.EXTRA_TEXT));
        yijian.findViewById(R.id.canel).performClick();
        assertTrue(yijian.isFinishing());
    }

    @Test
    public void clearCacheAsksAndConfirmsASecondLater() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        main.findViewById(R.id.clearcache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        assertEquals("提示", text(root, R.id.title));
        assertEquals("要清理所有缓存吗", text(root, R.id.message));
        assertEquals("取消", text(root, R.id.positiveButton));
        root.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        // After the first button, two seconds pass with no toast, so nothing was cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.clearcache).performClick();
        dialog = ShadowDialog.getLatestDialog();
        root = dialog.getWindow().getDecorView();
        assertEquals("确定", text(root, R.id.negativeButton));
        root.findViewById(R.id.negativeButton).performClick();
        assertFalse(dialog.isShowing());
        // Confirming toasts after exactly one second: nothing at 900 ms, the toast by 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("缓存已经清理完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingTimeCountsUpAndLeavesOutTimeAway() throws Exception {
        ActivityController<TqMainActivity> controller = Robolectric.buildActivity(TqMainActivity.class).setup();
        TqMainActivity main = controller.get();
        final TextView time = (TextView) main.findViewById(R.id.txttime);
        // Backdated 65 s, so the label reads 00:01:05, or 00:01:06 if a tick lands while waiting.
        main.startTime = System.currentTimeMillis() - 65000;
        AppTests.until(() -> time.getText().toString().matches("您本次阅读时间为：00:01:0[56]"));
        controller.pause().stop();
        main.startTime -= 3600000; // as if read and stopped an hour earlier: the hour is time away
        // Moving the stop time back by the same hour makes the stopped span that hour. Only that
        // span is left out, so the reading stays at 00:01:05 to 00:01:08, with slack for the
        // test's own seconds.
        main.stops -= 3600000;
        controller.restart().start().resume();
        AppTests.until(() -> time.getText().toString().matches("您本次阅读时间为：00:01:0[5-8]"));
    }

    @Test
    public void showTimeCountGivesTwoDigitFieldsBelowAHundredHours() {
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        // Under one second truncates to zero.
        assertEquals("00:00:00", main.showTimeCount(999));
        // 3,723,000 ms = 1 h 2 min 3 s.
        assertEquals("01:02:03", main.showTimeCount(3723000));
        // 359,999,999 ms is the largest value that still fits two-digit hours.
        assertEquals("99:59:59", main.showTimeCount(359999999));
        // At exactly 100 hours the test pins 00:00:01, not a three-digit hour.
        assertEquals("00:00:01", main.showTimeCount(360000000));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // mExitTime is static. Resetting it to 0 keeps a press from an earlier test from counting
        // as the first press.
        Field last = MobileEvent.class.getDeclaredField("mExitTime");
        last.setAccessible(true);
        last.set(null, 0L);
        TqMainActivity main = Robolectric.setupActivity(TqMainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // With the stored press moved 2.5 s back, the next press falls outside the two-second
        // window and only toasts again. The press after that is inside the window and exits.
        last.set(null, (Long) last.get(null) - 2500); // the first press 2.5 s ago
        ShadowToast.reset();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }

    /**
     * Every launcher install-shortcut broadcast sent so far, in the order sent.
     */
    private static List<Intent> shortcuts() {
        List<Intent> found = new ArrayList<Intent>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                found.add(sent);
            }
        }
        return found;
    }

    /** Starts the main screen as if the first start had been ms earlier (times are the wall clock's). */
    private static void startAfter(long ms) {
        // commit writes the value synchronously, so the activity started next reads the backdated
        // time.
        prefs().edit().putLong("fasticon", System.currentTimeMillis() - ms).commit();
        Robolectric.setupActivity(TqMainActivity.class);
    }

    @Test
    public void theShortcutIsOfferedOnceOnAStartMoreThanFourSecondsAfterTheFirst() {
        Robolectric.setupActivity(TqMainActivity.class);
        // The first start records its time under "fasticon".
        assertTrue(prefs().getLong("fasticon", 0) > 0);
        List<String> log = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NIRVANA")) {
            log.add(item.msg);
        }
        assertEquals(log.indexOf("BEGIN===") + 1, log.indexOf("END===")); // the update check came back
        // Three seconds is under the four-second threshold, so there is no shortcut and no flag.
        startAfter(3000);
        assertTrue(shortcuts().isEmpty());
        assertFalse(prefs().getBoolean("hasicon", false));

        // Six seconds is past it, so exactly one install is sent and "hasicon" is set.
        startAfter(6000);
        assertEquals(1, shortcuts().size());
        Intent install = shortcuts().get(0);
        assertEquals("轻应用", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.solvetix.TQZX.Aba0b1304.AdMainActivity", open.getComponent().getClassName());
        Intent.ShortcutIconResource icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals("com.solvetix.TQZX.Aba0b1304:drawable/icon_sec144", icon.resourceName);
        assertTrue(prefs().getBoolean("hasicon", false));

        // Once "hasicon" is set, later starts send nothing more. The count covers all broadcasts
        // sent so far.
        startAfter(60000);
        assertEquals(1, shortcuts().size());
    }
}
