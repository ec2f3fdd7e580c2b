/*
 * Turns frames received from the server into message objects. Binary frames share a 12-byte
 * header: bytes 0–2 a version, byte 3 a method code that parseMessage dispatches on, bytes 4–7 a
 * sequence number and bytes 8–11 a declared body length, both read with ByteUtils.bytesToInt.
 * Bodies hold either fixed-offset fields (pass response) or CRLF-separated "name: value" text,
 * which is first DES-decrypted with AoeConfig.getDesKey whenever AoeUtils.hasDesKey is true. A
 * text DNS response and JSON notification properties have their own parsers. Every method is
 * static and the class holds no fields.
 */
package com.cmcc.aoe.message.construct;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ByteUtils;
import com.cmcc.aoe.data.DesCipher;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

public class MessageParser {

    /**
     * Expects a text reply whose first line is "REGRSP <version> <code>", followed by "name:
     * value" lines. For example, "REGRSP <AOP_VERSION> 200\r\nMSEQ: 7\r\nAOI: IP=x;PORT=80" yields
     * rspCode 200, sequence 7, aoiIp "x" and port 80. It returns null when there are fewer than
     * two lines, fewer than three tokens on the first line, or a wrong keyword or version. A
     * non-numeric code, sequence or port throws NumberFormatException to the caller.
     */
    public static BaseRequest parseDnsRsp(byte[] aContent) throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parserDNSRspMessage start");
        String tmpContent = new String(aContent, "UTF-8");
        AoeLog.debug("AOEMSGPARSE", "content = " + tmpContent);
        // String.split drops trailing empty strings, so a reply ending in CRLF does not add an
        // empty last element.
        String[] contents = tmpContent.split("\r\n");
        AoeLog.debug("AOEMSGPARSE", "contents size = " + contents.length);
        if (contents != null && contents.length > 1) {
            String[] firstLines = contents[0].split(" ");
            if (firstLines != null && firstLines.length > 2) {
                // The keyword and AoeConfig.AOP_VERSION must both match exactly; a well-formed
                // first line with another version still gives null.
                if (!firstLines[1].equals(AoeConfig.AOP_VERSION) || !firstLines[0].equals("REGRSP")) {
                    AoeLog.info("AOEMSGPARSE", "parserDNSRspMessage=null end");
                    return null;
                }
                DnsRegResponse msg = new DnsRegResponse();
                msg.msgType = 21;
                msg.rspCode = Integer.valueOf(firstLines[2]);
                AoeLog.debug("AOEMSGPARSE", "msg.mRspCode = " + msg.rspCode);
                for (int i = 1; i < contents.length; i++) {
                    AoeLog.debug("AOEMSGPARSE", "contents[i] = " + contents[i]);
                    if (contents[i] != null && contents[i].length() > 0) {
                        // The limit of 2 keeps any later colons inside the value. A line named
                        // MSEQ or AOI must contain a colon, since data[1] is read without a length
                        // check.
                        String[] data = contents[i].split(":", 2);
                        if (data[0].equals("MSEQ")) {
                            msg.sequence = Integer.valueOf(data[1].trim());
                        }
                        if (data[0].equals("AOI")) {
                            // The AOI value is a semicolon-separated list of KEY=VALUE pairs; keys
                            // match case-sensitively with no trimming of each pair, and a repeated
                            // key overwrites the earlier value.
                            String[] aois = data[1].trim().split(";");
                            for (int j = 0; j < aois.length; j++) {
                                String[] netData = aois[j].split("=");
                                if (netData[0].equals("IP")) {
                                    msg.aoiIp = netData[1];
                                }
                                if (netData[0].equals("PORT")) {
                                    msg.port = Integer.valueOf(netData[1]);
                                }
                                if (netData[0].equals("SSLPORT")) {
                                    msg.sslPort = Integer.valueOf(netData[1]);
                                }
                                if (netData[0].equals("LOGURL")) {
                                    msg.logHost = netData[1];
                                }
                            }
                        }
                    }
                }
                AoeLog.info("AOEMSGPARSE", "parserDNSRspMessage end");
                return msg;
            }
        }
        AoeLog.info("AOEMSGPARSE", "parserDNSRspMessage=null end");
        return null;
    }

    /**
     * aRegMethod selects which JSON fields are read. For 6, only a Base64 "URL" is decoded. For
     * any other value it reads msgtype, then "image" (msgtype 1) or "Text", plus isRing and
     * isVibrate and an optional appname. Methods 3 and 5 also read URL, 5 reads title and type, 4
     * reads content, and 2 reads openPage. Every string except openPage is Base64-decoded and then
     * read as UTF-8. A required key that is missing or has the wrong type ends in a null result.
     */
    public static NotiProperty parseNotiProperty(int aRegMethod, String aContent)
            throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parseNotiMsgProperty start");
        NotiProperty property = new NotiProperty();
        try {
            JSONObject tmpJson = new JSONObject(aContent);
            if (aRegMethod == 6) {
                byte[] tmpUrl = Base64.decode(tmpJson.getString("URL"), Base64.DEFAULT);
                property.url = new String(tmpUrl, "UTF-8");
                AoeLog.debug("AOEMSGPARSE", "property.mUrl = " + property.url);
            } else {
                // optInt gives 0 when msgtype is absent, so such messages take the "Text" branch
                // below.
                property.msgType = tmpJson.optInt("msgtype");
                if (property.msgType == 1) {
                    byte[] imageBase64 = Base64.decode(tmpJson.getString("image"), Base64.DEFAULT);
                    // An empty image value is left unset rather than stored as an empty string.
                    if (imageBase64 != null && imageBase64.length > 0) {
                        property.image = new String(imageBase64, "UTF-8");
                        AoeLog.debug("AOEMSGPARSE", "property.mImage = " + property.image);
                    }
                } else {
                    byte[] imageBase64 = Base64.decode(tmpJson.getString("Text"), Base64.DEFAULT);
                    property.text = new String(imageBase64, "UTF-8");
                    AoeLog.debug("AOEMSGPARSE", "property.mText = " + property.text);
                }
                // isRing and isVibrate use getBoolean, so they are required for every method
                // except 6; their absence sends control to the catch block.
                property.ring = tmpJson.getBoolean("isRing");
                AoeLog.debug("AOEMSGPARSE", "property.mIsRing = " + property.ring);
                property.vibrate = tmpJson.getBoolean("isVibrate");
                AoeLog.debug("AOEMSGPARSE", "property.mIsVibrate = " + property.vibrate);

                if (aRegMethod == 3) {
                    byte[] tmpUrl = Base64.decode(tmpJson.getString("URL"), Base64.DEFAULT);
                    property.url = new String(tmpUrl, "UTF-8");
                    AoeLog.debug("AOEMSGPARSE", "property.mUrl = " + property.url);
                }
                if (aRegMethod == 5) {
                    byte[] tmpTitle = Base64.decode(tmpJson.getString("title"), Base64.DEFAULT);
                    property.title = new String(tmpTitle, "UTF-8");
                    property.type = tmpJson.getInt("type");
                    byte[] tmpUrl = Base64.decode(tmpJson.getString("URL"), Base64.DEFAULT);
                    property.url = new String(tmpUrl, "UTF-8");
                }
                if (aRegMethod == 4) {
                    byte[] tmpContent = Base64
                            .decode(tmpJson.getString("content"), Base64.DEFAULT);
                    property.content = new String(tmpContent, "UTF-8");
                    AoeLog.debug("AOEMSGPARSE", "property.mContent = " + property.content);
                }

                if (aRegMethod == 2) {
                    // openPage is taken as plain text, not Base64. org.json's optString returns an
                    // empty string when the key is missing, so the field becomes empty rather than
                    // null.
                    property.openPage = tmpJson.optString("openPage");
                    if (property.openPage != null) {
                        AoeLog.debug("AOEMSGPARSE", "property.mOpenPage = " + property.openPage);
                    }
                }

                // appname is optional and is decoded only when present and non-empty.
                String appName = tmpJson.optString("appname");
                if (appName != null && appName.length() > 0) {
                    byte[] appNameBytes = Base64.decode(appName, Base64.DEFAULT);
                    property.appName = new String(appNameBytes, "UTF-8");
                    AoeLog.debug("AOEMSGPARSE", "property.mAppName = " + property.appName);
                }
            }
        } catch (JSONException e) {
            // Any JSONException discards the partly filled object, so the caller receives null,
            // not a property with some fields missing.
            property = null;
            e.printStackTrace();
            AoeLog.error("AOEMSGPARSE", "Parse noti msg property error, e: " + e);
        }
        AoeLog.info("AOEMSGPARSE", "parseNotiMsgProperty end");
        return property;
    }

    /**
     * The response has a fixed layout after the 12-byte header: a 32-byte block starting at offset
     * 12 whose first 3 bytes are the ASCII response code, an 8-byte key area at offset 44, and
     * from offset 52 optional zero padding followed by an address string. Each field is read only
     * if the bytes that reach it are present. Example: 68 bytes with declared length 56 give
     * availableLen 56, so the code, the key (tempLen 24) and the address area (tempLen 16) are all
     * read.
     */
    public static BaseRequest parsePassRsp(byte[] aMsgContent) throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parserPASSRspMessage start");
        int totalLen = aMsgContent.length;
        PassResponse msgRsp = new PassResponse();
        msgRsp.msgType = 16;
        // More than 8 bytes are needed before bytes 4–7 are copied; shorter input leaves the
        // sequence at its initial value.
        if (totalLen > 8) {
            byte[] maseqBytes = new byte[4];
            for (int i = 0; i < 4; i++) {
                maseqBytes[i] = aMsgContent[4 + i];
            }
            msgRsp.sequence = ByteUtils.bytesToInt(maseqBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ = " + msgRsp.sequence);
        }
        if (totalLen > 12) {
            byte[] lengthBytes = new byte[4];
            for (int i = 0; i < lengthBytes.length; i++) {
                lengthBytes[i] = aMsgContent[i + 8];
            }
            int length = ByteUtils.bytesToInt(lengthBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "length = " + length);
            // Clamping to the bytes actually received keeps later reads inside the array when the
            // header claims more. A negative declared length makes availableLen negative and skips
            // every field below.
            int availableLen = Math.min(length, totalLen - 12);

            // The code is read only when the whole 32-byte block is present. Three non-digit bytes
            // make Integer.valueOf throw NumberFormatException.
            if (availableLen >= 32) {
                byte[] msgRspBytes = new byte[3];
                for (int i = 0; i < msgRspBytes.length; i++) {
                    msgRspBytes[i] = aMsgContent[i + 12];
                }
                msgRsp.rspCode = Integer.valueOf(new String(msgRspBytes, "UTF-8"));
            }
            AoeLog.debug("AOEMSGPARSE", "msg.mRspCode = " + msgRsp.rspCode);
            // tempLen counts the bytes after the 32-byte block, starting at offset 44.
            int tempLen = availableLen - 32;
            if (tempLen >= 8) {
                // key length is the offset of the first zero byte, zero if none is found
                int desKeyLen = 0;
                for (int i = 0; i < tempLen; i++) {
                    if (aMsgContent[44 + i] == 0) {
                        desKeyLen = i;
                        break;
                    }
                }
                // The key is copied only up to the first zero byte. For example, "abcdefgh"
                // followed by a zero gives an 8-byte key, and a zero at offset 44 gives an empty
                // array.
                msgRsp.desKey = new byte[desKeyLen];
                for (int i = 0; i < desKeyLen; i++) {
                    msgRsp.desKey[i] = aMsgContent[44 + i];
                }
                AoeLog.debug("AOEMSGPARSE", "msg.mDESKey length = " + msgRsp.desKey.length);
            }
            // The address area always starts at offset 52, 8 bytes after the key area, however
            // long the key found above was.
            tempLen -= 8;
            if (tempLen >= 16) {
                // Counts leading zero bytes from offset 52; startIndex and the remaining length
                // are both shifted past this padding.
                int emptyLength = 0;
                for (int i = 0; i < tempLen; i++) {
                    if (aMsgContent[52 + i] == 0) {
                        emptyLength++;
                    } else {
                        break;
                    }
                }
                AoeLog.debug("AOEMSGPARSE", "emptyLength:" + emptyLength);
                tempLen -= emptyLength;
                // address length defaults to 16 when no zero terminator is found
                int csAddrLen = 16;
                int startIndex = 52 + emptyLength;
                // At least 16 bytes must remain after the padding. For example, tempLen 20 with 4
                // zero bytes leaves exactly 16, and the address is read from offset 56.
                if (tempLen >= 16) {
                    for (int i = 0; i < tempLen; i++) {
                        if (aMsgContent[startIndex + i] == 0) {
                            csAddrLen = i;
                            break;
                        }
                    }
                    byte[] csAddrBytes = new byte[csAddrLen];
                    for (int i = 0; i < csAddrBytes.length; i++) {
                        csAddrBytes[i] = aMsgContent[startIndex + i];
                    }
                    msgRsp.csIp = new String(csAddrBytes, "UTF-8");
                    AoeLog.debug("AOEMSGPARSE", "msg.mCsAddr = " + msgRsp.csIp);
                }
            } else {
                // With fewer than 16 bytes after the key area, csIp is set to null explicitly. If
                // the padding alone reduces the remainder below 16, the branch above leaves csIp
                // unchanged.
                msgRsp.csIp = null;

            }
        }
        AoeLog.info("AOEMSGPARSE", "parserPASSRspMessage end");
        return msgRsp;
    }

    /**
     * After the 12-byte header and the 32-byte block holding the response code, the rest of the
     * body is decrypted when a DES key is configured, or used as is otherwise. It is then read as
     * CRLF-separated "TOKEN", "VERURL" and "HB" lines. A decryption failure still returns the
     * object with only sequence and code filled.
     */
    public static BaseRequest parseRegRsp(byte[] aMsgContent) throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parserRegRspMessage start:aMsgContent=" + ByteUtils.bytesToHex
                (aMsgContent));
        int totalLen = aMsgContent.length;
        RegResponse regRsp = new RegResponse();
        regRsp.msgType = 2;
        if (totalLen > 8) {
            byte[] maseqBytes = new byte[4];
            for (int i = 0; i < maseqBytes.length; i++) {
                maseqBytes[i] = aMsgContent[4 + i];
            }
            regRsp.sequence = ByteUtils.bytesToInt(maseqBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ = " + regRsp.sequence);
        }
        if (totalLen > 12) {
            byte[] bodyLenBytes = new byte[4];
            for (int i = 0; i < bodyLenBytes.length; i++) {
                bodyLenBytes[i] = aMsgContent[i + 8];
            }
            int bodyLen = ByteUtils.bytesToInt(bodyLenBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "length = " + bodyLen);
            int availableLen = Math.min(bodyLen, totalLen - 12);
            if (availableLen >= 32) {
                byte[] msgRspBytes = new byte[3];
                for (int i = 0; i < msgRspBytes.length; i++) {
                    msgRspBytes[i] = aMsgContent[i + 12];
                }
                regRsp.rspCode = Integer.valueOf(new String(msgRspBytes, "UTF-8"));
            }
            AoeLog.debug("AOEMSGPARSE", "msg.mRspCode = " + regRsp.rspCode);

            // Example: declared length 48 and 60 bytes received give availableLen 48, so 16 bytes
            // are taken from offset 44.
            int desDataLen = availableLen - 32;
            if (desDataLen > 0) {
                byte[] desData = new byte[desDataLen];
                for (int i = 0; i < desData.length; i++) {
                    desData[i] = aMsgContent[44 + i];
                }
                byte[] decryptData = null;
                if (AoeUtils.hasDesKey()) {
                    try {
                        decryptData = DesCipher.desDecrypt(desData, AoeConfig.getDesKey());
                    } catch (Exception e) {
                        AoeLog.debug("AOEMSGCONSTRUCT", "postMsgContent: Exception");
                    }
                } else {
                    decryptData = desData;
                }
                if (decryptData != null) {
                    String msgData = new String(decryptData, "UTF-8");
                    AoeLog.debug("AOEMSGPARSE", "decryptData msgData length= " + msgData.length());
                    String[] bodyStr = msgData.split("\r\n");
                    if (bodyStr != null && bodyStr.length > 0) {
                        for (int i = 0; i < bodyStr.length; i++) {
                            String str = bodyStr[i];
                            if (str.length() > 0) {
                                // The limit of 2 keeps colons inside values such as a URL. Names
                                // are trimmed before comparison, unknown names are ignored, and a
                                // repeated name overwrites the earlier value.
                                String[] contentLines = str.split(":", 2);
                                if (contentLines != null && contentLines.length > 1) {
                                    if (contentLines[0].trim().equals("TOKEN")) {
                                        regRsp.token = contentLines[1].trim();
                                        AoeLog.debug("AOEMSGPARSE", "msg.mToken length = " +
                                                regRsp.token.length());
                                    }
                                    if (contentLines[0].trim().equals("VERURL")) {
                                        regRsp.verUrl = contentLines[1].trim();
                                        AoeLog.debug("AOEMSGPARSE", "msg.mVerUrl = " +
                                                regRsp.verUrl);
                                    }
                                    if (contentLines[0].trim().equals("HB")) {
                                        regRsp.heartbeat = contentLines[1].trim();
                                        AoeLog.debug("AOEMSGPARSE", "msg.mHB = " +
                                                regRsp.heartbeat);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        AoeLog.info("AOEMSGPARSE", "parserRegRspMessage end");
        return regRsp;
    }

    /**
     * Validates a push notification and stores the outcome in errorCode. The codes are 401 for
     * fewer than 13 bytes or a failed decryption, 403 for version bytes other than 1,0,0, 407 for
     * a declared length that does not fit, 408 for a missing or bad Deliver-Type, and 200 when all
     * checks pass. The decrypted body is a block of headers, a blank line, and then the content.
     */
    public static NotifyMessage parseNotify(byte[] aMsgContent) throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parserNotifyMessage start:aMsgContent=" + ByteUtils.bytesToHex
                (aMsgContent));
        NotifyMessage msg = new NotifyMessage();
        msg.msgType = 5;
        int totalLen = aMsgContent.length;
        // 13 bytes means the 12-byte header plus at least one more byte.
        if (totalLen < 13) {
            msg.errorCode = 401;
            AoeLog.error("AOEMSGPARSE", "parserNotifyMessage error: STRUCTURE INVALIDE");
        } else {
            if (aMsgContent[0] != 1 || aMsgContent[1] != 0 || aMsgContent[2] != 0) {
                msg.errorCode = 403;
                AoeLog.error("AOEMSGPARSE", "parserNotifyMessage error: VERSION WRONG");
            } else {
                byte[] maseqBytes = new byte[4];
                for (int i = 0; i < maseqBytes.length; i++) {
                    maseqBytes[i] = aMsgContent[4 + i];
                }
                msg.sequence = ByteUtils.bytesToInt(maseqBytes, 4, false);
                AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ=" + msg.sequence);

                byte[] bodyLenBytes = new byte[4];
                for (int i = 0; i < bodyLenBytes.length; i++) {
                    bodyLenBytes[i] = aMsgContent[i + 8];
                }
                int frameBodyLen = ByteUtils.bytesToInt(bodyLenBytes, 4, false);

                AoeLog.debug("AOEMSGPARSE", "parserNotifyMessage totalLen: " + totalLen);
                AoeLog.debug("AOEMSGPARSE", "parserNotifyMessage encryptedDataLen: " + frameBodyLen);

                // Here an oversized length is rejected instead of clamped as in the other parsers.
                // For example, a 20-byte frame allows at most 8 body bytes.
                if (frameBodyLen < 0 || frameBodyLen > totalLen - 12) {
                    msg.errorCode = 407;
                    AoeLog.error("AOEMSGPARSE", "parserNotifyMessage error: CONTENT LENGTH OVERFLOW");
                    return msg;
                }

                byte[] temp = new byte[frameBodyLen];
                for (int i = 0; i < temp.length; i++) {
                    temp[i] = aMsgContent[i + 12];
                }

                byte[] tempDecrypt = null;
                if (AoeUtils.hasDesKey()) {
                    try {
                        tempDecrypt = DesCipher.desDecrypt(temp, AoeConfig.getDesKey());
                    } catch (Exception e) {
                        AoeLog.debug("AOEMSGCONSTRUCT", "NotifyMsgContent: Exception");
                        msg.errorCode = 401;
                        return msg;
                    }
                } else {
                    tempDecrypt = temp;
                }
                String msgData = new String(tempDecrypt, "UTF-8");

                AoeLog.debug("AOEMSGPARSE", "msgData =" + msgData);

                // The first blank line (CRLF CRLF) separates the headers from the content; without
                // one, the whole text is treated as headers.
                int bodyStartIndex = msgData.indexOf("\r\n\r\n");
                String headerInfo;
                if (bodyStartIndex < 0) {
                    headerInfo = msgData;
                } else {
                    // Keeping bodyStartIndex + 1 characters retains the final "\r" but not its
                    // "\n". The last header therefore has no CRLF, and its end falls back to
                    // length() - 1, the position of that "\r", which is then excluded from the
                    // value.
                    headerInfo = msgData.substring(0, bodyStartIndex + 1);
                }
                // Each header is found by a case-sensitive substring search for its first
                // occurrence anywhere in the header block, not by matching whole lines.
                int srcIndex = headerInfo.indexOf("SRC");
                if (srcIndex != -1) {
                    int srcEndIndex = headerInfo.indexOf("\r\n", srcIndex);
                    if (srcEndIndex == -1) {
                        srcEndIndex = headerInfo.length() - 1;
                    }
                    String src = headerInfo.substring(srcIndex, srcEndIndex);
                    if (src.indexOf("APPID=") != -1) {
                        AoeLog.debug("AOEMSGPARSE", "msgData contain appid=");
                        // The value starts 2 characters after the name, which assumes a ": "
                        // separator, and also skips a leading "APPID=" when the line contains it.
                        // For example, "SRC: APPID=123" yields "123", and "SRC: 123" also yields
                        // "123".
                        msg.src = headerInfo.substring(
                                srcIndex + "SRC".length() + 2 + "APPID=".length(), srcEndIndex);
                    } else {
                        msg.src = headerInfo.substring(srcIndex + "SRC".length() + 2, srcEndIndex);
                    }
                    AoeLog.debug("AOEMSGPARSE", "msg.mSRC=" + msg.src);
                }

                int srcSPIndex = headerInfo.indexOf("SrcSP");
                if (srcSPIndex != -1) {
                    int srcSPEndIndex = headerInfo.indexOf("\r\n", srcSPIndex);
                    if (srcSPEndIndex == -1) {
                        srcSPEndIndex = headerInfo.length() - 1;
                    }
                    String srcSP = headerInfo.substring(srcSPIndex, srcSPEndIndex);

                    if (srcSP.indexOf("SPID=") != -1) {
                        AoeLog.debug("AOEMSGPARSE", "msgData contain SPID=");
                        // Works like SRC, but strips a "SPID=" prefix; "SrcSP: SPID=9" yields "9".
                        msg.srcSp = headerInfo.substring(
                                srcSPIndex + "SrcSP".length() + 2 + "SPID=".length(),
                                srcSPEndIndex);
                    } else {
                        msg.srcSp = headerInfo
                                .substring(srcSPIndex + "SrcSP".length() + 2, srcSPEndIndex);
                    }

                    AoeLog.debug("AOEMSGPARSE", "msg.mSrcSP=" + msg.srcSp);
                }

                int rspIndex = headerInfo.indexOf("SPName");
                if (rspIndex != -1) {
                    int rspEndIndex = headerInfo.indexOf("\r\n", rspIndex);
                    if (rspEndIndex == -1) {
                        rspEndIndex = headerInfo.length() - 1;
                    }
                    String spname = headerInfo.substring(rspIndex, rspEndIndex);

                    // spname begins with the header name itself, so a value is stripped of
                    // "SPName=" only when the line contains that text, as in "SPName: SPName=abc",
                    // which yields "abc".
                    if (spname.indexOf("SPName=") != -1) {
                        AoeLog.debug("AOEMSGPARSE", "msgData contain SPName=");
                        msg.spName = headerInfo.substring(
                                rspIndex + "SPName".length() + 2 + "SPName=".length(),
                                rspEndIndex);
                    } else {
                        msg.spName = headerInfo.substring(rspIndex + "SPName".length() + 2, rspEndIndex);
                    }
                    AoeLog.debug("AOEMSGPARSE", "msg.mSPName=" + msg.spName);
                }

                int dstAPPIDIndex = headerInfo.indexOf("DstAPPID");
                if (dstAPPIDIndex != -1) {
                    int endIndex = headerInfo.indexOf("\r\n", dstAPPIDIndex);
                    if (endIndex == -1) {
                        endIndex = headerInfo.length() - 1;
                    }
                    // DstAPPID, MSGID, TaskId and Content-Encoding take everything after "name: "
                    // up to the line end, with no prefix stripping.
                    msg.dstAppId = headerInfo.substring(dstAPPIDIndex + "DstAPPID".length() + 2,
                            endIndex);
                    AoeLog.debug("AOEMSGPARSE", "msg.mDstAPPID=" + msg.dstAppId);
                }

                int msgIDIndex = headerInfo.indexOf("MSGID");
                if (msgIDIndex != -1) {
                    int endIndex = headerInfo.indexOf("\r\n", msgIDIndex);
                    if (endIndex == -1) {
                        endIndex = headerInfo.length() - 1;
                    }
                    msg.msgId = headerInfo.substring(msgIDIndex + "MSGID".length() + 2, endIndex);
                    AoeLog.debug("AOEMSGPARSE", "msg.mMsgId=" + msg.msgId);
                }

                int taskIDIndex = headerInfo.indexOf("TaskId");
                if (taskIDIndex != -1) {
                    int endIndex = headerInfo.indexOf("\r\n", taskIDIndex);
                    if (endIndex == -1) {
                        endIndex = headerInfo.length() - 1;
                    }
                    msg.taskId = headerInfo.substring(taskIDIndex + "TaskId".length() + 2, endIndex);
                    AoeLog.debug("AOEMSGPARSE", "msg.mTaskId=" + msg.taskId);
                }

                int contentEncodingIndex = headerInfo.indexOf("Content-Encoding");
                if (contentEncodingIndex != -1) {
                    int endIndex = headerInfo.indexOf("\r\n", contentEncodingIndex);
                    if (endIndex == -1) {
                        endIndex = headerInfo.length() - 1;
                    }
                    msg.contentEncoding = headerInfo.substring(
                            contentEncodingIndex + "Content-Encoding".length() + 2, endIndex);
                    AoeLog.debug("AOEMSGPARSE", "msg.mContentEncoding=" + msg.contentEncoding);
                }

                int deliverTypeIndex = headerInfo.indexOf("Deliver-Type");
                if (deliverTypeIndex != -1) {
                    int endIndex = headerInfo.indexOf("\r\n", deliverTypeIndex);
                    if (endIndex == -1) {
                        endIndex = headerInfo.length() - 1;
                    }
                    String deliverType = headerInfo.substring(
                            deliverTypeIndex + "Deliver-Type".length() + 2, endIndex);
                    {
                        try {
                            // A value that is not numeric is mapped to 0 so that the check below
                            // rejects it. A missing Deliver-Type header leaves the value
                            // NotifyMessage starts with.
                            msg.deliverType = Integer.valueOf(deliverType);
                        } catch (NumberFormatException e) {
                            msg.deliverType = 0;
                            AoeLog.error("AOEMSGPARSE", "msg.mDeliverType is not correct, e:" + e);
                        }
                    }
                    AoeLog.debug("AOEMSGPARSE", "msg.mDeliverType=" + msg.deliverType);
                }

                if (msg.deliverType == 0) {
                    msg.errorCode = 408;
                    AoeLog.debug("AOEMSGPARSE", "Noti deliver type is not correct");
                    return msg;
                }

                // Deliver-Property is read only for delivery types other than 1; for type 1 it
                // stays unset even when the header is present.
                if (msg.deliverType != 1) {

                    int deliverPropIndex = headerInfo.indexOf("Deliver-Property");
                    if (deliverPropIndex != -1) {
                        int endIndex = headerInfo.indexOf("\r\n", deliverPropIndex);
                        if (endIndex == -1) {
                            endIndex = headerInfo.length() - 1;
                        }
                        msg.deliverProperty = headerInfo.substring(
                                deliverPropIndex + "Deliver-Property".length() + 2, endIndex);
                        AoeLog.debug("AOEMSGPARSE", "msg.mDeliverProperty length="
                                + msg.deliverProperty.length());
                    }
                }

                if (bodyStartIndex != -1) {
                    // The content is taken from the decrypted text after the blank line, not from
                    // headerInfo. Only one trailing CRLF is removed.
                    msg.content = msgData.substring(bodyStartIndex + 4);
                    if (msg.content.endsWith("\r\n")) {
                        msg.content = msg.content.substring(0, msg.content.length() - 2);
                    }
                    AoeLog.debug("AOEMSGPARSE", "msg.mContent= " + msg.content);
                }

                // Reached only after every earlier check has passed; each failure path has already
                // returned or skipped this line.
                msg.errorCode = 200;
                AoeLog.info("AOEMSGPARSE", "parserNotifyMessage end");
            }
        }
        return msg;
    }

    /**
     * Byte 3 is masked to an unsigned value and mapped to a parser whose msgType equals the same
     * code: 2, 5, 4, 9, 8 or 12. Fewer than 4 bytes or any other code gives null.
     */
    public static BaseRequest parseMessage(byte[] aMsgContent) throws UnsupportedEncodingException {
        if (aMsgContent.length >= 4) {
            int method = aMsgContent[3] & 0xff;
            if (method == 2) {
                return parseRegRsp(aMsgContent);
            } else if (method == 5) {
                return parseNotify(aMsgContent);
            } else if (method == 4) {
                return parseActivateRsp(aMsgContent);
            } else if (method == 9) {
                return parseBye(aMsgContent);
            } else if (method == 8) {
                return parsePostRsp(aMsgContent);
            } else if (method == 12) {
                return parsePushStateRsp(aMsgContent);
            }
        }
        return null;
    }

    /**
     * Sets rspCode to 200 whenever the sequence is present, meaning more than 8 bytes. The
     * declared body length is only logged, and no body byte is read.
     */
    public static BaseResponse parseActivateRsp(byte[] aMsgContent) {
        AoeLog.info("AOEMSGPARSE", "parserActivateRspMessage start:aMsgContent=" + ByteUtils
                .bytesToHex(aMsgContent));
        BaseResponse msgRsp = new BaseResponse();
        msgRsp.msgType = 4;
        int totalLen = aMsgContent.length;
        if (totalLen > 8) {
            byte[] seqBytes = new byte[4];
            for (int i = 0; i < seqBytes.length; i++) {
                seqBytes[i] = aMsgContent[4 + i];
            }
            msgRsp.sequence = ByteUtils.bytesToInt(seqBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ = " + msgRsp.sequence);
            msgRsp.rspCode = 200;
        }
        if (totalLen > 12) {
            byte[] bodyLenBytes = new byte[4];
            for (int i = 0; i < bodyLenBytes.length; i++) {
                bodyLenBytes[i] = aMsgContent[i + 8];
            }
            int bodyLen = ByteUtils.bytesToInt(bodyLenBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "length = " + bodyLen);
        }
        AoeLog.info("AOEMSGPARSE", "parserActivateRspMessage end");
        return msgRsp;
    }

    /**
     * The frame must be exactly the 12-byte header with version bytes 1,0,0; otherwise errorCode
     * becomes 401 or 403. A valid frame leaves errorCode untouched and fills only the sequence.
     */
    public static BaseRequest parseBye(byte[] aMsgContent) {
        AoeLog.info("AOEMSGPARSE", "parserByeMessage start:aMsgContent=" + ByteUtils.bytesToHex
                (aMsgContent));
        BaseRequest msgRsp = new BaseRequest();
        msgRsp.msgType = 9;
        int totalLen = aMsgContent.length;
        if (totalLen != 12) {
            msgRsp.errorCode = 401;
            AoeLog.error("AOEMSGPARSE", "parserByeMessage error: STRUCTURE INVALIDE");
        } else if (aMsgContent[0] != 1 || aMsgContent[1] != 0 || aMsgContent[2] != 0) {
            msgRsp.errorCode = 403;
            AoeLog.error("AOEMSGPARSE", "parserByeMessage error: VERSION WRONG");
        } else {
            byte[] maseqBytes = new byte[4];
            for (int i = 0; i < maseqBytes.length; i++) {
                maseqBytes[i] = aMsgContent[4 + i];
            }
            msgRsp.sequence = ByteUtils.bytesToInt(maseqBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ=" + msgRsp.sequence);
            AoeLog.info("AOEMSGPARSE", "parserByeMessage end");
        }
        return msgRsp;
    }

    /**
     * Reads the sequence, then the 3-digit ASCII response code at offset 12 once the clamped body
     * covers the 32-byte block. For example, declared length 32 and 44 bytes received read bytes
     * 12–14, such as "200".
     */
    public static BaseResponse parsePostRsp(byte[] aMsgContent) throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parserPostRspMessage start:aMsgContent=" + ByteUtils.bytesToHex
                (aMsgContent));
        int totalLen = aMsgContent.length;
        BaseResponse postRsp = new BaseResponse();
        postRsp.msgType = 8;
        if (totalLen > 8) {
            byte[] maseqBytes = new byte[4];
            for (int i = 0; i < maseqBytes.length; i++) {
                maseqBytes[i] = aMsgContent[4 + i];
            }
            postRsp.sequence = ByteUtils.bytesToInt(maseqBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ = " + postRsp.sequence);
        }
        if (totalLen > 12) {
            byte[] bodyLenBytes = new byte[4];
            for (int i = 0; i < bodyLenBytes.length; i++) {
                bodyLenBytes[i] = aMsgContent[i + 8];
            }
            int bodyLen = ByteUtils.bytesToInt(bodyLenBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "length = " + bodyLen);

            if (Math.min(bodyLen, totalLen - 12) >= 32) {
                byte[] msgRspBytes = new byte[3];
                for (int i = 0; i < msgRspBytes.length; i++) {
                    msgRspBytes[i] = aMsgContent[i + 12];
                }
                postRsp.rspCode = Integer.valueOf(new String(msgRspBytes, "UTF-8"));
            }
            AoeLog.debug("AOEMSGPARSE", "msg.mRspCode = " + postRsp.rspCode);
        }
        AoeLog.info("AOEMSGPARSE", "parserPostRspMessage end");
        return postRsp;
    }

    /**
     * Same layout and rules as parsePostRsp; only msgType 12 differs.
     */
    public static BaseResponse parsePushStateRsp(byte[] aMsgContent) throws UnsupportedEncodingException {
        AoeLog.info("AOEMSGPARSE", "parserPushStateRspMessage start:aMsgContent=" + ByteUtils
                .bytesToHex(aMsgContent));
        int totalLen = aMsgContent.length;
        BaseResponse pushStateRsp = new BaseResponse();
        pushStateRsp.msgType = 12;
        if (totalLen > 8) {
            byte[] maseqBytes = new byte[4];
            for (int i = 0; i < maseqBytes.length; i++) {
                maseqBytes[i] = aMsgContent[4 + i];
            }
            pushStateRsp.sequence = ByteUtils.bytesToInt(maseqBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "msg.mMSEQ = " + pushStateRsp.sequence);
        }
        if (totalLen > 12) {
            byte[] bodyLenBytes = new byte[4];
            for (int i = 0; i < bodyLenBytes.length; i++) {
                bodyLenBytes[i] = aMsgContent[i + 8];
            }
            int bodyLen = ByteUtils.bytesToInt(bodyLenBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "length = " + bodyLen);

            if (Math.min(bodyLen, totalLen - 12) >= 32) {
                byte[] msgRspBytes = new byte[3];
                for (int i = 0; i < msgRspBytes.length; i++) {
                    msgRspBytes[i] = aMsgContent[i + 12];
                }
                pushStateRsp.rspCode = Integer.valueOf(new String(msgRspBytes, "UTF-8"));
            }
            AoeLog.debug("AOEMSGPARSE", "msg.mRspCode = " + pushStateRsp.rspCode);
        }
        AoeLog.info("AOEMSGPARSE", "parserPushStateRspMessage end");
        return pushStateRsp;
    }

    /**
     * Needs only the 12 header bytes, so it can be called on a frame that has not been fully
     * received. It returns 0 for null or shorter input. Unlike the parsers above, exactly 12 bytes
     * is enough.
     */
    public static int getBodyLength(byte[] aMsgContent) {
        int bodyLen = 0;
        if (aMsgContent != null && aMsgContent.length >= 12) {
            byte[] bodyLenBytes = new byte[4];
            for (int i = 0; i < bodyLenBytes.length; i++) {
                bodyLenBytes[i] = aMsgContent[i + 8];
            }
            bodyLen = ByteUtils.bytesToInt(bodyLenBytes, 4, false);
            AoeLog.debug("AOEMSGPARSE", "length = " + bodyLen);
            return bodyLen;

        }
        return bodyLen;
    }
}
