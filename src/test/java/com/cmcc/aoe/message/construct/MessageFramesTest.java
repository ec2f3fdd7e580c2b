package com.cmcc.aoe.message.construct;

import com.cmcc.aoe.data.AoeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.push.PushServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The client's frames as the replacement push server reads them, and its answers as the client parses them. */
@RunWith(RobolectricTestRunner.class)
public class MessageFramesTest {
    @Test
    public void dnsKeyAndRegisterAnswersParse() throws Exception {
        try (PushServer server = new PushServer("127.0.0.1:8080")) {
            FlaggedRequest dnsRequest = new FlaggedRequest();
            dnsRequest.sequence = 7;
            dnsRequest.description = "lid1";
            AddressRequest dns = (AddressRequest) MessageParser.parseDnsRsp(
                    server.dnsAnswer(new String(AoeMessageBuilder.createDnsRegMessage(dnsRequest), "UTF-8")));
            assertEquals(200, dns.index);
            assertEquals(7, dns.sequence);
            assertEquals("127.0.0.1", dns.url);
            assertEquals("127.0.0.1:8080", dns.ipAddress);
            assertTrue(dns.port > 0 && dns.protocol > 0);
            // a SIM (TYPE 1) without an IMSI is refused
            dnsRequest.enabled = true;
            dnsRequest.label = "";
            assertEquals(406, ((AddressRequest) MessageParser.parseDnsRsp(
                    server.dnsAnswer(new String(AoeMessageBuilder.createDnsRegMessage(dnsRequest), "UTF-8")))).index);

            ParamRequest keyRequest = new ParamRequest();
            keyRequest.priority = 15;
            keyRequest.sequence = 8;
            keyRequest.host = "lid1";
            keyRequest.secure = true;
            keyRequest.path = "4600012345";
            byte[] keyFrame = AoeMessageBuilder.createSslAoiPassMessage(keyRequest);
            assertEquals(keyFrame.length - 12, MessageParser.getBodyLength(keyFrame));
            ByteRequest key = (ByteRequest) MessageParser.parsePassRsp(server.keyAnswer(keyFrame));
            assertEquals(200, key.index);
            assertEquals(8, key.sequence);
            assertEquals(8, key.body.length);
            assertEquals("127.0.0.1", key.tag);

            AoeConfig.setDesKey(key.body);
            ConnectRequest register = new ConnectRequest();
            register.priority = 1;
            register.sequence = 9;
            register.host = "lid1";
            register.detail = "A,pkg+B";
            register.code = "UA: AOIP=1.0";
            CredentialRequest answer = (CredentialRequest) MessageParser.parseMessage(
                    server.aoiAnswer(AoeMessageBuilder.createRegMessageFromAoe(register)));
            assertEquals(200, answer.index);
            assertEquals(9, answer.sequence);
            assertEquals("(A," + server.token("lid1", "A") + ");(B," + server.token("lid1", "B") + ")", answer.username);
            assertEquals(String.valueOf(PushServer.HEARTBEAT), answer.realm);
            // a device that got no key registers with a bad status
            register.host = "lid2";
            assertEquals(406, ((CredentialRequest) MessageParser.parseMessage(
                    server.aoiAnswer(AoeMessageBuilder.createRegMessageFromAoe(register)))).index);
            AoeConfig.setDesKey(null);
        }
    }
}
