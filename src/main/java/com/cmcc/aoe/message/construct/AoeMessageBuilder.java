/*
 * Builds the byte arrays for outgoing protocol messages, using static methods only and no shared
 * state. Every method except the text-based DNS registration lays out the same 12-byte header: a
 * 3-byte version, a 1-byte type, a 4-byte sequence and a 4-byte body length, followed by the body.
 * Private helpers supply each body: a fixed 32-byte response-code block, a flagged UID block, or
 * header-style text content. The post, push-state and registration content is DES-encrypted when
 * AoeUtils.hasDesKey() reports a key. Each call allocates new arrays, so results never share
 * storage with earlier calls.
 */
package com.cmcc.aoe.message.construct;

import com.cmcc.aoe.data.AoeConfig;
import com.cmcc.aoe.data.ByteUtils;
import com.cmcc.aoe.data.DesCipher;
import com.cmcc.aoe.logger.AoeLog;
import com.cmcc.aoe.service.AoeUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * AOE构造AOP消息的类，仅包含静态方法
 *
 */
public class AoeMessageBuilder {

	/**
	 * Each entry becomes one "key: value\r\n" line, in the iteration order of the HashMap, which
	 * that class leaves undefined. A null or empty map yields "". For example, {"LID"->"x"} gives
	 * "LID: x\r\n".
	 */
	public static String formatMap(HashMap<String, String> msg) {
		String msgStr = "";
		if (msg != null) {
			Set<String> keys = msg.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String k = it.next();
				// Values are appended through string concatenation, so a null value is written as
				// the text "null".
				msgStr = msgStr + k + ": " + msg.get(k) + "\r\n";
			}
		}
		return msgStr;
	}

	/**
	 * A new three-byte array is built on every call, so a caller that modifies its copy never
	 * affects later messages.
	 */
	private static byte[] getVersionBytes() {
		byte[] aopVersionBytes = { 1, 0, 0 };
		AoeLog.debug("AOEMSGCONSTRUCT",
				"aopVersionBytes: " + ByteUtils.bytesToHex(aopVersionBytes));
		return aopVersionBytes;
	}

	/**
	 * Encodes the sequence as exactly four bytes with ByteUtils.intToBytes; all builders place
	 * this at offsets 4 to 7 of the header.
	 */
	private static byte[] getMsgNumberBytes(int msgNumber) {
		byte[] msgNumberBytes = ByteUtils.intToBytes(msgNumber, 4, true);
		AoeLog.debug("AOEMSGCONSTRUCT",
				"msgNumberBytes: " + ByteUtils.bytesToHex(msgNumberBytes));
		return msgNumberBytes;
	}

	/**
	 * Produces a header with no body: 3 + 1 + 4 + 4 = 12 bytes, with type 3 and a body length of
	 * zero.
	 */
	public static byte[] createActivateMessage(BaseRequest aMsg) {
		AoeLog.info("AOEMSGCONSTRUCT", "createActivateMessage start");
		AoeLog.debug("AOEMSGCONSTRUCT",
				"MSEQ: " + Integer.toString(aMsg.sequence));

		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = 3;

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aMsg.sequence);

		// 消息长度
		int msgBodyLength = 0;
		// The length field counts only body bytes, so a message without a body still carries four
		// zero-valued length bytes here.
		byte[] msgBodyLengthBytes = ByteUtils
				.intToBytes(msgBodyLength, 4, true);

		// 将以上数据序列成byte[]
		int len = aopVersionBytes.length + msgTypeBytes.length
				+ msgNumberBytes.length + msgBodyLengthBytes.length;
		byte[] msgByte = new byte[len];
		int i, j;
		// j carries the write offset from one loop to the next, so the loop order is the wire
		// order: version at 0 to 2, type at 3, sequence at 4 to 7, length at 8 to 11.
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}

		AoeLog.debug("AOEMSGCONSTRUCT", "msgByte: " + ByteUtils.bytesToHex(msgByte));
		AoeLog.info("AOEMSGCONSTRUCT", "createActivateMessage end");
		return msgByte;
	}

	/**
	 * Builds a type-10 message whose body is the 32-byte response-code block. The total length is
	 * 12 + 32 = 44 bytes for any response code.
	 */
	public static byte[] createByeMessage(BaseRequest aMsg, int aRespCode)
			throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createByeMessage begin");
		AoeLog.debug("AOEMSGCONSTRUCT",
				"MSEQ: " + Integer.toString(aMsg.sequence));
		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = 10;

		// 包体
		byte[] msgBodyWordsBytes = getRespCodeBytes(aRespCode);

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aMsg.sequence);

		// 消息长度
		byte[] msgBodyLengthBytes = ByteUtils.intToBytes(
				msgBodyWordsBytes.length, 4, true);

		// 将以上数据序列成byte[]
		int len = aopVersionBytes.length + msgTypeBytes.length
				+ msgBodyWordsBytes.length + msgNumberBytes.length
				+ msgBodyLengthBytes.length;
		byte[] msgByte = new byte[len];
		int i, j;
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		// The sequence is copied before the length and the body, whatever order they were computed
		// in, because the header layout is fixed.
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}
		for (i = 0; i < msgBodyWordsBytes.length; i++, j++) {
			msgByte[j] = msgBodyWordsBytes[i];
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgByte: " + ByteUtils.bytesToHex(msgByte));
		AoeLog.info("AOEMSGCONSTRUCT", "createByeMessage end");
		return msgByte;
	}

	/**
	 * Has the same layout as the type-10 message, but uses type 6 and takes the sequence from the
	 * notification being answered. The result is 44 bytes long.
	 */
	public static byte[] createNotiRespMessage(NotifyMessage aMsg,
			int aRespCode) throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createNotiRespMessage start");
		AoeLog.debug("AOEMSGCONSTRUCT",
				"the RespCode: " + Integer.toString(aRespCode));
		AoeLog.debug("AOEMSGCONSTRUCT",
				"MSEQ: " + Integer.toString(aMsg.sequence));
		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = 6;

		// 包体
		byte[] msgBodyWordsBytes = getRespCodeBytes(aRespCode);

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aMsg.sequence);

		// 消息长度
		byte[] msgBodyLengthBytes = ByteUtils.intToBytes(
				msgBodyWordsBytes.length, 4, true);

		// 将以上数据序列成byte[]
		int len = aopVersionBytes.length + msgTypeBytes.length
				+ msgBodyWordsBytes.length + msgNumberBytes.length
				+ msgBodyLengthBytes.length;
		byte[] msgByte = new byte[len];
		int i, j;
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}
		for (i = 0; i < msgBodyWordsBytes.length; i++, j++) {
			msgByte[j] = msgBodyWordsBytes[i];
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgByte: " + ByteUtils.bytesToHex(msgByte));
		AoeLog.info("AOEMSGCONSTRUCT", "createNotiRespMessage end");
		return msgByte;
	}

	/**
	 * The type byte is taken from the request rather than fixed here. The body is the flagged UID
	 * block, and when hasPhoneCard is set it is followed by the IMSI bytes and one trailing
	 * separator byte.
	 */
	public static byte[] createSslAoiPassMessage(PassRequest aSSLMsg)
			throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createSSLAOIPassMessage start");
		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型:SSLAOIPass
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = (byte) aSSLMsg.msgType;

		// 包体
		byte[] msgBodyWordsBytes = getUidBytes(aSSLMsg.lid, aSSLMsg.hasPhoneCard);

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aSSLMsg.sequence);

		// 附加参数
		byte[] msgCallbackUrlBytes = null;
		// Holds the separator as a count of bytes (0 or 1), not as a value, so that it can be
		// added directly into both length sums.
		int callbackUrlSeperatorBytes = 0;
		byte[] msgBodyLengthBytes = null;
		int len = 0;
		if (aSSLMsg.hasPhoneCard) {
			msgCallbackUrlBytes = aSSLMsg.imsi
					.getBytes("UTF-8");
			callbackUrlSeperatorBytes = 1;
			// Example: a UID of "abc" gives a 5-byte UID block (flag, three bytes, zero), and a
			// 15-character IMSI gives 15 bytes. The body length is therefore 15 + 1 + 5 = 21, and
			// the total is 12 + 21 = 33.
			msgBodyLengthBytes = ByteUtils.intToBytes(
					msgCallbackUrlBytes.length + callbackUrlSeperatorBytes + msgBodyWordsBytes.length, 4, true);
			len = aopVersionBytes.length + msgTypeBytes.length
					+ msgBodyWordsBytes.length + msgNumberBytes.length
					+ msgBodyLengthBytes.length + msgCallbackUrlBytes.length
					+ callbackUrlSeperatorBytes;
		} else {
			msgBodyLengthBytes = ByteUtils.intToBytes(
					msgBodyWordsBytes.length, 4, true);
			len = aopVersionBytes.length + msgTypeBytes.length
					+ msgBodyWordsBytes.length + msgNumberBytes.length
					+ msgBodyLengthBytes.length;
		}
		// Java zero-fills new arrays. The counted separator byte is never written by a loop, so
		// the last byte of a card message stays 0.
		byte[] msgByte = new byte[len];

		int i, j;
		// 包头
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}

		// 包体
		for (i = 0; i < msgBodyWordsBytes.length; i++, j++) {
			msgByte[j] = msgBodyWordsBytes[i];
		}
		// The null check only holds when hasPhoneCard is set, because that is the only branch that
		// assigns msgCallbackUrlBytes.
		if (aSSLMsg.hasPhoneCard && msgCallbackUrlBytes != null) {
			for (i = 0; i < msgCallbackUrlBytes.length; i++, j++) {
				msgByte[j] = msgCallbackUrlBytes[i];
			}
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msg = " + ByteUtils.bytesToHex(msgByte));
		AoeLog.info("AOEMSGCONSTRUCT", "createSSLAOIPassMessage end");
		return msgByte;
	}
	/**
	 * Uses type 7. The body comes from getPostContentBytes and may be encrypted, so the length
	 * field describes the bytes as sent, not the plaintext.
	 */
	public static byte[] createPostMessage(PostRequest aPostMsg)
			throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createPostMessage start");
		AoeLog.debug("AOEMSGCONSTRUCT",
				"MSEQ: " + Integer.toString(aPostMsg.sequence));
		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = 7;

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aPostMsg.sequence);

		// 包体
		byte[] msgBodyWordsBytes = getPostContentBytes(aPostMsg);

		// 消息长度
		byte[] msgBodyLengthBytes = ByteUtils.intToBytes(
				msgBodyWordsBytes.length, 4, true);

		// 将以上数据序列成byte[]
		int len = aopVersionBytes.length + msgTypeBytes.length
				+ msgBodyWordsBytes.length + msgNumberBytes.length
				+ msgBodyLengthBytes.length;
		byte[] msgByte = new byte[len];
		int i, j;
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}
		for (i = 0; i < msgBodyWordsBytes.length; i++, j++) {
			msgByte[j] = msgBodyWordsBytes[i];
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgByte: " + ByteUtils.bytesToHex(msgByte));
		AoeLog.info("AOEMSGCONSTRUCT", "createPostMessage end");
		return msgByte;
	}

	/**
	 * The type byte comes from the request. The body is the single DST header line ended by a
	 * blank line, encrypted when a DES key exists.
	 */
	public static byte[] createPushStateMessage(PushStateRequest aPushStateMsg)
			throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createPushStateMessage start");
		AoeLog.debug("AOEMSGCONSTRUCT",
				"MSEQ: " + Integer.toString(aPushStateMsg.sequence));
		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = (byte) aPushStateMsg.msgType;

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aPushStateMsg.sequence);

		// 包体
		byte[] msgBodyWordsBytes = getPushStateContentBytes(aPushStateMsg);

		// 消息长度
		byte[] msgBodyLengthBytes = ByteUtils.intToBytes(
				msgBodyWordsBytes.length, 4, true);

		// 将以上数据序列成byte[]
		int len = aopVersionBytes.length + msgTypeBytes.length
				+ msgBodyWordsBytes.length + msgNumberBytes.length
				+ msgBodyLengthBytes.length;
		byte[] msgByte = new byte[len];
		int i, j;
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}
		for (i = 0; i < msgBodyWordsBytes.length; i++, j++) {
			msgByte[j] = msgBodyWordsBytes[i];
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgByte: " + ByteUtils.bytesToHex(msgByte));
		AoeLog.info("AOEMSGCONSTRUCT", "createPushStateMessage end");
		return msgByte;
	}

	/**
	 * Produces text rather than a binary header: a "REG <version>" request line, one header line
	 * per map entry, and a terminating blank line, all encoded as UTF-8. TYPE is "1" with an IMSI
	 * line when hasPhoneCard is set, and "0" without an IMSI line otherwise.
	 */
	public static byte[] createDnsRegMessage(DnsRegRequest aMsg)
			throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createDNSRegMessage start");
		String msg = "";

		// 请求行
		msg += "REG " + AoeConfig.AOP_VERSION + "\r\n";

		HashMap<String, String> base = new HashMap<String, String>();
		base.put("LID", aMsg.lid);

		// 协议头：包括LID,TYPE,IMSI及MSEQ
		if (aMsg.hasPhoneCard) {
			base.put("TYPE", "1");
			base.put("IMSI", aMsg.imsi);
		} else {
			base.put("TYPE", "0");
		}
		// 序列号
		base.put("MSEQ", String.valueOf(aMsg.sequence));

		// Because formatMap iterates a HashMap, the order of the LID, TYPE, IMSI and MSEQ lines is
		// not fixed from one run to another.
		msg += formatMap(base);
		// The empty line after the headers marks the end of the message header block.
		msg += "\r\n";
		AoeLog.debug("AOEMSGCONSTRUCT", "msg = " + msg);
		AoeLog.info("AOEMSGCONSTRUCT", "createDNSRegMessage end");
		return msg.getBytes("UTF-8");
	}

	/**
	 * Builds the body from two parts: the unencrypted flagged UID block first, then the
	 * registration text, which is encrypted when a DES key exists.
	 */
	public static byte[] createRegMessageFromAoe(RegRequest aMsg)
			throws UnsupportedEncodingException {
		AoeLog.info("AOEMSGCONSTRUCT", "createRegMessageFromAOEToAOI start");
		AoeLog.debug("AOEMSGCONSTRUCT",
				"MSEQ: " + Integer.toString(aMsg.sequence));

		// 版本号
		byte[] aopVersionBytes = getVersionBytes();

		// 消息类型
		byte[] msgTypeBytes = new byte[1];
		msgTypeBytes[0] = (byte) aMsg.msgType;

		// 包体UID
		byte[] msgBodyWordsUidBytes = getUidBytes(aMsg.lid, aMsg.hasPhoneCard);

		// 消息序列号
		byte[] msgNumberBytes = getMsgNumberBytes(aMsg.sequence);

		// 消息长度UID Body + 后续内容
		byte[] msgBodyInfo = getRegContentBytes(aMsg);
		// The length covers both body parts. For example, a 5-byte UID block and 48 bytes of
		// registration content give a length of 53 and a total of 65 bytes.
		byte[] msgBodyLengthBytes = ByteUtils.intToBytes(
				msgBodyInfo.length + msgBodyWordsUidBytes.length, 4, true);

		// 将以上数据序列成byte[]
		int len = aopVersionBytes.length + msgTypeBytes.length
				+ msgBodyWordsUidBytes.length + msgNumberBytes.length
				+ msgBodyInfo.length + msgBodyLengthBytes.length;
		byte[] msgByte = new byte[len];

		int i, j;
		// 包头
		for (i = 0, j = 0; i < aopVersionBytes.length; i++, j++) {
			msgByte[j] = aopVersionBytes[i];
		}
		for (i = 0; i < msgTypeBytes.length; i++, j++) {
			msgByte[j] = msgTypeBytes[i];
		}
		for (i = 0; i < msgNumberBytes.length; i++, j++) {
			msgByte[j] = msgNumberBytes[i];
		}
		for (i = 0; i < msgBodyLengthBytes.length; i++, j++) {
			msgByte[j] = msgBodyLengthBytes[i];
		}

		// 包体
		for (i = 0; i < msgBodyWordsUidBytes.length; i++, j++) {
			msgByte[j] = msgBodyWordsUidBytes[i];
		}
		for (i = 0; i < msgBodyInfo.length; i++, j++) {
			msgByte[j] = msgBodyInfo[i];
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgByte: " + ByteUtils.bytesToHex(msgByte));
		AoeLog.debug("AOEMSGCONSTRUCT", "len: " + len);
		AoeLog.info("AOEMSGCONSTRUCT", "createRegMessageFromAOEToAOI end");
		return msgByte;
	}

	/**
	 * Returns the UID as UTF-8 bytes, preceded by a flag byte of 0 when there is a card and 1 when
	 * there is not. For "abc" the result is {1, 'a', 'b', 'c', 0} when there is no card.
	 */
	private static byte[] getUidBytes(String aUid, boolean aHasCard)
			throws UnsupportedEncodingException {
		byte[] UidBytes = aUid.getBytes("UTF-8");
		// The two extra bytes hold the leading flag and a trailing byte. No loop writes that
		// trailing byte, so it keeps Java's default value of zero.
		byte[] msgBodyInfo2Bytes = new byte[UidBytes.length + 2];
		// 首字节：有卡为0，无卡为1
		if (aHasCard) {
			msgBodyInfo2Bytes[0] = 0;
		} else {
			msgBodyInfo2Bytes[0] = 1;
		}
		int i;
		for (i = 0; i < UidBytes.length; i++) {
			msgBodyInfo2Bytes[i + 1] = UidBytes[i];
		}

		AoeLog.debug("AOEMSGCONSTRUCT",
				"uidBytes: " + ByteUtils.bytesToHex(msgBodyInfo2Bytes));
		return msgBodyInfo2Bytes;
	}

	/**
	 * Turns the code into its decimal text and adds a reason phrase for 200 and for 401 to 408.
	 * The text is then left-aligned in a zero-padded 32-byte block.
	 */
	private static byte[] getRespCodeBytes(int aRespCode)
			throws UnsupportedEncodingException {
		String codeStr = Integer.toString(aRespCode);
		String msgDigestResult = null;
		switch (aRespCode) {
		case 200:
			msgDigestResult = codeStr + " OK";
			break;
		case 401:
			msgDigestResult = codeStr + " InvalidStructure";
			break;
		case 402:
			msgDigestResult = codeStr + " WrongLength";
			break;
		case 403:
			msgDigestResult = codeStr + " WrongVersion";
			break;
		case 404:
			msgDigestResult = codeStr + " MseqDuplicate";
			break;
		case 405:
			msgDigestResult = codeStr + " WrongParameterWords";
			break;
		case 406:
			msgDigestResult = codeStr + " WrongParameterFormate";
			break;
		case 407:
			msgDigestResult = codeStr + " LengthOverflow";
			break;
		case 408:
			msgDigestResult = codeStr + " WrongImsi";
			break;
		// Any other code is sent as its digits alone, for example 500 becomes "500" followed by 29
		// zero bytes.
		default:
			msgDigestResult = codeStr;
		}
		byte[] msgDigestResultBytesTmp = msgDigestResult.getBytes("UTF-8");
		// The block size does not depend on the text. The longest text in this switch is "406
		// WrongParameterFormate" at 25 bytes, so each listed code fits with zero padding.
		byte[] msgDigestResultBytes = new byte[32];
		// 填入固定32字节的缓冲区
		int i;
		for (i = 0; i < msgDigestResultBytesTmp.length; i++) {
			msgDigestResultBytes[i] = msgDigestResultBytesTmp[i];
		}
		AoeLog.debug("AOEMSGCONSTRUCT",
				"msgDigestResultBytes: "
						+ ByteUtils.bytesToHex(msgDigestResultBytes));
		return msgDigestResultBytes;
	}

	/**
	 * Assembles DST, DstAPPID, Content-Length and Content-Encoding header lines followed by the
	 * raw content. The whole result is DES-encrypted when a key exists, and otherwise returned as
	 * plaintext.
	 */
	private static byte[] getPostContentBytes(PostRequest aPostMsg)
			throws UnsupportedEncodingException {
		String msgStr = null;
		msgStr = "DST: " + aPostMsg.dst + "\r\n";
		byte[] dstBytes = msgStr.getBytes("UTF-8");
		msgStr = "DstAPPID: " + aPostMsg.dstAppId + "\r\n";
		byte[] dstAppIDBytes = msgStr.getBytes("UTF-8");
		msgStr = "Content-Encoding: " + aPostMsg.contentEncoding + "\r\n\r\n";
		byte[] cryptionTypeBytes = msgStr.getBytes("UTF-8");

		byte[] msgContentBytes = aPostMsg.content;
		// Content-Length is the size of the unencrypted content array. It is taken before
		// encryption, which applies to the headers and content together.
		msgStr = "Content-Length: " + msgContentBytes.length + "\r\n";
		byte[] msgLengthBytes = msgStr.getBytes("UTF-8");
		byte[] postMsgContent = new byte[dstBytes.length + dstAppIDBytes.length
				+ cryptionTypeBytes.length + msgContentBytes.length
				+ msgLengthBytes.length];
		int i, j;
		for (i = 0, j = 0; i < dstBytes.length; i++, j++) {
			postMsgContent[j] = dstBytes[i];
		}
		for (i = 0; i < dstAppIDBytes.length; i++, j++) {
			postMsgContent[j] = dstAppIDBytes[i];
		}
		// The copy order differs from the build order: Content-Length is written before
		// Content-Encoding. The Content-Encoding line carries the blank line that separates the
		// headers from the content.
		for (i = 0; i < msgLengthBytes.length; i++, j++) {
			postMsgContent[j] = msgLengthBytes[i];
		}
		for (i = 0; i < cryptionTypeBytes.length; i++, j++) {
			postMsgContent[j] = cryptionTypeBytes[i];
		}
		for (i = 0; i < msgContentBytes.length; i++, j++) {
			postMsgContent[j] = msgContentBytes[i];
		}

		byte[] msgPostContentBytes = null;

		// The same key check is used in each content helper, so whether or not a key is present
		// decides the body format for post, push-state and registration messages alike.
		if (AoeUtils.hasDesKey()) {
			try {
				msgPostContentBytes = DesCipher.desEncrypt(postMsgContent,
						AoeConfig.getDesKey());
			} catch (Exception ce) {
				// When encryption throws, the exception is only logged at debug level,
				// msgPostContentBytes stays null, and null is returned.
				AoeLog.debug("AOEMSGCONSTRUCT", "postMsgContent: Exception");
			}
		} else {
			msgPostContentBytes = postMsgContent;
		}
		AoeLog.debug("AOEMSGCONSTRUCT",
				"postMsgContent: " + ByteUtils.bytesToHex(msgPostContentBytes));
		return msgPostContentBytes;
	}


	/**
	 * Produces "DST: <dst>\r\n\r\n" as UTF-8, encrypted when a DES key exists. When encryption
	 * throws, the method returns null after logging.
	 */
	private static byte[] getPushStateContentBytes(PushStateRequest aPushStateMsg)
			throws UnsupportedEncodingException {
		String msgStr = null;
		msgStr = "DST: " + aPushStateMsg.dst + "\r\n";
		// The extra CRLF ends the header block even though DST is its only line.
		msgStr = msgStr + "\r\n";
		byte[] pushStateMsgContent = msgStr.getBytes("UTF-8");
		byte[] msgPushStateContentBytes = null;
		if (AoeUtils.hasDesKey()) {
			try {
				msgPushStateContentBytes = DesCipher.desEncrypt(pushStateMsgContent,
						AoeConfig.getDesKey());
			} catch (Exception ce) {
				AoeLog.debug("AOEMSGCONSTRUCT",
						"msgPushStateContentBytes: Exception");
			}
		} else {
			msgPushStateContentBytes = pushStateMsgContent;
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgPushStateContentBytes: "
				+ ByteUtils.bytesToHex(msgPushStateContentBytes));
		return msgPushStateContentBytes;
	}

	/**
	 * Writes an IMSI line only when there is a card, then APN, ACCEPTED and the user agent,
	 * followed by a blank line. The text is encrypted when a DES key exists.
	 */
	private static byte[] getRegContentBytes(RegRequest aRegMsg)
			throws UnsupportedEncodingException {
		String msgStr = "";
		AoeLog.debug("AOEMSGCONSTRUCT", "aMsg.mHasPhoneCard:" + aRegMsg.hasPhoneCard);
		if (aRegMsg.hasPhoneCard) {
			msgStr += "IMSI: " + aRegMsg.imsi + "\r\n";
			AoeLog.debug("AOEMSGCONSTRUCT", "aMsg.mIMSI:" + aRegMsg.imsi);
		}

		msgStr += "APN: " + aRegMsg.apn + "\r\n";
		AoeLog.debug("AOEMSGCONSTRUCT", "aMsg.mAccepted:" + aRegMsg.appIds);
		msgStr += "ACCEPTED: " + aRegMsg.appIds + "\r\n";
		// The user agent is written as a whole line with no "name: " prefix, so its value must
		// already be in the line format the receiver expects.
		msgStr += aRegMsg.userAgent + "\r\n";
		msgStr += "\r\n";
		AoeLog.debug("AOEMSGCONSTRUCT", "msgStr:" + msgStr);
		byte[] msgDataBytes = msgStr.getBytes("UTF-8");
		AoeLog.info("AOEMSGCONSTRUCT",
				"msgData=" + ByteUtils.bytesToHex(msgDataBytes));
		byte[] msgRegContentBytes = null;
		// Unlike the other helpers, a failure here is logged at error level together with the
		// exception text. The result still stays null and null is returned.
		if (AoeUtils.hasDesKey()) {
			try {
				msgRegContentBytes = DesCipher.desEncrypt(msgDataBytes,
						AoeConfig.getDesKey());
			} catch (Exception ce) {
				AoeLog.error("AOEMSGCONSTRUCT",
						"msgRegContentBytes: Exception:" + ce.toString());
			}
		} else {
			msgRegContentBytes = msgDataBytes;
		}
		AoeLog.debug("AOEMSGCONSTRUCT", "msgRegContentBytes: "
				+ ByteUtils.bytesToHex(msgRegContentBytes));
		return msgRegContentBytes;
	}
}
