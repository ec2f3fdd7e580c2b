package com.solvetix.TQZX.Aba0b1304;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvetix.AppTests;
import com.solvetix.fragments.MineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {
    @After
    public void tearDown() {
        // loadingProgress is static, so a value left by one test would carry into the service of
        // the next; reset it after each test.
        MineFragment.loadingProgress = 0;
    }

    private static String progressText(ShadowNotificationManager notes) {
        Notification n = notes.getNotification(0);
        Context context = RuntimeEnvironment.getApplication();
        // Inflates notification 0's remote views into a throwaway parent to read the text as it
        // would be shown.
        return ((TextView) n.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.n_text)).getText().toString();
    }

    @Test
    public void showsTheProgressAsItGrowsThenCancelsAndStopsAbove98() throws Exception {
        ShadowNotificationManager notes = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        MineFragment.loadingProgress = 10;
        VersionService service = Robolectric.buildService(VersionService.class).create().get();
        assertEquals("当前进度：10% ", progressText(notes));

        MineFragment.loadingProgress = 55;
        // The service picks up the new progress on its own schedule, so poll until the text
        // changes rather than assert at once.
        AppTests.until(() -> progressText(notes).equals("当前进度：55% "));

        MineFragment.loadingProgress = 99;
        // Above 98 the service stops itself and cancels its notification, so none is left.
        AppTests.until(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, notes.size());
    }
}
