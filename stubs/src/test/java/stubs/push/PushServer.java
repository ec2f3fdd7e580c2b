// Replacement for the push SDK's servers (com.cmcc.aoe, PUSH.md section 4): the address (DNS)
// server, the TLS key server and the AOI push server, all on 127.0.0.1. It issues a DES key per
// device and a token per device and app, answers heartbeats, posts and push states, pushes notify
// and bye frames down a device's AOI link, and serves the tag and statistics-log uploads (HTTP, on
// the ReplacementServer). Switched to SMS registration, it knows a device only from its registration
// SMS, which it answers with a wake-up data SMS. Its TLS key is the one in the app's assets
// (users_key.keystore; the app trusts it through users_trust.bks).
package stubs.push;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import stubs.ReplacementServer;

public class PushServer implements Closeable {
    public static final String KEYSTORE = "src/main/assets/users_key.keystore";
    public static final String PASSWORD = "KEYSTORE_PASSWORD";
    public static final int HEARTBEAT = 270; // seconds, handed to registered devices
    public static final int WAKE_PORT = 16001; // the port of its wake-up data SMS
    private static final String OK = "{\"code\":200,\"message\":\"OK\"}";

    private final String logHost;
    private final ServerSocket dns;
    private final ServerSocket key;
    private final ServerSocket aoi;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> keys = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Map<String, OutputStream> links = new ConcurrentHashMap<String, OutputStream>();
    private final AtomicInteger mseq = new AtomicInteger();
    private final Set<String> smsDevices = ConcurrentHashMap.newKeySet(); // LIDs named by registration SMS
    /** When set, a device must register by SMS first: the DNS answers 406 to a LID no registration SMS named. */
    public volatile boolean smsRegistration;
    /** What devices sent on the AOI link: "1 accepted ids", "3" (heartbeat), "6 code"/"10 code"
     * (answers to notify and bye), "7 post"/"11 push state" (opened). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Each app's tags (HTTP /self_help/aoe/tags) and the statistics lines (/self_help/aoe/log). */
    public final Map<String, Set<String>> tags = new ConcurrentHashMap<String, Set<String>>();
    public final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());

    /** logHost is what the DNS answer names as LOGURL, the host of the SDK's HTTP uploads. */
    public PushServer(String logHost) throws Exception {
        this.logHost = logHost;
        InetAddress local = InetAddress.getByName("127.0.0.1");
        KeyStore store = KeyStore.getInstance("BKS");
        store.load(new FileInputStream(KEYSTORE), PASSWORD.toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        dns = new ServerSocket(0, 50, local);
        key = tls.getServerSocketFactory().createServerSocket(0, 50, local);
        aoi = new ServerSocket(0, 50, local);
        serve(dns, 0);
        serve(key, 1);
        serve(aoi, 2);
        ReplacementServer.route("/self_help/aoe/tags", (q, b) -> tags(JSON.parseObject(new String(b, StandardCharsets.UTF_8))));
        ReplacementServer.route("/self_help/aoe/log", (q, b) -> {
            logLines.addAll(Arrays.asList(new String(b, StandardCharsets.UTF_8).split("\r\n")));
            return OK;
        });
    }

    public int dnsPort() {
        return dns.getLocalPort();
    }

    /** The token issued to a device (LID) for an app, or null. */
    public String token(String lid, String appId) {
        return tokens.get(lid + "/" + appId);
    }

    private void serve(final ServerSocket server, final int link) {
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    final Socket socket = server.accept();
                    Thread connection = new Thread(() -> talk(socket, link));
                    connection.setDaemon(true);
                    connection.start();
                } catch (IOException e) { // closed
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    // The DNS link is one unframed request (at most 1024 bytes); the others carry frames.
    private void talk(Socket socket, int link) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            if (link == 0) {
                byte[] request = new byte[1024];
                int n;
                while ((n = in.read(request)) > 0) { // each request, until the client moves on
                    out.write(dnsAnswer(new String(request, 0, n, StandardCharsets.UTF_8)));
                }
                return;
            }
            DataInputStream frames = new DataInputStream(in);
            String lid = null;
            while (true) {
                byte[] header = new byte[12];
                frames.readFully(header);
                byte[] frame = Arrays.copyOf(header, 12 + ByteBuffer.wrap(header, 8, 4).getInt());
                frames.readFully(frame, 12, frame.length - 12);
                if (link == 2 && frame[3] == 1) {
                    lid = cString(frame, 13);
                    links.put(lid, out);
                }
                byte[] answer = link == 1 ? keyAnswer(frame) : aoiAnswer(frame, lid);
                if (answer != null) {
                    write(out, answer);
                }
            }
        } catch (Exception e) { // the client went away
        }
    }

    /** REG request: 200 with this server's addresses, or 406 without a LID (or IMSI for TYPE 1) or a needed registration SMS. */
    public byte[] dnsAnswer(String request) {
        Map<String, String> headers = headers(request);
        boolean valid = request.startsWith("REG AOP/1.0\r\n") && !"".equals(headers.getOrDefault("LID", ""))
                && ("0".equals(headers.get("TYPE")) || !"".equals(headers.getOrDefault("IMSI", "")))
                && (!smsRegistration || smsDevices.contains(headers.get("LID")));
        String answer = "REGRSP AOP/1.0 " + (valid ? 200 : 406) + "\r\nMSEQ: " + headers.get("MSEQ") + "\r\n";
        if (valid) {
            answer += "AOI: IP=127.0.0.1;PORT=" + aoi.getLocalPort() + ";SSLPORT=" + key.getLocalPort()
                    + ";LOGURL=" + logHost + "\r\n";
        }
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    /** Key request (type 15, "[SIM flag][LID]\0[IMSI\0]"): a new DES key for the LID and the CS address. */
    public byte[] keyAnswer(byte[] frame) {
        String lid = cString(frame, 13);
        if (frame[3] != 15 || lid.isEmpty()) {
            return frame(16, frame, code(406));
        }
        byte[] desKey = new byte[8];
        for (int i = 0; i < 8; i++) {
            desKey[i] = (byte) (1 + random.nextInt(255));
        }
        keys.put(lid, desKey);
        byte[] body = Arrays.copyOf(code(200), 32 + 8 + 1 + 16);
        System.arraycopy(desKey, 0, body, 32, 8);
        byte[] cs = "127.0.0.1".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(cs, 0, body, 41, cs.length);
        return frame(16, frame, body);
    }

    /** Frames on the AOI link of device lid (null before it registers); null for frames it does not answer. */
    public byte[] aoiAnswer(byte[] frame, String lid) throws Exception {
        switch (frame[3]) {
        case 1:
            return register(frame);
        case 3:
            received.add("3");
            return frame(4, frame, new byte[0]);
        case 7:
        case 11: {
            String text = new String(des(Cipher.DECRYPT_MODE, keys.get(lid), Arrays.copyOfRange(frame, 12, frame.length)),
                    StandardCharsets.UTF_8);
            received.add(frame[3] + " " + text);
            // 200 when the post's DstAPPID, or each app of a push state, holds a token on the device
            Matcher apps = Pattern.compile(frame[3] == 7 ? "DstAPPID: (.*)\r\n" : "\\((.*?),").matcher(text);
            boolean known = true;
            while (apps.find()) {
                known &= tokens.containsKey(lid + "/" + apps.group(1));
            }
            return frame(frame[3] + 1, frame, code(known ? 200 : 404));
        }
        default:
            received.add(frame[3] + " " + cString(frame, 12));
            return null;
        }
    }

    /**
     * A registration SMS from a phone ("ZCAOI:LID=x;IMSI=y", sent to this server's number): the device is
     * known from now on, and the answer is the data SMS that wakes it, an SMS-DELIVER PDU (3GPP TS 23.040)
     * from that number to WAKE_PORT carrying the LID; null for other texts.
     */
    public byte[] sms(String number, String text) {
        Matcher sms = Pattern.compile("ZCAOI:LID=(.+);IMSI=(.*)").matcher(text);
        if (!sms.matches()) {
            return null;
        }
        smsDevices.add(sms.group(1));
        byte[] data = sms.group(1).getBytes(StandardCharsets.US_ASCII);
        ByteBuffer pdu = ByteBuffer.allocate(21 + (number.length() + 1) / 2 + data.length);
        pdu.put(new byte[] {0, 0x44, (byte) number.length(), (byte) 0x81}); // no SMSC; deliver with a user data header
        for (int i = 0; i < number.length(); i += 2) { // the digits as swapped semi-octets, F-filled
            pdu.put((byte) ((i + 1 < number.length() ? number.charAt(i + 1) - '0' : 15) << 4 | number.charAt(i) - '0'));
        }
        pdu.put(new byte[] {0, 4}); // protocol id, 8-bit data
        for (String field : new SimpleDateFormat("yy MM dd HH mm ss").format(new Date()).split(" ")) {
            pdu.put((byte) (field.charAt(1) - '0' << 4 | field.charAt(0) - '0'));
        }
        pdu.put((byte) 0).put((byte) (7 + data.length)).put(new byte[] {6, 5, 4}).putShort((short) WAKE_PORT).putShort((short) WAKE_PORT);
        return pdu.put(data).array();
    }

    /** Pushes a notify (type 5) down the device's link; property is the Deliver-Property JSON (none for type 1). */
    public void notify(String lid, String appId, String msgId, int deliverType, String property, String content) throws Exception {
        String text = "SRC: APPID=push\r\nDstAPPID: " + appId + "\r\nMSGID: " + msgId + "\r\nTaskId: task-" + msgId
                + "\r\nDeliver-Type: " + deliverType + "\r\n" + (property == null ? "" : "Deliver-Property: " + property + "\r\n")
                + "\r\n" + content;
        push(lid, 5, des(Cipher.ENCRYPT_MODE, keys.get(lid), text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Sends bye (type 9): the device answers 10 and closes the link. */
    public void bye(String lid) throws Exception {
        push(lid, 9, new byte[0]);
    }

    private void push(String lid, int type, byte[] body) throws IOException {
        write(links.get(lid), frame(type, ByteBuffer.allocate(8).putInt(4, mseq.incrementAndGet()).array(), body));
    }

    private static void write(OutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    // {"appid", "action": ADD or DEL, "tags": [...]} changes the app's tag set
    private String tags(JSONObject request) {
        Set<String> set = tags.computeIfAbsent(request.getString("appid"), k -> new TreeSet<String>());
        List<String> items = request.getJSONArray("tags").toJavaList(String.class);
        if ("ADD".equals(request.getString("action"))) {
            set.addAll(items);
        } else if ("DEL".equals(request.getString("action"))) {
            set.removeAll(items);
        } else {
            return "{\"code\":400,\"message\":\"action\"}";
        }
        return OK;
    }

    // "[SIM flag][LID]\0" then DES("[IMSI: x\r\n]APN: x\r\nACCEPTED: ids\r\nUA: ...\r\n\r\n");
    // answers a token for each accepted app id ("x+id" counts as id), or 406 for an unknown LID.
    private byte[] register(byte[] frame) throws Exception {
        String lid = cString(frame, 13);
        byte[] desKey = keys.get(lid);
        if (desKey == null) {
            return frame(2, frame, code(406));
        }
        int start = 13 + lid.getBytes(StandardCharsets.UTF_8).length + 1;
        String text = new String(des(Cipher.DECRYPT_MODE, desKey, Arrays.copyOfRange(frame, start, frame.length)),
                StandardCharsets.UTF_8);
        String accepted = headers(text).get("ACCEPTED");
        received.add("1 " + accepted);
        StringBuilder issued = new StringBuilder();
        for (String id : accepted == null ? new String[0] : accepted.split(",")) {
            String appId = id.substring(id.indexOf('+') + 1).trim();
            if (!appId.isEmpty()) {
                String token = tokens.computeIfAbsent(lid + "/" + appId, k -> Long.toHexString(random.nextLong()));
                issued.append(issued.length() > 0 ? ";" : "").append('(').append(appId).append(',').append(token).append(')');
            }
        }
        String answer = "TOKEN: " + issued + "\r\nVERURL: http://" + logHost + "/self_help/aoe/version\r\nHB: " + HEARTBEAT + "\r\n";
        byte[] sealed = des(Cipher.ENCRYPT_MODE, desKey, answer.getBytes(StandardCharsets.UTF_8));
        byte[] body = Arrays.copyOf(code(200), 32 + sealed.length);
        System.arraycopy(sealed, 0, body, 32, sealed.length);
        return frame(2, frame, body);
    }

    /** A frame of the given type answering a request frame (same MSEQ). */
    static byte[] frame(int type, byte[] request, byte[] body) {
        return ByteBuffer.allocate(12 + body.length).put(new byte[] {1, 0, 0, (byte) type})
                .put(request, 4, 4).putInt(body.length).put(body).array();
    }

    static byte[] code(int code) {
        return Arrays.copyOf((code + (code == 200 ? " OK" : " Error")).getBytes(StandardCharsets.UTF_8), 32);
    }

    static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher.doFinal(data);
    }

    private static String cString(byte[] data, int from) {
        int end = from;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, from, end - from, StandardCharsets.UTF_8);
    }

    private static Map<String, String> headers(String text) {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    @Override
    public void close() throws IOException {
        dns.close();
        key.close();
        aoi.close();
    }
}
