/*
 * Mostly static helpers for a certificate and crypto layer. They cover SEED-CBC encryption and
 * decryption with or without byte-count padding, and recovering a password from secure-keypad
 * data, with a PBKDF2-derived key and an IV unmasked from a stored constant. They also zero and
 * compare byte arrays, read and write whole files, check password strength (failures are thrown as
 * numbered KSException codes), count days between two-digit-year dates, and build key and
 * certificate paths. The only shared state is the translator: setLanguage or setTranslator replace
 * it, and getTranslator falls back to Korean if it is still null.
 */
package com.selvetra.ks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class KSUtil {

	public static final int TYPE_LANGUAGE_KR = 1;
	public static final int TYPE_LANGUAGE_US = 2;
	/**
	 * Stays null until setTranslator, setLanguage or the first getTranslator call fills it.
	 */
	private static KSTranslator translator = null;

	public KSUtil() {

	}

	public static final String ver = "";

	// get version
	public static String getVersion() {
		return KSUtil.ver;
	}

	// get SO version
	public String getSOVersion() {
		// The native call writes into this 50-byte buffer and returns the count written. A count
		// outside 0..50 makes the String constructor throw.
		byte[] buf = new byte[50];
		int len = KSNative.getInstance().getVersion(buf);
		String ver = new String(buf, 0, len);
		return ver;
	}

	// -------------------------------------------------
	// for transkey encdata =============================

	public static byte[] getPasswdFromTranskeyEncData(byte[] encdata,
			byte[] encpasswd) throws KSException {

		// Both inputs are required; a null one fails before any key material is built.
		if (encdata == null || encpasswd == null) {
			throw new KSException(KSException.FAIL_TRANSKEY_DECRYPT);
		}

		byte[] password = null;
		// resSeedPri is the IV and se1 the key, in the (input, iv, key) order CBCDecrypt takes
		// elsewhere in this class.
		byte[] resSeedPri = xorWithKey(key);
		byte[] se1 = deriveKey(encdata);
		KSSeed seed = new KSSeed();

		try {
			byte[] passwordTmpDecData = seed.CBCDecrypt(encpasswd, resSeedPri,
					se1);
			// the password ends at the first zero byte
			int i = 0;
			// Finds the first zero byte. For decrypted "ab12" followed by zeros, i ends at 4 and a
			// 4-byte password is returned. With no zero, the whole buffer is kept.
			for (; i < passwordTmpDecData.length; i++) {
				if (passwordTmpDecData[i] != 0) {

				} else {
					break;
				}
			}
			password = new byte[i];
			System.arraycopy(passwordTmpDecData, 0, password, 0, i);
			// Wipes the full plaintext once copied, so only the returned array still holds the
			// password.
			removeBytes(passwordTmpDecData);
		} catch (KSException e) {
			// Rethrown unchanged; the finally block below still wipes the IV and key on this path.
			throw e;
		} finally{
			// removeBytes ignores null, so a null se1 from a failed deriveKey is harmless here.
			removeBytes(resSeedPri);
			removeBytes(se1);
		}

		return password;
	}

	// for transkey encdata =============================
	// -------------------------------------------------

	// masked source of the transkey IV
	private static final byte[] key = {};

	/**
	 * XORs each input byte with the mask, wrapping the mask index after 16. Input byte 16 reuses
	 * mask[0], so only mask positions 0..15 are read. The output has the input's length.
	 */
	static byte[] xorWithKey(byte[] randomByte) {
		int idx2 = 0;
		byte[] mask = {};
		byte[] resSeedPri = new byte[randomByte.length];
		for (int idx1 = 0; idx1 < randomByte.length; idx1++) {
			if (idx2 >= 16) {
				idx2 = 0;
			}
			resSeedPri[idx1] = (byte) (randomByte[idx1] ^ mask[idx2]);
			idx2++;
		}
		return resSeedPri;
	}

	/**
	 * PBKDF2 with a fixed salt, 1024 iterations and a 16-byte output. If KSPkcs5 throws, the trace
	 * is printed and null is returned.
	 */
	private static byte[] deriveKey(byte[] randomByte) {
		byte[] salt = {};
		KSPkcs5 kPkcs5 = new KSPkcs5();
		byte[] se1 = null;
		try {
			se1 = kPkcs5.PBKDF2(randomByte, salt, 1024, 16);
		} catch (KSException e) {
			e.printStackTrace();
		}
		return se1;
	}

	/**
	 * Returns at the first differing byte. A null argument throws NullPointerException.
	 */
	public static boolean bytesCmp(byte[] first, byte[] second) {
		int length = first.length;
		if (length != second.length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (first[i] != second[i]) {
				return false;
			}
		}
		return true;
	}

	public static byte[] decryptSeed(byte[] inbyte, byte[] iv, byte[] key) {
		byte[] outbyte = null;
		try {
			KSSeed seed = new KSSeed();
			byte[] decrypted = seed.CBCDecrypt(inbyte, iv, key);
			// The last byte is taken as the pad count. A 32-byte plaintext ending in 0x04 yields
			// 28 bytes. A count above 16 only prints a message; trimming still runs. Any exception
			// leaves outbyte null.
			byte last = decrypted[decrypted.length - 1];
			if (last > 16) {
				System.out.println(KSTdes
						.unscramble(""));
			}

			outbyte = new byte[(decrypted.length - last)];
			System.arraycopy(decrypted, 0, outbyte, 0, decrypted.length - last);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outbyte;
	}

	public static byte[] decryptSeedNoPadding(byte[] inbyte, byte[] iv,
			byte[] key) {
		byte[] outbyte = null;
		try {
			KSSeed seed = new KSSeed();
			outbyte = seed.CBCDecrypt(inbyte, iv, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outbyte;
	}

	/**
	 * Positive when toTime is later, e.g. "240301" minus "240228" gives 2.
	 */
	public static int diffTime(byte[] fromTime, byte[] toTime) {
		return getTimeNum(toTime) - getTimeNum(fromTime);
	}

	public static byte[] encryptSeed(byte[] inbyte, byte[] iv, byte[] key) {
		// Always adds 1 to 16 bytes, each holding the count. A 13-byte input gets three 0x03
		// bytes; a 16-byte input gets a full block of 0x10. This is what decryptSeed strips.
		int len = 16 - (inbyte.length % 16);
		byte[] inbyte2 = new byte[inbyte.length + len];
		System.arraycopy(inbyte, 0, inbyte2, 0, inbyte.length);
		for (int i = 0; i < len; i++) {
			inbyte2[inbyte.length + i] = (byte) len;
		}

		byte[] outbyte = null;

		try {
			outbyte = new KSSeed().CBCEncrypt(inbyte2, iv, key);
		} catch (KSException e) {
			e.printStackTrace();
		}
		return outbyte;
	}

	public static byte[] encryptSeedNoPadding(byte[] inbyte, byte[] iv,
			byte[] key) {
		// Input must already be a multiple of 16 bytes; otherwise a message is printed and null
		// returned without encrypting.
		if ((inbyte.length % 16) != 0) {
			System.out.println(KSTdes
					.unscramble(""));

			return null;
		} else {
			byte[] outbyte = null;
			try {
				outbyte = new KSSeed().CBCEncrypt(inbyte, iv, key);
			} catch (KSException e) {
				e.printStackTrace();
			}
			return outbyte;
		}
	}

	/**
	 * Returns char 0 for a digit outside [0, radix) or a radix outside 2..36.
	 */
	public static char forDigit(int digit, int radix) {
		if ((digit >= radix) || (digit < 0)) {
			return (char) 0x0000;
		}
		if ((radix < 2) || (radix > 36)) {
			return (char) 0x0000;
		}

		// Digits from 10 up map to lowercase: 11 gives 'a' - 10 + 11 = 'b'.
		char c = (char) (digit + ((digit < 10) ? '0' : ('a' - 10)));
		return c;
	}

	/**
	 * Reads ASCII digits YYMMDD from the first six bytes and counts days from year 00. month must
	 * be 1..12 or the table lookup throws.
	 */
	public static int getTimeNum(byte[] time) {
		int year = ((time[0] - 0x30) * 10) + (time[1] - 0x30);
		int month = ((time[2] - 0x30) * 10) + (time[3] - 0x30);
		int date = ((time[4] - 0x30) * 10) + (time[5] - 0x30);
		int[] monthDays = new int[] { 0, 31, 59, 90, 120, 151, 181, 212, 243,
				273, 304, 334 };

		// Leap days of earlier years are (year + 3) / 4, counting 00 as leap, plus one after
		// February in a leap year. For "240301": 8760 + 59 + 1 + 6 + 1 = 8827.
		return (year * 365) + (monthDays[month - 1]) + date
				+ ((year + 3) / 4) + ((month > 2 && year % 4 == 0) ? 1 : 0);
	}

	public static KSTranslator getTranslator() {
		if (translator == null) {
			translator = KSTranslator.KOREAN;
		}
		return translator;
	}

	/**
	 * Big-endian: 0x01020304 gives {1, 2, 3, 4}.
	 */
	public static byte[] intToByte(int value) {
		byte[] res = new byte[] { (byte) (value >>> 24),
				(byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
		return res;
	}

	public static boolean isISOControl(char ch) {
		// True for 0x00..0x1F (top bits shifted away leave zero) and for 0x7F..0x9F.
		return ch <= 0x9F && (ch >= 0x7F || (ch >>> 5) == 0);
	}

	/**
	 * Checks in this order: at least 10 bytes (-1501); any quote, backslash, bar or double quote
	 * (-1505, at its first position); then a letter (-1502), a digit (-1503) and a special
	 * character (-1504). Bytes 0x80 and up are negative, so they match no range and count toward
	 * no rule.
	 */
	public static boolean isValidPassword(byte[] passwd) throws KSException {
		boolean passwordNum = false;
		boolean passwordLetter = false;
		boolean otherThan1ByLetter = false;

		int passwordLen = passwd.length;

		if (passwordLen < 10) {
			throw new KSException(-1501);
		}

		for (int passwordPos = 0; passwordPos < passwordLen; passwordPos++) {
			// These locals hold the characters compared against below, whatever their names
			// suggest.
			int keyPad = '\\';
			int maxInputLen = '|';
			int passwordChar = '"';

			if (passwd[passwordPos] == '\'') {// '
				otherThan1ByLetter = true;
				throw new KSException(-1505);
			}
			if (passwd[passwordPos] == keyPad) { // back slash
				otherThan1ByLetter = true;
				throw new KSException(-1505);
			}
			if (passwd[passwordPos] == maxInputLen) { // '|'
				otherThan1ByLetter = true;
				throw new KSException(-1505);
			}
			if (passwd[passwordPos] == passwordChar) { // '"'
				otherThan1ByLetter = true;
				throw new KSException(-1505);
			}

			// 0~9
			if (passwd[passwordPos] >= 0x30 && passwd[passwordPos] <= 0x39) {
				passwordNum = true;
			}

			// a~z
			if (passwd[passwordPos] >= 0x61 && passwd[passwordPos] <= 0x7A) {
				passwordLetter = true;
			}

			// A~Z
			if (passwd[passwordPos] >= 0x41 && passwd[passwordPos] <= 0x5A) {
				passwordLetter = true;
			}

			// printable special characters
			if (passwd[passwordPos] >= (byte) 0x20
					&& passwd[passwordPos] <= (byte) 0x2F) {
				otherThan1ByLetter = true;
			}
			if (passwd[passwordPos] >= 0x3A && passwd[passwordPos] <= 0x40) {
				otherThan1ByLetter = true;
			}
			if (passwd[passwordPos] >= 0x5B && passwd[passwordPos] <= 0x60) {
				otherThan1ByLetter = true;
			}
			if (passwd[passwordPos] >= 0x7B && passwd[passwordPos] <= 0x7E) {
				otherThan1ByLetter = true;
			}

		}

		if (!passwordLetter) {// a-z A-Z
			throw new KSException(-1502);
		}
		if (!passwordNum) {// 0-9
			throw new KSException(-1503);
		}
		if (!otherThan1ByLetter) {// other than 1 byte letter
			throw new KSException(-1504);
		}

		// Every failing case has already thrown, so this returns true when reached.
		return passwordNum && passwordLetter && otherThan1ByLetter;
	}

	/**
	 * A null or empty name or a missing file throws IOException. An empty file returns null, not a
	 * zero-length array.
	 */
	public static byte[] readFile(String fileName) throws IOException {
		if ((fileName == null) || (fileName.length() == 0)) {
			throw new IOException(KSTdes.unscramble(""));
		}

		File f = new File(fileName);
		if (!f.exists()) {
			throw new IOException(KSTdes.unscramble(""));
		}

		int flen = (int) f.length();
		if (flen == 0) {
			return null;
		}

		byte[] buffer = new byte[flen];

		FileInputStream fis = new FileInputStream(fileName);
		fis.read(buffer);
		fis.close();

		return buffer;
	}

	/**
	 * Zeroes in place; null is ignored.
	 */
	public static void removeBytes(byte[] v) {
		if (v == null) {
			return;
		}

		for (int idx = 0; idx < v.length; idx++) {
			v[idx] = 0;
		}
	}

	public static void saveFile(String fileName, byte[] buffer)
			throws IOException {
		// Opens in append mode, so the existing content stays and buffer is added after it.
		FileOutputStream fos = new FileOutputStream(fileName, true);
		fos.write(buffer);
		fos.close();
	}

	public static void saveFile(String fileName, byte[] b, int off, int len)
			throws IOException {
		FileOutputStream fos = new FileOutputStream(fileName, true);
		fos.write(b, off, len);
		fos.close();
	}

	public static void saveFileAppend(String filename, byte[] buff,
			boolean append) throws IOException {
		// false truncates the file first; true appends.
		FileOutputStream fos = new FileOutputStream(filename, append);
		fos.write(buff);
		fos.close();
	}

	/**
	 * Types other than 1 and 2 leave the current translator unchanged.
	 */
	public static void setLanguage(int type) {

		if (type == TYPE_LANGUAGE_KR) {
			setTranslator(KSTranslator.KOREAN);
		}

		if (type == TYPE_LANGUAGE_US) {
			setTranslator(KSTranslator.ENGLISH);
		}

	}

	public static void setTranslator(KSTranslator translator) {
		KSUtil.translator = translator;
	}

	/**
	 * Removes whichever of two markers appears first. If the file at path plus a suffix exists,
	 * that combined path is returned. Otherwise the path is returned, possibly with one part
	 * substituted, or null.
	 */
	public static String makeKeyFilePath(String path) {

		if (path.contains(KSTdes.unscramble(""))) {
			path = path.replace(KSTdes.unscramble(""), "");
		} else if (path.contains(KSTdes.unscramble(""))) {
			path = path.replace(KSTdes.unscramble(""), "");
		}

		File fx = new File(new StringBuilder().insert(0, path)
				.append(KSTdes.unscramble("")).toString());
		if (!fx.exists() || path.indexOf("") <= -1) {
			path = path.indexOf("") > -1 ? (path.contains(KSTdes.unscramble("")) ? path
					.replace(KSTdes.unscramble(""), KSTdes.unscramble("")) : path) : (String) null;

		} else {
			path = new StringBuilder().insert(0, path).append(KSTdes.unscramble(""))
					.toString();
		}

		return path;

	}

	/**
	 * Same steps as makeKeyFilePath, except that a null candidate falls back to the trimmed path,
	 * so this returns null only if path is null.
	 */
	public static String makeCertFilePath(String path) {

		if (path.contains(KSTdes.unscramble(""))) {
			path = path.replace(KSTdes.unscramble(""), "");
		} else if (path.contains(KSTdes.unscramble(""))) {
			path = path.replace(KSTdes.unscramble(""), "");
		}

		String certPath = new File(new StringBuilder().insert(0, path).append(KSTdes.unscramble(""))
				.toString()).exists()
				&& path.indexOf("") > -1 ? new StringBuilder()
				.insert(0, path).append(KSTdes.unscramble("")).toString()
				: (path.indexOf("") > -1 ? (path.contains(KSTdes.unscramble("")) ? path
						.replace(KSTdes.unscramble(""), KSTdes.unscramble("")) : path)
						: (String) null);
		if (certPath == null) {
			return path;
		} else {
			return certPath;
		}
	}

}
