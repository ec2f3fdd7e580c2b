package com.cmcc.aoe.push;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.aoe.PushDevice;
import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ExtendedResult;
import com.cmcc.aoe.data.AppConfig;
import com.cmcc.aoe.data.YesNoFlag;
import com.cmcc.aoe.database.AOEDatabaseManager;
import com.cmcc.aoe.database.message.MessageStore;
import com.cmcc.aoe.helper.FileUtils;
import com.cmcc.aoe.helper.PreferenceHelper;
import com.cmcc.aoe.helper.ResourceHelper;
import com.cmcc.aoe.logger.LogWriter;
import com.cmcc.aoe.push.aoeSDK.AoiSDK;
import com.cmcc.aoe.richpush.RichPushMessage;
import com.cmcc.aoe.richpush.messagebox.AOEMessagDetailActivity;
import com.cmcc.aoe.richpush.messagebox.AOEMessageBoxActivity;
import com.cmcc.aoe.service.AoeServiceHandler;
import com.cmcc.aoe.service.AoeServiceImplement;
import com.cmcc.aoe.service.AoeUtils;
import com.solvetix.AppTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipFile;

import stubs.ReplacementServer;
import stubs.push.PushServer;

import static com.cmcc.aoe.PushDevice.APP_ID;
import static com.solvetix.AppTests.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push SDK's jobs against the replacement push server, each to the callback or screen it ends in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Base64 without line breaks, the form the Deliver-Property fields carry.
     */
    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    // a Deliver-Property with a text, no ring or vibration, and the given fields
    static String property(String fields) {
        return "{\"msgtype\":0,\"Text\":\"" + b64("Read me") + "\",\"isRing\":false,\"isVibrate\":false," + fields + "}";
    }

    static <T extends View> T view(Activity screen, String id) {
        // The caller's target type decides the cast, so a wrong type fails at the call site.
        return screen.findViewById(ResourceHelper.getViewId(screen, id));
    }

    static List<Notification> notifications(PushDevice device) {
        return shadowOf((NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static void idle() {
        // Runs every task queued on the main looper, so posted handler work and broadcasts finish
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the alarm of the heartbeat timer goes off (every HB seconds, as the server's register answer says)
    static void beat(PushDevice device) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE));
        // The heartbeat alarm is found by its interval, HEARTBEAT seconds in milliseconds; get()
        // fails the test if none is scheduled.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(a -> a.interval == PushServer.HEARTBEAT * 1000L).findFirst().get());
        idle();
    }

    @Test
    public void notifyReachesTheCallbackOrANotificationWhoseClickOpensItsPage() throws Exception {
        try (PushDevice device = new PushDevice().connect()) {
            // Deliver-Type 1 reaches the callback directly, with the content as its data.
            device.notify("msg-a", 1, null, "hello");
            device.until("onNotifyData 0 hello");

            // The page is served by the replacement HTTP server on httpHost.
            String page = b64("http://" + device.httpHost + "/push/offer.html");
            String[][] notifies = { // Deliver-Type, Deliver-Property, the page a click opens
                    {"2", property("\"openPage\":\"com.solvetix.TQZX.Aba0b1304.MyCollectionActivity\""), ".MyCollectionActivity"},
                    {"3", property("\"URL\":\"" + b64("http://news.example/a") + "\""), "android.intent.action.VIEW http://news.example/a"},
                    {"4", "{\"msgtype\":1,\"image\":\"" + b64("http://" + device.httpHost + "/img/news.png")
                            + "\",\"isRing\":true,\"isVibrate\":true,\"content\":\"" + b64("c") + "\"}", ".TqMainActivity"},
                    {"5", property("\"title\":\"" + b64("Weekly") + "\",\"type\":0,\"URL\":\"" + page + "\""),
                            "com.cmcc.aoe.richpush.messagebox.AOEMessageBoxActivity msg-e"}};
            // clicked::add is true only for a notification not seen before, so the filter picks
            // the new one.
            Set<Notification> clicked = new HashSet<Notification>();
            for (int i = 0; i < notifies.length; i++) {
                // Each pass posts exactly one more notification: pass i waits for i + 1.
                int posted = i + 1;
                // Ids run from msg-b to msg-e, so the type 5 row expects msg-e.
                device.notify("msg-" + (char) ('b' + i), Integer.parseInt(notifies[i][0]), notifies[i][1], "");
                until(() -> notifications(device).size() == posted);
                Notification shown = notifications(device).stream().filter(clicked::add).findFirst().get();
                // Only the type 5 notify (i == 3) has its own title; the rest show the app's
                // label.
                assertEquals(i == 3 ? "Weekly" : device.app.getApplicationInfo().loadLabel(device.app.getPackageManager()).toString(),
                        shown.extras.getString(Notification.EXTRA_TITLE));
                // Type 4 (i == 2) sets content, not Text, so its notification has no text.
                assertEquals(i == 2 ? null : "Read me", shown.extras.getString(Notification.EXTRA_TEXT));
                assertEquals(i == 2, shown.getLargeIcon() != null); // a msgtype 1's image
                shown.contentIntent.send();
                idle();
                Intent opened = shadowOf(device.app).getNextStartedActivity();
                // An activity opened by component is compared by its short class name; a URL is
                // compared by action and data.
                assertEquals(notifies[i][2], opened.getComponent() == null ? opened.getAction() + " " + opened.getData()
                        : opened.getComponent().getShortClassName() + (i == 3 ? " " + opened.getStringExtra("MsgId") : ""));
            }
            // a repeated MSGID is answered but dropped; an id inside a stored one is new
            device.notify("msg-a", 1, null, "again");
            device.notify("msg", 1, null, "short id");
            device.notify("msg-f", 1, null, "last");
            device.until("onNotifyData 0 last");
            assertEquals(Arrays.asList("onNotifyData 0 hello", "onNotifyData 0 short id", "onNotifyData 0 last"),
                    device.calls.stream().filter(c -> c.startsWith("onNotifyData")).collect(Collectors.toList()));
            // 8 answers: hello, the four notifies in the loop, and the three just sent, the repeat
            // included.
            until(() -> device.received("6 200 OK") == 8);
        }
    }

    @Test
    public void messageBoxListsStoredMessagesAndShowsTheirSavedPage() throws Exception {
        // Registers 1000 total, free and available blocks for the external storage path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        try (PushDevice device = new PushDevice().connect()) {
            new File(AoeUtils.buildBaseUrl(device.app) + "database/AOEMsgBox.db").delete(); // an earlier test's messages
            AOEMessageBoxActivity box = Robolectric.buildActivity(AOEMessageBoxActivity.class).setup().get();
            // With no stored message, only the empty-state view is visible.
            assertEquals(View.VISIBLE, view(box, "rlAOEMsgboxEmpty").getVisibility());

            String page = "http://" + device.httpHost + "/push/offer.html";
            device.notify("msg-box", 5, property("\"title\":\"" + b64("Weekly offer") + "\",\"type\":1,\"URL\":\"" + b64(page) + "\""), "");
            until(() -> notifications(device).size() == 1);

            // A fresh screen is built to show the message stored since the first one.
            box = Robolectric.buildActivity(AOEMessageBoxActivity.class).setup().get();
            ListView list = view(box, "lstAOEMsgBox");
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Weekly offer", ((TextView) row.findViewById(ResourceHelper.getViewId(box, "txtAOEMessageTitle"))).getText().toString());
            list.performItemClick(row, 0, 0);

            AOEMessagDetailActivity detail = Robolectric.buildActivity(AOEMessagDetailActivity.class,
                    shadowOf(box).getNextStartedActivity()).setup().get();
            WebView web = view(detail, "wVMsgDetail");
            String loaded = shadowOf(web).getLastLoadedUrl();
            // The page is saved under files/html and named after the message id, here
            // msg-box.html.
            assertTrue(loaded, loaded.endsWith("/files/html/msg-box.html"));
            // Byte for byte equal to the served file, so the whole page was stored.
            assertArrayEquals(Files.readAllBytes(new File(ReplacementServer.DATA, "push/offer.html").toPath()),
                    Files.readAllBytes(new File(URI.create(loaded)).toPath()));
            view(detail, "btnAOEMsgBoxLeft").performClick();
            assertTrue(detail.isFinishing());
            view(box, "btnAOEMsgBoxLeft").performClick();
            assertTrue(box.isFinishing());
        }
    }

    @Test
    public void callsReachTheServerAndEndInTheirCallbacks() throws Exception {
        ArrayList<String> tags = new ArrayList<String>(Arrays.asList("sport", "news"));
        AoiSDK unbound = new AoiSDK();
        // An SDK that was never initialised refuses every call: -4 for the six requests and -1 for
        // uninit.
        assertEquals("-4 -4 -4 -4 -4 -4 -1", unbound.postData(APP_ID, new byte[1]) + " " + unbound.setPushState(APP_ID, 1) + " "
                + unbound.setTags(tags) + " " + unbound.delTags(tags) + " " + unbound.unregister(APP_ID) + " "
                + unbound.appStatistics("03", null) + " " + unbound.uninit());

        try (PushDevice device = new PushDevice().connect()) {
            AoiSDK sdk = device.sdk;
            assertEquals(0, sdk.postData(APP_ID, "ping".getBytes()));
            device.until("onPostData 0 ping");
            // Exactly one such frame; the body is "ping" with Content-Length 4.
            assertEquals(1, device.received("7 DST: " + APP_ID + "\r\nDstAPPID: " + APP_ID
                    + "\r\nContent-Length: 4\r\nContent-Encoding: gzip\r\n\r\nping"));
            sdk.postData("other.app", "pong".getBytes()); // an app without a token on this device
            device.until("onPostData -1 pong");

            assertEquals(0, sdk.setPushState(APP_ID, 0));
            device.until("onSetPushState 0");
            // State 0 is sent as NO for the app.
            assertEquals(1, device.received("11 DST: (" + APP_ID + ",NO)\r\n\r\n"));

            assertEquals(0, sdk.setTags(tags));
            device.until("onSetTags 0");
            assertEquals(0, sdk.delTags(new ArrayList<String>(Collections.singletonList("sport"))));
            // setTags and delTags both end in onSetTags, so success here is the second such call.
            until(() -> device.calls.stream().filter("onSetTags 0"::equals).count() == 2);
            // Deleting sport from {sport, news} leaves only news on the server.
            assertEquals(Collections.singleton("news"), device.server.tags.get(APP_ID));

            assertEquals(0, sdk.unregister(APP_ID));
            device.until("onUnregister 0");
            assertEquals(1, device.received("1 ")); // registered again with no app

            assertEquals(0, sdk.uninit());
            idle();
            device.notify("msg-u", 1, null, "unheard");
            // A count of 1 shows the notify reached the device and was answered even after uninit.
            until(() -> device.received("6 200 OK") == 1);
            // Runs any work the reply queued before checking that the callback got nothing.
            idle();
            assertFalse(device.calls.contains("onNotifyData 0 unheard"));
        }
    }

    @Test
    public void heartbeatsAreAnsweredStatisticsReachTheLogAndByeClosesTheLink() throws Exception {
        try (PushDevice device = new PushDevice().connect()) {
            // Two beats, each answered before the next, with the wake lock released after each.
            for (int beat = 1; beat <= 2; beat++) {
                beat(device);
                // An effectively final copy, so the lambda can read the loop's count.
                long beats = beat;
                until(() -> device.received("3") == beats && !ShadowPowerManager.getLatestWakeLock().isHeld());
            }

            assertEquals(0, device.sdk.appStatistics("03", "flux 12"));
            assertEquals(0, device.sdk.appStatistics("100", null)); // uploads the file
            String line = "#uid[" + device.lid + "]#appid[" + APP_ID + "]#type[";
            until(() -> device.server.logLines.stream().anyMatch(l -> l.endsWith(line + "03]#data[flux 12]")));
            assertTrue(device.server.logLines.stream().anyMatch(l -> l.endsWith(line + "06]"))); // init's

            device.server.bye(device.lid);
            // answered (with the bye's own status, 0); without a SIM the device connects and registers again at once
            until(() -> device.received("1 " + APP_ID) == 2);
            // The four frames after the first registration: two heartbeats, the bye's answer, the
            // new registration.
            assertEquals(Arrays.asList("3", "3", "10 0", "1 " + APP_ID), device.server.received.subList(1, 5));
        }
    }

    @Test
    public void receiversHandTheSystemsIntentsToTheServiceAndWakeUpInitsAgain() throws Exception {
        try (PushDevice device = new PushDevice().connect()) {
            device.listRunning(true);
            String registered = "1 " + APP_ID;
            // an app added or removed: the device registers its apps again
            for (String action : new String[] {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED}) {
                // Counted before the broadcast, so each pass expects exactly one more
                // registration.
                long before = device.received(registered);
                // (Robolectric hands a package broadcast to the manifest's receiver only when addressed to it)
                device.app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.other")).setClass(device.app, AOEBroadcastReceiver.class));
                idle();
                // The receiver's start request is given to the service by hand, with start id 2.
                device.service.withIntent(shadowOf(device.app).getNextStartedService()).startCommand(0, 2);
                until(() -> device.received(registered) == before + 1);
            }
            // the device has taken the answers to its three registrations (each restarts its heartbeat timer) before the heartbeat
            until(() -> ShadowLog.getLogsForTag("AOESERVICES").stream().filter(l -> l.msg.startsWith("registered: ")).count() == 3);
            // the network comes back after a heartbeat found none: the device connects again
            AppTests.network(false);
            beat(device);
            AppTests.network(true);
            device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            device.service.withIntent(shadowOf(device.app).getNextStartedService()).startCommand(0, 3);
            // Four registrations: connect, the two package changes and the reconnect.
            until(() -> device.received(registered) == 4);

            // boot with no service running: the receiver restarts it, and the restart rebinds the SDK
            device.service.destroy();
            device.listRunning(false);
            device.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            idle();
            Intent boot = shadowOf(device.app).getNextStartedService();
            // The receiver wraps the system intent as OriginalIntent inside the "bundle" extra.
            assertEquals(Intent.ACTION_BOOT_COMPLETED, ((Intent) boot.getBundleExtra("bundle").getParcelable("OriginalIntent")).getAction());
            device.startService().withIntent(boot).startCommand(0, 1);
            // At least five: the earlier four and the one from the restarted service.
            until(() -> device.received(registered) >= 5 && device.sent("com.cmcc.aoe.push.ServiceRestartDone"));
            idle(); // RestartReceiver binds the SDK to the new service
            device.notify("msg-r", 1, null, "after boot");
            device.until("onNotifyData 0 after boot");

            // the wake-up broadcast makes AoiReceiver2 init the SDK again (its AOEDemoCallback logs onInit)
            device.listRunning(true);
            device.app.sendBroadcast(new Intent("com.aoe.action.WAKEUP_APP_REBIND"));
            until(() -> ShadowLog.getLogsForTag("AOEDemoCallback").stream().anyMatch(l -> l.msg.startsWith("onInit = 0, token: (" + APP_ID)));
        }
    }

    @Test
    public void aPhoneTheServerDoesNotKnowRegistersBySmsAndIsWokenByADataSms() throws Exception {
        try (PushDevice device = new PushDevice()) {
            shadowOf((TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
            device.server.smsRegistration = true;
            // init, not connect: connect would wait for an onInit that comes only after the SMS
            // wake.
            device.init();
            // the address server answers 406 to the unknown device: after two tries it registers by SMS
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            until(() -> sms.getLastSentTextMessageParams() != null);
            String lid = PreferenceHelper.getStringPref(device.app, AoeConfig.deviceLidKey);
            assertTrue(sms.getLastSentTextMessageParams().getText().startsWith("ZCAOI:LID=" + lid + ";IMSI="));
            // The server turns the sent SMS into the pdu that is delivered back as a data SMS.
            byte[] wake = device.server.sms(sms.getLastSentTextMessageParams().getDestinationAddress(),
                    sms.getLastSentTextMessageParams().getText());

            // the system delivers the server's data SMS to the receivers that hold RECEIVE_SMS
            device.listRunning(true);
            // The URI carries PushServer.WAKE_PORT as its port.
            device.deliver(new Intent("android.intent.action.DATA_SMS_RECEIVED", Uri.parse("sms://localhost:" + PushServer.WAKE_PORT))
                    .putExtra("pdus", new Object[] {wake}).putExtra("format", "3gpp"), Manifest.permission.RECEIVE_SMS);
            idle();
            Intent woken = shadowOf(device.app).getNextStartedService();
            assertEquals("android.intent.action.DATA_SMS_RECEIVED",
                    ((Intent) woken.getBundleExtra("bundle").getParcelable("OriginalIntent")).getAction());
            device.service.withIntent(woken).startCommand(0, 2);
            until(() -> !device.calls.isEmpty());
            // The first callback is a successful onInit carrying the token for APP_ID on this lid.
            assertEquals("onInit 0 (" + APP_ID + "," + device.server.token(lid, APP_ID) + ")", device.calls.get(0));
        }
    }

    @Test
    public void aNotificationClickedWhileNoServiceIsListedRestartsItAndCountsTheClick() throws Exception {
        try (PushDevice device = new PushDevice().connect()) {
            device.notify("msg-c", 3, property("\"URL\":\"" + b64("http://news.example/c") + "\""), "");
            until(() -> notifications(device).size() == 1);
            notifications(device).get(0).contentIntent.send(); // no service listed: the click's receiver restarts it
            idle();
            device.service.withIntent(shadowOf(device.app).getNextStartedService()).startCommand(0, 2);
            until(() -> device.sent("com.cmcc.aoe.push.ServiceRestartDone"));
            assertEquals(0, device.sdk.appStatistics("100", null)); // uploads the file
            // The click is logged as type[01] with the message id as its data.
            until(() -> device.server.logLines.stream().anyMatch(l -> l.endsWith("#appid[" + APP_ID + "]#type[01]#data[msg-c]")));
        }
    }

    @Test
    public void messagesForAServiceAlreadyCollectedAreDropped() throws Exception {
        // Passes only if neither handler throws when its service is null.
        new AoeServiceHandler(null).handleMessage(Message.obtain(null, 30)); // the service's Messenger, its service gone
        Constructor<?> results = Class.forName("com.cmcc.aoe.service.ServiceCallbackHandler").getDeclaredConstructor(AoeServiceImplement.class);
        results.setAccessible(true);
        ExtendedResult tags = new ExtendedResult();
        tags.code = 200;
        ((Handler) results.newInstance((Object) null)).handleMessage(Message.obtain(null, 43, tags)); // a tag upload's result
    }

    @Test
    public void storesWhoseDatabaseCannotOpenAnswerNullOrFalse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File appInfo = app.getDatabasePath("AoeAppInfo.db"); // a folder where the file belongs
        File msgBox = new File(AoeUtils.buildBaseUrl(app) + "database"); // a file where the folder belongs
        appInfo.mkdirs();
        msgBox.getParentFile().mkdirs();
        // Both obstacles must exist before the stores open, or the checks below would test
        // nothing.
        assertTrue(appInfo.isDirectory() && msgBox.createNewFile());
        try {
            AOEDatabaseManager manager = new AOEDatabaseManager(app);
            AppConfig config = new AppConfig();
            config.appId = APP_ID;
            ArrayList<AppConfig> configs = new ArrayList<AppConfig>(Collections.singletonList(config));
            // Each call answers with null, false, empty or 0 instead of throwing.
            assertNull(manager.getAllTokens());
            assertNull(manager.updateAppInfos(configs));
            assertFalse(manager.updatePushStates(new HashMap<String, String>(Collections.singletonMap(APP_ID, "1"))));
            assertFalse(manager.updatePushStateList(Collections.singletonList(new YesNoFlag())));
            assertFalse(manager.syncAppInfos(configs));
            assertTrue(manager.getAppIds().isEmpty());
            MessageStore store = new MessageStore(app);
            assertEquals(0, store.insertMessage(APP_ID, new RichPushMessage()));
            assertNull(store.queryMessages(APP_ID));
        } finally {
            // Removed in finally so that later tests can create these databases.
            appInfo.delete();
            msgBox.delete();
        }
    }

    @Test
    public void aFileZipsIntoAnEntryNamedAfterIt() throws Exception {
        File dir = Files.createTempDirectory("log").toFile();
        File log = new File(dir, "AOEService0.log");
        Files.write(log.toPath(), "first".getBytes());
        File zip = new File(dir, "log.zip");
        // The entry takes the file's name alone, without its folder.
        FileUtils.zipFile(log, zip.getPath());
        try (ZipFile archive = new ZipFile(zip)) {
            assertEquals("first", new String(archive.getInputStream(archive.getEntry("AOEService0.log")).readAllBytes()));
            assertEquals(1, archive.size());
        }
    }

    @Test
    public void theLogWriterKeepsEveryLineAndStartsAgainAfterAFolderItCouldNotWrite() throws Exception {
        Field instance = LogWriter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // logDir and instance are restored in finally, so later tests log to the normal folder.
        String logDir = LogWriter.logDir;
        File dir = Files.createTempDirectory("log").toFile();
        try {
            // The log folder would lie under a plain file, so it can never be created.
            LogWriter.logDir = new File(dir, "blocked").getPath() + "/log/";
            assertTrue(new File(dir, "blocked").createNewFile()); // no log folder can be made
            instance.set(null, null);
            // The first writer ends on its own; join waits up to 10 seconds.
            LogWriter ended = LogWriter.getInstance();
            ended.join(10000);
            LogWriter again = LogWriter.getInstance();
            // getInstance builds a new writer once the old one has ended.
            assertNotSame(ended, again);
            again.join(10000);

            LogWriter.logDir = dir.getPath() + "/log/";
            instance.set(null, null);
            LogWriter writer = LogWriter.getInstance();
            // Four threads write 5000 lines each, 20000 in all, each unique, like "2-4999".
            Thread[] loggers = new Thread[4];
            for (int t = 0; t < loggers.length; t++) {
                int logger = t;
                loggers[t] = new Thread(() -> {
                    for (int i = 0; i < 5000; i++) {
                        writer.enqueue(logger + "-" + i);
                    }
                });
                loggers[t].start();
            }
            List<String> lines = new ArrayList<String>();
            File log = new File(dir, "log/AOEService0.log");
            // Rereads every 100 ms, for up to 20 seconds, until 20000 matching lines are there.
            for (long deadline = System.currentTimeMillis() + 20000; lines.size() < 20000 && System.currentTimeMillis() < deadline; Thread.sleep(100)) {
                lines = log.exists() ? Files.readAllLines(log.toPath()) : lines;
                // The pattern \d-\d+ keeps only lines written by this test.
                lines.removeIf(line -> !line.matches("\\d-\\d+")); // (other tests' services may still log)
            }
            // 20000 distinct lines and 20000 in total: no line lost and none written twice.
            assertEquals(20000, new HashSet<String>(lines).size());
            assertEquals(20000, lines.size());
        } finally {
            LogWriter.logDir = logDir;
            instance.set(null, null);
        }
    }
}
