package com.cmcc.aoe;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.telephony.TelephonyManager;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.push.AOEService;
import com.cmcc.aoe.push.aoeSDK.AoiCallback;
import com.cmcc.aoe.push.aoeSDK.AoiSDK;
import com.cmcc.aoe.statistic.StatisticsThread;
import com.solvetix.AppTests;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.ReplacementServer;
import stubs.push.PushServer;

import static org.robolectric.Shadows.shadowOf;

/** The app with the push SDK initialised against a replacement push server, and what its callback got. */
public class PushDevice implements Closeable {
    /**
     * The same id is passed to init, used by notify, and expected in callback strings and server
     * frames.
     */
    public static final String APP_ID = "YOUR_AOE_APP_ID";
    public final Application app = RuntimeEnvironment.getApplication();
    /** Each callback as "name code [data]", oldest first. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    public final AoiCallback callback = new AoiCallback() {
        public void onInit(int errorCode, String token) { calls.add("onInit " + errorCode + " " + token); }
        public void onUnregister(int errorCode) { calls.add("onUnregister " + errorCode); }
        public void onSetPushState(int errorCode) { calls.add("onSetPushState " + errorCode); }
        // new String(data) uses the platform charset; the tests send plain ASCII, so the recorded
        // text matches.
        public void onPostData(int errorCode, byte[] data) { calls.add("onPostData " + errorCode + " " + new String(data)); }
        public void onNotifyData(int errorCode, byte[] data) { calls.add("onNotifyData " + errorCode + " " + new String(data)); }
        public void onSetTags(int errorCode) { calls.add("onSetTags " + errorCode); }
    };
    public final AoiSDK sdk = new AoiSDK();
    public PushServer server;
    public ServiceController<AOEService> service;
    public String httpHost;
    public String lid;

    /** A phone with a device id on a Chinese network; the SDK's HTTP host is the replacement server. */
    public PushDevice() throws Exception {
        // The permission lets the app's code read the device id set below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkCountryIso("cn");
        shadowOf(phone).setDeviceId("860000000000001");
        httpHost = "127.0.0.1:" + ReplacementServer.start();
        server = new PushServer(httpHost);
        // The DNS host and port in AoeConfig point at the PushServer on this machine.
        AoeConfig.dnsHost = "127.0.0.1";
        AoeConfig.dnsPort = server.dnsPort();
        // the statistics thread is a singleton that would keep an earlier test's context
        Field instance = StatisticsThread.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The system's part: a service the SDK starts and binds. */
    public ServiceController<AOEService> startService() {
        // create() runs onCreate; the binder from onBind is what a bindService to AOEService gets
        // back.
        service = Robolectric.buildService(AOEService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AOEService.class),
                service.get().onBind(null));
        return service;
    }

    /** Inits the SDK and starts the service it asks for. */
    public PushDevice init() {
        startService();
        // A non-zero result fails the test at once, before any callback is awaited.
        if (sdk.init(app, APP_ID, callback) != 0) {
            throw new AssertionError("init refused");
        }
        // The intent is the one init started, delivered with flags 0 and start id 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // Drains the remaining records, so later getNextStartedService calls see only new starts.
        while (shadowOf(app).getNextStartedService() != null) { // the bind's record
        }
        return this;
    }

    /** Inits the SDK, starts the service it asks for and waits for onInit. */
    public PushDevice connect() throws Exception {
        init();
        // Waits for any first call, not for a successful one; a failed onInit also ends the wait.
        AppTests.until(() -> !calls.isEmpty());
        // notify addresses the server's pushes to this lid, read after the first callback.
        lid = PreferenceHelper.getStringPref(app, AoeConfig.deviceLidKey);
        return this;
    }

    /** The system lists the push service as running, or no service. */
    public void listRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, AOEService.class);
        ActivityManager activities = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activities).setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    /**
     * The system's part for a broadcast that needs a permission of its receivers: the manifest's receivers whose
     * filters take it get it if the app holds the permission (Robolectric's own delivery drops a filter's data).
     */
    public void deliver(Intent intent, String permission) {
        PackageManager packages = app.getPackageManager();
        if (packages.checkPermission(permission, app.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            for (ResolveInfo receiver : packages.queryBroadcastReceivers(intent, 0)) {
                // Each copy is addressed to one receiver class; copying leaves the caller's intent
                // unchanged.
                app.sendBroadcast(new Intent(intent).setClassName(app, receiver.activityInfo.name));
            }
        }
    }

    /** Whether the app has sent a broadcast of the action. */
    public boolean sent(String action) {
        // Looks at every broadcast the app has sent so far, not only new ones.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> action.equals(intent.getAction()));
    }

    /** Waits until the callback got a call. */
    public void until(String call) throws Exception {
        // The call must match exactly, as in "onNotifyData 0 hello".
        AppTests.until(() -> calls.contains(call));
    }

    /** The server pushes a notify for the app to this device. */
    public void notify(String msgId, int deliverType, String property, String content) throws Exception {
        server.notify(lid, APP_ID, msgId, deliverType, property, content);
    }

    /** How often the server received a frame (PushServer.received). */
    public long received(String frame) {
        // Counting holds the list's lock, so frames added meanwhile cannot break the stream.
        synchronized (server.received) {
            // Frames are compared whole: received("3") does not count a frame that only starts
            // with "3".
            return server.received.stream().filter(frame::equals).count();
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
