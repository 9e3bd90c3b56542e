/*
 * Hex encoding and decoding of byte arrays, used here to log capture results, plus formatting of
 * dates as UTC timestamp strings.
 */
package kr.or.alvivik.openauth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class KFTCBioOpenUtil {
	public static final int LOWER_CASE = 0;
	public static final int UPPER_CASE = 1;

	/**
	 * Formats in UTC with a numeric offset; for example the epoch instant gives
	 * "1970-01-01T00:00:00+0000". A null date returns null.
	 */
	public static String generateDateString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		if (date == null) {
			return null;
		}
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	public static byte[] hexDecode(String input) throws KFTCBioOpenException {
		if (input == null)
			throw new KFTCBioOpenException("input string is null");

		// Hex digits are ASCII, so getBytes yields one byte per character under common default
		// charsets.
		return hexDecode(input.getBytes());
	}

	private static byte[] hexDecode(byte[] byteArr) throws KFTCBioOpenException {
		if (byteArr == null)
			throw new KFTCBioOpenException("byte array is null");
		// Odd lengths are rejected, for example "abc"; an empty input returns an empty array.
		if (byteArr.length % 2 == 1)
			throw new KFTCBioOpenException("byte array is invalid");

		byte[] oByteArr = new byte[byteArr.length / 2];

		for (int i = 0; i < byteArr.length;) {
			int h, l;

			// A byte at or above 'a' is read as a lowercase letter, one below 'A' as a digit, and
			// the rest as uppercase; for "7F", h is 7 and l is 15, giving 0x7F.
			if (byteArr[i] >= 'a')
				h = byteArr[i] - 'a' + 10;
			else if (byteArr[i] < 'A')
				h = byteArr[i] - '0';
			else
				h = byteArr[i] - 'A' + 10;
			i++;

			if (byteArr[i] >= 'a')
				l = byteArr[i] - 'a' + 10;
			else if (byteArr[i] < 'A')
				l = byteArr[i] - '0';
			else
				l = byteArr[i] - 'A' + 10;
			i++;

			// i has already moved past both digits, so i / 2 - 1 is the pair index; after the
			// first pair i is 2, which gives index 0.
			oByteArr[i / 2 - 1] = (byte) ((h << 4) + l);
		}

		return oByteArr;
	}
	
	public static String hexEncode(byte[] byteArr) throws KFTCBioOpenException {
		// Uppercase with no spaces; for example {0x0A, (byte) 0xFF} gives "0AFF".
		return hexEncode(byteArr, UPPER_CASE, 0);
	}

	private static String hexEncode(final byte[] byteArr, final int hexCase, final int spaceUnit)
			throws KFTCBioOpenException {

		if (byteArr == null) {
			throw new KFTCBioOpenException("byte array is null");
		}

		StringBuffer returnHexString = new StringBuffer(256);

		final int unit = 16;
		int baseCount = 0, baseUnit = 0, length = byteArr.length;
		baseCount = length / unit;
		// Works in blocks of 16 bytes, and <= runs one extra pass. For 32 bytes baseCount is 2, so
		// the blocks are 16, 16 and 0, and the empty last block adds nothing.
		for (int base = 0; base <= baseCount; base++) {
			StringBuffer dataBuff = new StringBuffer(83);

			baseUnit = Math.min(unit, (length - base * unit));

			for (int loop = 0; loop < baseUnit; loop++) {

				// Shifting a negative byte sign-extends, and & 0xf keeps just the high nibble;
				// (byte) 0xAB >> 4 is -6, and masking gives 0xA.
				char hc = Character.forDigit((byteArr[(base * unit) + loop] >> 4) & 0xf, 16);
				char lc = Character.forDigit((byteArr[(base * unit) + loop] & 0xf), 16);

				if (hexCase == LOWER_CASE) {
					dataBuff.append(Character.toLowerCase(hc));
					dataBuff.append(Character.toLowerCase(lc));
				} else if (hexCase == UPPER_CASE) {
					dataBuff.append(Character.toUpperCase(hc));
					dataBuff.append(Character.toUpperCase(lc));
				}

				// separate bytes with a space, except after the very last one
				if (spaceUnit == 1 && ((base != baseCount) || (loop != baseUnit - 1))) {
					dataBuff.append(" ");
				}
			}

			returnHexString.append(dataBuff.toString());

		}

		return returnHexString.toString();
	}
}
