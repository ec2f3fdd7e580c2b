package com.solvetix.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.solvetix.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {
    @Test
    public void isTheApplicationAndShowsToastsFromAnyThreadOnTheMainThread() throws Exception {
        final MyApp app = MyApp.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        // The toast is asked for from a worker thread; join makes sure the call has returned, but
        // the toast only appears once the main looper runs it, hence the poll.
        Thread worker = new Thread(() -> app.showToast("来自后台"));
        worker.start();
        worker.join();
        AppTests.until(() -> "来自后台".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void locksAreTakenByTheFirstAcquireAndReleasedByTheLastRelease() {
        MyApp app = MyApp.getInstance();
        // Wake lock acquires are counted: two acquires need two releases, an extra release is
        // ignored, and the next acquire creates a new lock.
        app.acquireWakeLock();
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        app.acquireWakeLock();
        assertSame(first, ShadowPowerManager.getLatestWakeLock());
        app.releaseWakeLock();
        assertTrue(first.isHeld());
        app.releaseWakeLock();
        assertFalse(first.isHeld());
        app.releaseWakeLock();
        app.acquireWakeLock();
        assertNotSame(first, ShadowPowerManager.getLatestWakeLock());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        ShadowWifiManager wifi = shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE));
        // The Wi-Fi lock is counted the same way: two acquires hold one lock until the second
        // release.
        app.acquireWiFiLock();
        app.acquireWiFiLock();
        assertEquals(1, wifi.getActiveLockCount());
        app.releaseWiFiLock();
        assertEquals(1, wifi.getActiveLockCount());
        app.releaseWiFiLock();
        assertEquals(0, wifi.getActiveLockCount());
        app.acquireWiFiLock();
        assertEquals(1, wifi.getActiveLockCount());
    }
}
