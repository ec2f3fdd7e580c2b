package com.solvetix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvetix.Utils.PostUtil;
import com.solvetix.db.DBManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the replacement server, a fresh database, waiting on other threads. */
public final class AppTests {
    private AppTests() {
    }

    /**
     * Starts the replacement server and drops what a previous test left in statics: DBManager's
     * database helper and the status PostUtil last heard.
     */
    public static void start() throws Exception {
        ReplacementServer.start();
        // Field names are looked up by reflection; renaming either field throws here and fails
        // every test in its setUp.
        Field helper = DBManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        // Static fields, so null is set on no instance.
        helper.set(null, null);
        Field status = PostUtil.class.getDeclaredField("status");
        status.setAccessible(true);
        status.set(null, null);
    }

    /** Runs the main looper until a condition holds, for work that answers from other threads. */
    public static void until(Callable<Boolean> condition) throws Exception {
        // A condition that is already true returns at once, without sleeping or idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            // The sleep gives other threads time to post; idling then runs what they posted, so a
            // condition that reads views sees the update.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Takes the active network away (false) or gives a connected Wi-Fi back (true). */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Drags a pull-to-refresh list down from its top (down) or up from its end and lets go, as a finger does. */
    public static void pull(PullToRefreshBase<?> view, boolean down) {
        AbsListView list = (AbsListView) view.getRefreshableView();
        // With 5 rows the adapter holds 7, so the last row is at 5.
        list.setSelection(down ? 0 : list.getCount() - 2); // the first or last row (the pull header and footer are not selectable)
        shadowOf(Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        int sign = down ? 1 : -1;
        long t = SystemClock.uptimeMillis();
        // Offsets from the start point: down at 0, moves to 40, 60 and 600, then up at 600, so the
        // finger is let go where the drag ended.
        int[] steps = {0, 40, 60, 600, 600};
        for (int i = 0; i < steps.length; i++) {
            // First event is the down, last the up, everything between a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t and come 10 ms apart, so the view treats them as one
            // gesture.
            MotionEvent event = MotionEvent.obtain(t, t + 10 * i, action, x, y + sign * steps[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
