package com.cmcc.aoe.statemachine;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.event.BinaryPayload;
import com.cmcc.aoe.event.MapPayload;
import com.cmcc.aoe.event.PayloadFactory;
import com.cmcc.aoe.logger.LogWriter;
import com.cmcc.aoe.message.construct.BaseRequest;
import com.cmcc.aoe.message.construct.RegRequest;
import com.cmcc.aoe.message.construct.RegResponse;
import com.cmcc.aoe.message.construct.PostRequest;
import com.cmcc.aoe.socket.SocketCallback;
import com.cmcc.aoe.socket.SocketThread;
import com.cmcc.aoe.timer.CallbackTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import static com.solvetix.AppTests.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StateMachineTest {
    @Test
    public void aReadOfTwoFramesAndAPartHandsOnEachWholeFrame() {
        LogWriter.getInstance(); // the log thread starts here, as the service's first log starts it, not in a race with the machine's threads
        StateMachine machine = new StateMachine(new Handler(Looper.getMainLooper()), RuntimeEnvironment.getApplication());
        // A frame has a 12-byte header: four bytes ending in the type, a big-endian sequence, then
        // the body length. The heartbeat is type 4, seq 7, with no body. The notify is type 5, seq
        // 8, with the 2-byte body "hi", so 14 bytes in all.
        byte[] heartbeat = {1, 0, 0, 4, 0, 0, 0, 7, 0, 0, 0, 0};
        byte[] notify = {1, 0, 0, 5, 0, 0, 0, 8, 0, 0, 0, 2, 'h', 'i'};
        // These 31 bytes hold the heartbeat, a whole notify, and the first 5 bytes of a second
        // notify, which cut its header short.
        byte[] read = new byte[12 + 14 + 5];
        System.arraycopy(heartbeat, 0, read, 0, 12);
        System.arraycopy(notify, 0, read, 12, 14);
        System.arraycopy(notify, 0, read, 26, 5);
        machine.onDataReceived(read); // the AOI link (connect state 12)
        // Only the two whole frames are queued; the 5 trailing bytes are held until the other 9
        // arrive.
        assertEquals(2, machine.eventProcessor.getEventQueue().size());
        machine.onDataReceived(Arrays.copyOfRange(notify, 5, 14));
        assertEquals(3, machine.eventProcessor.getEventQueue().size());
        // Index 0 is the heartbeat, and each queued notify carries its whole frame, header
        // included.
        assertArrayEquals(notify, ((BinaryPayload) machine.eventProcessor.getEventQueue().get(1)).body);
        assertArrayEquals(notify, ((BinaryPayload) machine.eventProcessor.getEventQueue().get(2)).body);
    }

    // an AOI frame as the server writes it
    static BinaryPayload frame(int type, int seq, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        BinaryPayload read = new BinaryPayload();
        read.type = 5;
        read.body = ByteBuffer.allocate(12 + bytes.length).put(new byte[] {1, 0, 0, (byte) type}).putInt(seq).putInt(bytes.length).put(bytes).array();
        return read;
    }

    @Test
    public void aRegisterAnswerWithAnEmptyHeartbeatReportsEachPendingAppAndSendsAQueuedPostOnce() throws Exception {
        List<String> reported = new ArrayList<String>();
        StateMachine machine = new StateMachine(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 40 is posted once for each app reported, carrying its RegResponse.
                if (msg.what == 40) reported.add(((RegResponse) msg.obj).token);
            }
        }, RuntimeEnvironment.getApplication());
        AoeStateMachine processor = machine.eventProcessor;
        AoeConfig.setDesKey(null); // the answers' bodies are not wrapped
        processor.stateHolder.setState(2); // connecting: registrations and posts wait
        processor.addEventQueue(PayloadFactory.newMapPayload(3, "A"));
        processor.addEventQueue(PayloadFactory.newMapPayload(3, "B"));
        MapPayload post = (MapPayload) PayloadFactory.newMapPayload(11, "A");
        post.data = "ping".getBytes();
        processor.addEventQueue(post);
        RegRequest register = new RegRequest();
        register.sequence = 9;
        register.eventType = 14;
        register.appIds = "A,B";
        // The request goes straight into the static sending queue, as if already sent, so answers
        // with seq 9 match it.
        Field queue = AoeStateMachine.class.getDeclaredField("sendingQueue");
        queue.setAccessible(true);
        ArrayList<?> sending = (ArrayList<?>) queue.get(null);
        ((List<Object>) sending).add(register);
        for (int answer = 0; answer < 2; answer++) {
            // These are two identical answers to seq 9, and the second must neither report the
            // apps again nor resend the post. "200 OK" plus 26 NUL chars puts "TOKEN:" at char 32.
            processor.addEventQueue(frame(2, 9, "200 OK" + new String(new char[26]) + "TOKEN: (A,ta);(B,tb)\r\nHB: \r\n"));
        }
        // Each event is handled in turn until none remain, including any that handling adds.
        while (!processor.getEventQueue().isEmpty()) {
            processor.handleEvent();
        }
        // This runs the handler messages posted during handling so that reported is filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(machine.isConnected());
        assertEquals(Arrays.asList("(A,ta)", "(B,tb)"), reported);
        assertEquals(1, sending.stream().filter(r -> r instanceof PostRequest).count());
        // A copy is iterated because removal changes the list. The static queue is shared by every
        // machine and must be left empty.
        for (Object request : new ArrayList<Object>(sending)) {
            processor.removeFromSendingQueue((BaseRequest) request); // cancels the post's timeout
        }
        processor.stopHbTimer();
    }

    /**
     * This records each connect result's error code. The list is synchronized because until()
     * polls it while results are added.
     */
    static class Link implements SocketCallback {
        final List<Integer> connects = Collections.synchronizedList(new ArrayList<Integer>());
        final SocketThread thread = new SocketThread(this, RuntimeEnvironment.getApplication());
        public void onConnectResult(String addr, int port, int type, int error) { connects.add(error); }
        public void onSendResult(byte[] data, int seq, int error) { }
        public void onDataReceived(byte[] data) { }
        public void onSocketClosed() { }

        void connect(int port, int type) throws Exception {
            // connect returns before its result, and waiting for one more entry ties the result to
            // this call.
            int before = connects.size();
            thread.connect("127.0.0.1", port, type);
            until(() -> connects.size() > before);
        }
    }

    @Test
    public void aPlainLinkConnectsAfterAFailedConnectAndATlsLinkShowsItsKey() throws Exception {
        Link link = new Link();
        int closed;
        // Port 0 gives a free port, which is closed at once so nothing listens there and the first
        // connect fails.
        try (ServerSocket gone = new ServerSocket(0)) {
            closed = gone.getLocalPort();
        }
        link.connect(closed, 1);
        // The backlog lets the link's connect complete with no accept.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            link.connect(server.getLocalPort(), 1); // no disconnect in between
            assertEquals(Arrays.asList(4098, 4096), link.connects);
        }
        link.thread.disconnect(true);

        // a TLS server that asks for the client's certificate (the app's own key, which its trust store holds)
        char[] password = "KEYSTORE_PASSWORD".toCharArray();
        KeyStore key = KeyStore.getInstance("BKS");
        key.load(new FileInputStream("src/main/assets/users_key.keystore"), password);
        KeyStore trust = KeyStore.getInstance("BKS");
        trust.load(new FileInputStream("src/main/assets/users_trust.bks"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, password);
        TrustManagerFactory trusts = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusts.init(trust);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trusts.getTrustManagers(), null);
        try (SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            server.setNeedClientAuth(true);
            // accept and reads give up after 20 seconds rather than hang the test.
            server.setSoTimeout(20000);
            link.connect(server.getLocalPort(), 16);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(20000);
                link.thread.send("hi".getBytes(), 1);
                byte[] read = new byte[2];
                new DataInputStream(peer.getInputStream()).readFully(read);
                assertEquals("hi", new String(read));
            }
        }
        link.thread.disconnect(true);
    }

    @Test
    public void aDisconnectWhileAReadIsHandedOnEndsTheReceiverWithoutACrash() throws Exception {
        Link link = new Link();
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread receiver;
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            link.connect(server.getLocalPort(), 1);
            try (Socket peer = server.accept()) {
                synchronized (link.thread) { // the receiver, having read, waits here to hand the data on
                    // One byte gives the receiver something to read, so it reaches this lock and
                    // blocks.
                    peer.getOutputStream().write(1);
                    until(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                            t.getClass().getSimpleName().equals("SocketReceiver") && t.getState() == Thread.State.BLOCKED));
                    receiver = Thread.getAllStackTraces().keySet().stream().filter(t ->
                            t.getClass().getSimpleName().equals("SocketReceiver") && t.getState() == Thread.State.BLOCKED).findFirst().get();
                    // The handler is set before the disconnect so anything the receiver throws on
                    // waking is caught.
                    receiver.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
                    // The disconnect runs while the receiver is still blocked, and it wakes only
                    // when this block exits.
                    link.thread.disconnect(true);
                }
                receiver.join(20000);
            }
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aTimerStartedAgainAfterACancelFiresAndACancelledTimerLeavesNoReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        List<CallbackTimer> fired = new ArrayList<CallbackTimer>();
        CallbackTimer timer = new CallbackTimer(fired::add, 5, TimeUnit.SECONDS, false, app);
        // After start, cancel, start, the restart must schedule an alarm again despite the cancel.
        timer.start();
        timer.cancel();
        timer.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the first scheduled alarm must fire the timer exactly once.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(timer), fired);
        timer.cancel();
        // After cancel, no receiver for a TimeOut action may stay registered.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().getAction(0).startsWith("TimeOut")).count());
    }
}
