/*
 * Builds and parses frames held as uppercase hex strings. Each builder joins an opcode prefix,
 * "ffef", caller hex fields and sometimes a packed current time or length-prefixed text. It then
 * adds a length byte equal to the body bytes plus one and emits "AA55", length, body and an XOR
 * checksum over length and body. Parsers strip spaces and cut fixed character ranges from replies.
 * Helpers convert between ints, bytes and hex.
 */
package com.dh.bluelock.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class FrameUtil {

	private static final Map lookup = new KeyTable();

	/**
	 * Keeps the last width digits when too long and left-pads with zeros when short: 10,4 gives
	 * "000A", 0x1234,2 gives "34", and -1,2 gives "FF", since negatives have eight hex digits.
	 */
	public static String toPaddedHex(int number, int width) {
		String s = Integer.toHexString(number).toUpperCase();

		int x;

		x = s.length();

		if (x > width) {
			s = s.substring(x - width, x);
		} else if (x != width) {
			StringBuffer buf = new StringBuffer(s);

			for (int i = 0; i < (width - x); i++) {
				buf.insert(0, '0');
			}

			s = buf.toString();
		}

		return s;
	}

	/**
	 * With sig and param totalling 10 hex chars the body is 16 chars, so 8 bytes, and the length
	 * byte is 9, "09"; the frame is "AA55" "09", the body, then checksum("09"+body).
	 */
	public static String buildFrame(String sig, String param) {
		String body = "17ffef" + sig + param;
		// Assumes an even-length hex body; an odd char is dropped by the division.
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		// The "AA55" header is left out of the checksum.
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	/**
	 * Adds year and month as 4 hex digits, day as 2 and timeValid as 4; larger values are cut to
	 * their low digits by toPaddedHex.
	 */
	public static String buildTimedFrame(String sig, String param, int timeYear, int timeMonth, int timeDay, int timeValid) {
		String body = "16ffef" + sig + param + toPaddedHex(timeYear, 4) + toPaddedHex(timeMonth, 4) + toPaddedHex(timeDay, 2)
				+ toPaddedHex(timeValid, 4);
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame(String sig, String param1, String param2) {
		String body = "18ffef" + sig + param1 + param2;
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	/**
	 * Two uppercase digits per byte, masked to 0–255: {10, -1} gives "0AFF"; an empty array gives
	 * "".
	 */
	public static String bytesToHex(byte[] b) {
		String string = "";
		for (int i = 0; i < b.length; i++) {
			String hexString = Integer.toHexString(b[i] & 0xFF);
			if (hexString.length() == 1) {
				hexString = '0' + hexString;
			}
			string += hexString.toUpperCase();
		}
		return string;
	}

	/**
	 * Java runs static initialisers in text order, so lookup is filled before this reads it; a
	 * non-byte[] value would throw ClassCastException.
	 */
	public static final byte[] key = (byte[]) lookup.get("ffef");

	public static void doNothing() {
	}

	/**
	 * Each pair of chars becomes one byte, high nibble shifted left 4 and XORed with the low: "1A"
	 * gives (1<<4)^10 = 26. A trailing odd char is ignored, and a non-hex char makes Byte.decode
	 * throw NumberFormatException.
	 */
	public static byte[] hexToBytes(String hexString) {
		byte[] parameter = new byte[hexString.length() / 2];
		byte[] arrayB = hexString.getBytes();
		for (int i = 0; i < arrayB.length / 2; i++) {
			byte b1 = arrayB[2 * i];
			byte b2 = arrayB[2 * i + 1];
			byte b3 = (byte) (Byte.decode("0x" + new String(new byte[]{ //$NON-NLS-1$
					b1 }))
					.byteValue() << 4 ^ Byte.decode("0x" + new String(new byte[]{ //$NON-NLS-1$
					b2 })).byteValue());
			parameter[i] = b3;
		}
		return parameter;
	}

	/*
	 * 获得当前日期和时间
	 */

	private static String packCurrentTime() {
		Calendar cal = Calendar.getInstance();
		// Year is stored as years past 2000 and month is made 1-based.
		int year = cal.get(Calendar.YEAR) - 2000;
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Packs fields into 32 bits: year bits 26–31, month 22–25, day 17–21, hour 12–16, minute
		// 6–11, second 0–5. Masks keep the fields disjoint, so + acts as OR; minute 1, second 2
		// gives 0x42.
		int hexNumber = (year << 26 & 0xfc000000) + (month << 22 & 0x03C00000) + (day << 17 & 0x003e0000) + (hour << 12 & 0x0001f000)
				+ (minute << 6 & 0x00000fC0) + (second & 0x3f);
		String timeString = toPaddedHex(hexNumber, 8);
		return timeString;

	}

	/**
	 * Returns the first four hex chars without checking them, or "" if fewer than eight chars
	 * remain after stripping spaces.
	 */
	public static String getHeader(String aa) {
		String str = aa.replace(" ", "");
		String s = str.length() >= 8 ? str.substring(0, 4) : "";
		return s;
	}

	public static String getCommand(String aa) {
		String str = aa.replace(" ", "");
		// Only replies starting "55AA" count; the command is the fourth byte, chars 6–8.
		String s = str.length() >= 8 && "55AA".equals(str.substring(0, 4)) ? str.substring(6, 8) : "";
		return s;
	}

	public static int getLength(String aa) {
		String str = aa.replace(" ", "");
		// The third byte is the length; short input parses "00" and returns 0.
		String s = str.length() >= 8 ? str.substring(4, 6) : "00";
		int d = Integer.parseInt(s, 16);

		return d;
	}

	public static int parseHex(String aa) {

		// Throws NumberFormatException on empty or non-hex input.
		int d = Integer.parseInt(aa, 16);

		return d;
	}

	/**
	 * XOR of all bytes in str: "0102" gives "03".
	 */
	public static String checksum(String str) {
		byte[] f = hexToBytes(str);
		int sum = 0;
		for (int i = 0; i < f.length; i++) {
			// Bytes sign-extend when XORed into the int, but the low 8 bits stay right and
			// toPaddedHex keeps only those: "FF01" gives -2, then "FE".
			sum ^= f[i];
		}
		return toPaddedHex(sum, 2);
	}

	public static String buildFrame(String param) {
		// The fixed "ffffffff" follows "ffef" in place of a caller field.
		String body = "15ffefffffffff" + param;
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	/**
	 * Converts only the first three bytes; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public static String toHexPrefix(byte[] b) {
		String string = "";
		for (int i = 0; i < 3; i++) {
			String hexString = Integer.toHexString(b[i] & 0xFF);
			if (hexString.length() == 1) {
				hexString = '0' + hexString;
			}
			string += hexString.toUpperCase();
		}
		return string;
	}

	public static String buildFrame2(String sig, String param) {
		String body = "1Affef" + sig + param;
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame2(String sig, String param1, String param2) {
		byte[] nameByte = param2.getBytes();
		// Text goes in as its default-charset bytes with a one-byte count first: "ab" adds "02"
		// "6162". Counts over 255 are cut to two hex digits.
		String body = "19ffef" + sig + param1 + toPaddedHex(nameByte.length, 2) + bytesToHex(nameByte);
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	/**
	 * Chars 12–20 are frame bytes 6–9, then one byte each at chars 20 and 22; shorter replies
	 * throw StringIndexOutOfBoundsException.
	 */
	public static List parseSerialAndStatus(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		list.add(str.substring(22, 24));
		return list;
	}

	public static String buildFrame3(String sig, String param) {
		// Appends the eight-digit packed time from packCurrentTime, so output changes from call to
		// call.
		String body = "1Bffef" + sig + param + packCurrentTime();
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame3(String sig, String param1, String param2) {
		// param2 goes before param1 here and in the two-param buildFrame4, unlike the other
		// two-param builders.
		String body = "1Effef" + sig + param2 + param1 + packCurrentTime();
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame4(String sig, String param) {
		String body = "1Cffef" + sig + param + packCurrentTime();
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame4(String sig, String param1, String param2) {
		String body = "1Fffef" + sig + param2 + param1 + packCurrentTime();
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame5(String sig, String param) {
		// Same layout as buildFrame but with opcode prefix "7F".
		String body = "7Fffef" + sig + param;
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	public static String buildFrame5(String sig, String param1, String param2) {
		// param1 precedes param2, as in the three-arg buildFrame.
		String body = "7Effef" + sig + param1 + param2;
		String remianLen = FrameUtil.toPaddedHex((body.length() / 2) + 1, 2);
		String sum = remianLen + body;
		StringBuilder totalFrame = new StringBuilder();
		totalFrame.append("AA55").append(remianLen).append(body).append(checksum(sum));
		return totalFrame.toString();
	}

	private static String removeSpaces(String str) {
		return str.replace(" ", "");
	}

	public static List parseAddressAndState(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		str.substring(12, 20);
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		return list;
	}

	/**
	 * Splits frame bytes 6–9, 10, 11–12, 13–14, 15 and 16–17; the reply needs at least 36 chars
	 * after stripping spaces.
	 */
	public static List parseExtendedRecord(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		list.add(str.substring(22, 26));
		list.add(str.substring(26, 30));
		list.add(str.substring(30, 32));
		list.add(str.substring(32, 36));
		return list;
	}

	/**
	 * Identical cuts to parseShortRecord and the other two-field parsers: bytes 6–9 and byte 10.
	 */
	public static List parseBasicRecord(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		return list;
	}

	public static List parseBasicRecordAlt(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		return list;
	}

	/**
	 * Same cuts as parseSerialAndStatus: bytes 6–9, byte 10 and byte 11.
	 */
	public static List parseTimedRecord(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		list.add(str.substring(22, 24));
		return list;
	}

	public static List parseTimedRecordAlt(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		list.add(str.substring(22, 24));
		return list;
	}

	public static List parseTimedRecordExtra(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		list.add(str.substring(22, 24));
		return list;
	}

	public static List parseShortRecord(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		return list;
	}

	public static List parseShortRecordAlt(String response) {
		String str = removeSpaces(response);
		List list = new ArrayList();
		list.add(str.substring(12, 20));
		list.add(str.substring(20, 22));
		return list;
	}

	private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	private static String datePattern = "yyyy-MM-dd";
	/**
	 * Shared public formatters with Chinese locale; dateTimeFormat uses a 24-hour clock.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.CHINA);
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.CHINA);
}
