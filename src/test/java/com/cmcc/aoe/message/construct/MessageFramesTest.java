package com.cmcc.aoe.message.construct;

import android.util.Base64;

import com.cmcc.aoe.data.AoeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import stubs.push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The client's frames as the replacement push server reads them, and its answers as the client parses them. */
@RunWith(RobolectricTestRunner.class)
public class MessageFramesTest {
    @Test
    public void dnsKeyAndRegisterAnswersParse() throws Exception {
        // This address comes back in the DNS answer as the log host.
        try (PushServer server = new PushServer("127.0.0.1:8080")) {
            DnsRegRequest dnsRequest = new DnsRegRequest();
            // The sequence must be echoed in the answer, which is how an answer is matched to its
            // request.
            dnsRequest.sequence = 7;
            dnsRequest.lid = "lid1";
            DnsRegResponse dns = (DnsRegResponse) MessageParser.parseDnsRsp(
                    server.dnsAnswer(new String(AoeMessageBuilder.createDnsRegMessage(dnsRequest), "UTF-8")));
            assertEquals(200, dns.rspCode);
            assertEquals(7, dns.sequence);
            assertEquals("127.0.0.1", dns.aoiIp);
            assertEquals("127.0.0.1:8080", dns.logHost);
            // Only that the ports are positive is checked; their values are the server's choice.
            assertTrue(dns.port > 0 && dns.sslPort > 0);
            // a SIM (TYPE 1) without an IMSI is refused
            dnsRequest.hasPhoneCard = true;
            dnsRequest.imsi = "";
            assertEquals(406, ((DnsRegResponse) MessageParser.parseDnsRsp(
                    server.dnsAnswer(new String(AoeMessageBuilder.createDnsRegMessage(dnsRequest), "UTF-8")))).rspCode);

            PassRequest keyRequest = new PassRequest();
            keyRequest.msgType = 15;
            keyRequest.sequence = 8;
            keyRequest.lid = "lid1";
            keyRequest.hasPhoneCard = true;
            keyRequest.imsi = "4600012345";
            byte[] keyFrame = AoeMessageBuilder.createSslAoiPassMessage(keyRequest);
            // A frame is a 12-byte header followed by the body, so the body length is the total
            // minus 12. The header is a 4-byte lead, an int and the body length, as built for the
            // notify frame below.
            assertEquals(keyFrame.length - 12, MessageParser.getBodyLength(keyFrame));
            PassResponse key = (PassResponse) MessageParser.parsePassRsp(server.keyAnswer(keyFrame));
            assertEquals(200, key.rspCode);
            assertEquals(8, key.sequence);
            // 8 bytes, the DES key size that setDesKey is given next.
            assertEquals(8, key.desKey.length);
            assertEquals("127.0.0.1", key.csIp);

            // The register frame is built with this key, so it must be set before
            // createRegMessageFromAoe.
            AoeConfig.setDesKey(key.desKey);
            RegRequest register = new RegRequest();
            register.msgType = 1;
            register.sequence = 9;
            register.lid = "lid1";
            // The answer holds tokens for A and B, so the part before '+' is not part of the
            // second id.
            register.appIds = "A,pkg+B";
            register.userAgent = "UA: AOIP=1.0";
            RegResponse answer = (RegResponse) MessageParser.parseMessage(
                    server.aoiAnswer(AoeMessageBuilder.createRegMessageFromAoe(register), null));
            assertEquals(200, answer.rspCode);
            assertEquals(9, answer.sequence);
            assertEquals("(A," + server.token("lid1", "A") + ");(B," + server.token("lid1", "B") + ")", answer.token);
            assertEquals(String.valueOf(PushServer.HEARTBEAT), answer.heartbeat);
            // a device that got no key registers with a bad status
            register.lid = "lid2";
            assertEquals(406, ((RegResponse) MessageParser.parseMessage(
                    server.aoiAnswer(AoeMessageBuilder.createRegMessageFromAoe(register), null))).rspCode);
            // Cleared so that later tests start without a key.
            AoeConfig.setDesKey(null);
        }
    }

    /**
     * NO_WRAP keeps long values free of newlines inside the JSON string.
     */
    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    // msgtype image text ring vibrate url title type content openPage appName
    static String read(int deliverType, String json) throws Exception {
        NotiProperty p = MessageParser.parseNotiProperty(deliverType, json);
        // Null fields print as "null", so a missing field shows in the compared string.
        return p == null ? null : p.msgType + " " + p.image + " " + p.text + " " + p.ring + " " + p.vibrate + " " + p.url
                + " " + p.title + " " + p.type + " " + p.content + " " + p.openPage + " " + p.appName;
    }

    @Test
    public void notifyPropertiesAreReadByDeliverType() throws Exception {
        String common = "\"isRing\":true,\"isVibrate\":false,\"Text\":\"" + b64("Hi") + "\"";
        String url = "\"URL\":\"" + b64("http://a.example/p") + "\"";
        // Text unless msgtype 1 (then image); URL for 3 and 5; title and type for 5; content for 4; openPage for 2
        assertEquals("0 null Hi true false null null 0 null a.B News",
                read(2, "{" + common + ",\"openPage\":\"a.B\",\"appname\":\"" + b64("News") + "\"," + url + "}"));
        assertEquals("0 null Hi true false http://a.example/p null 0 null null null", read(3, "{" + common + "," + url + "}"));
        // With msgtype 1, image is read instead of Text, so the expected text is null.
        assertEquals("1 http://a.example/i.png null true false null null 0 C null null", read(4, "{\"msgtype\":1,\"image\":\""
                + b64("http://a.example/i.png") + "\",\"isRing\":true,\"isVibrate\":false,\"content\":\"" + b64("C") + "\"}"));
        assertEquals("0 null Hi true false http://a.example/p T 2 null null null",
                read(5, "{" + common + ",\"title\":\"" + b64("T") + "\",\"type\":2," + url + "}"));
        // type 6 reads only the URL
        assertEquals("0 null null false false http://a.example/p null 0 null null null", read(6, "{" + url + "}"));
        // a missing field or a body that is not JSON gives no property
        assertNull(read(5, "{" + common + "," + url + "}"));
        assertNull(read(3, "{" + url + "}"));
        assertNull(read(2, "not json"));
    }

    @Test
    public void aNotifyTheKeyCannotOpenIsAnsweredWithAnErrorAndTheParsedFramesLeaveNoThreads() throws Exception {
        byte[] body = "MSGID: m1\r\n\r\nhi".getBytes("UTF-8"); // not wrapped with the device's key
        byte[] notify = ByteBuffer.allocate(12 + body.length).put(new byte[] {1, 0, 0, 5}).putInt(3).putInt(body.length).put(body).array();
        // Any 8-byte key will do, as long as the body was not encrypted with it.
        AoeConfig.setDesKey("12345678".getBytes());
        // Taken before the loop: 50 parses must not leave 50 threads behind.
        int threads = Thread.activeCount();
        for (int i = 0; i < 50; i++) {
            // Every parse of the frame gives error code 401, not a thrown exception.
            assertEquals(401, ((NotifyMessage) MessageParser.parseMessage(notify)).errorCode);
        }
        // Allows other threads to come and go, but not one per parse.
        assertTrue(Thread.activeCount() < threads + 50);
        AoeConfig.setDesKey(null);
    }
}
