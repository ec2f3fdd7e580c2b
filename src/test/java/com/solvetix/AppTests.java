package com.solvetix;

import android.os.Looper;

import com.solvetix.db.DBManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the replacement server, a fresh database, waiting on other threads. */
public final class AppTests {
    private AppTests() {
    }

    /** Starts the replacement server and drops the database helper a previous test left in DBManager. */
    public static void start() throws Exception {
        ReplacementServer.start();
        Field helper = DBManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Runs the main looper until a condition holds, for work that answers from other threads. */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
