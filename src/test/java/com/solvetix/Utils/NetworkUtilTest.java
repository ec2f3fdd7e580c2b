package com.solvetix.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solvetix.AppTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import stubs.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private Context context;
    private ShadowConnectivityManager connectivity;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        connectivity = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        telephony = shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Sets the active network; the detailed state is CONNECTED only for a connected state,
     * otherwise CONNECTING.
     */
    private void active(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING;
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    @Test
    public void networkStateIsNoneThenMobileGenerationThenWifi() {
        // -1 means no usable network: none at all, or a type other than Wi-Fi or mobile, such as
        // Ethernet.
        connectivity.setActiveNetworkInfo(null);
        assertEquals(-1, NetworkUtil.getNetWorkState(context));
        active(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED);
        assertEquals(-1, NetworkUtil.getNetWorkState(context));
        active(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(1, NetworkUtil.getNetWorkState(context));
        active(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        // Each pair is a mobile network type and the value getNetWorkState must return for it
        // while the active network is mobile.
        int[][] generations = {{TelephonyManager.NETWORK_TYPE_UNKNOWN, 0}, {TelephonyManager.NETWORK_TYPE_EDGE, 2},
                {TelephonyManager.NETWORK_TYPE_UMTS, 3}, {TelephonyManager.NETWORK_TYPE_LTE, 4}, {TelephonyManager.NETWORK_TYPE_NR, 3}};
        for (int[] g : generations) {
            telephony.setNetworkType(g[0]);
            assertEquals(g[1], NetworkUtil.getNetWorkState(context));
        }
    }

    @Test
    public void operatorComesFromTheImsiPrefix() {
        // The operator is chosen by the IMSI's first five digits, country 460 plus network code;
        // any other prefix, or no IMSI, gives -1.
        String[][] cases = {{"460001234567890", "1"}, {"460021234567890", "1"}, {"460071234567890", "1"},
                {"460201234567890", "1"}, {"460011234567890", "2"}, {"460061234567890", "2"},
                {"460031234567890", "3"}, {"460051234567890", "3"}, {"310260000000000", "-1"}, {null, "-1"}};
        for (String[] c : cases) {
            telephony.setSubscriberId(c[0]);
            // The IMSI is the assertion message, so a failing row names itself.
            assertEquals(c[0], Integer.parseInt(c[1]), NetworkUtil.getOperator(context));
        }
    }

    @Test
    public void connectionChecksDeviceNameAndSettings() {
        // While Wi-Fi is still connecting, isConnect is false but isNetworkAvailable is already
        // true.
        active(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
        assertFalse(InternetUtils.isConnect(context));
        assertTrue(NetworkUtil.isNetworkAvailable(context));
        active(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(InternetUtils.isConnect(context));

        // The device name is the model and the SDK level joined by "*".
        assertEquals(Build.MODEL + "*" + Build.VERSION.SDK_INT, NetworkUtil.getDeviceName());

        Activity activity = Robolectric.setupActivity(Activity.class);
        NetworkUtil.openSetting(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SETTINGS, started.getAction());
    }

    @Test
    public void networkTypeCheckWorksWithoutMobileData() {
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only tablet
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A missing mobile entry must not break the check: true while Wi-Fi is connected, false
        // once it is gone as well.
        assertTrue(NetworkUtil.checkNetworkType(context));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(NetworkUtil.checkNetworkType(context));
    }

    @Test
    public void requestClickFetchesAndParsesTheWidgetList() throws Exception {
        AppTests.start();
        ShadowLog.clear();
        // The server's request log grows across tests, so this request is looked up from the count
        // before it.
        int before = ReplacementServer.requests.size();
        InternetUtils.requestClick();
        // The log line tagged "moreten" that starts with "Httputils" marks the reply as handled.
        AppTests.until(() -> ShadowLog.getLogsForTag("moreten").stream().anyMatch(l -> l.msg.startsWith("Httputils")));
        assertEquals("GET /public/advs/widgetinfo.json?page=1&ps=5&stype=c3", ReplacementServer.requests.get(before));
    }
}
