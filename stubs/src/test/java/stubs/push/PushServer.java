// Replacement for the push SDK's servers (com.cmcc.aoe, PUSH.md section 4): the address (DNS)
// server, the TLS key server and the AOI push server, all on 127.0.0.1. It issues a DES key per
// device and a token per device and app, and answers heartbeats. Its TLS key is the one in the
// app's assets (users_key.keystore; the app trusts it through users_trust.bks).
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushServer implements Closeable {
    public static final String KEYSTORE = "src/main/assets/users_key.keystore";
    public static final String PASSWORD = "KEYSTORE_PASSWORD";
    public static final int HEARTBEAT = 270; // seconds, handed to registered devices

    private final String logHost;
    private final ServerSocket dns;
    private final ServerSocket key;
    private final ServerSocket aoi;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> keys = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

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
                int n = in.read(request);
                if (n > 0) {
                    out.write(dnsAnswer(new String(request, 0, n, StandardCharsets.UTF_8)));
                }
                while (in.read(request) > 0) { // until the client moves on
                }
                return;
            }
            DataInputStream frames = new DataInputStream(in);
            while (true) {
                byte[] header = new byte[12];
                frames.readFully(header);
                byte[] frame = Arrays.copyOf(header, 12 + ByteBuffer.wrap(header, 8, 4).getInt());
                frames.readFully(frame, 12, frame.length - 12);
                byte[] answer = link == 1 ? keyAnswer(frame) : aoiAnswer(frame);
                if (answer != null) {
                    out.write(answer);
                    out.flush();
                }
            }
        } catch (Exception e) { // the client went away
        }
    }

    /** REG request: 200 with this server's addresses, or 406 without a LID (or IMSI for TYPE 1). */
    public byte[] dnsAnswer(String request) {
        Map<String, String> headers = headers(request);
        boolean valid = request.startsWith("REG AOP/1.0\r\n") && !"".equals(headers.getOrDefault("LID", ""))
                && ("0".equals(headers.get("TYPE")) || !"".equals(headers.getOrDefault("IMSI", "")));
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

    /** Frames on the AOI link: register (1) and heartbeat (3); null for frames it does not answer. */
    public byte[] aoiAnswer(byte[] frame) throws Exception {
        switch (frame[3]) {
        case 1:
            return register(frame);
        case 3:
            return frame(4, frame, new byte[0]);
        default:
            return null;
        }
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
