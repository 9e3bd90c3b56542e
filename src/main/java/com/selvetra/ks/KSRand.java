/*
 * Produces random byte strings by SHA-1 hashing a 10-byte block, extraData and 20 SecureRandom
 * bytes. The block holds the seed as four hex characters followed by calendar fields. Each call to
 * updateDigest refills the 20-byte digest, and getRandByte copies successive digests into the
 * output. When asciiZeros is set, the output is just '0' characters.
 */
package com.selvetra.ks;

import app.codec.Sha1Digest;

import java.security.SecureRandom;
import java.util.Calendar;

public final class KSRand
{
	/**
	 * Created once at class load and shared by every instance.
	 */
	private static final SecureRandom	SECURE_RANDOM	= new SecureRandom();

	private boolean				asciiZeros;

	/**
	 * Matches the 20-byte SHA-1 output that fills digest.
	 */
	private int					digestLength	= 20;

	private byte				extraData[]		= {};

	private byte				digest[]		= new byte[20];

	private short				seedValue		= 0;

	public KSRand()
	{}

	public KSRand(short seedValue)
	{
		this.seedValue = seedValue;
	}

	private void updateDigest()
	{
		byte sBuffer[] = new byte[10];

		Calendar sCalendar = Calendar.getInstance();

		short retValue = seedValue;

		// Splits the seed into four nibbles. Adding 48 maps 0–9 to '0'–'9' and adding 55 maps
		// 10–15 to 'A'–'F', so seed 0x1A2F becomes "1A2F".
		sBuffer[0] = (byte) ((retValue >> 12) & 0x0f);
		sBuffer[1] = (byte) ((retValue >> 8) & 0x0f);
		sBuffer[2] = (byte) ((retValue >> 4) & 0x0f);
		sBuffer[3] = (byte) ((retValue) & 0x0f);

		// Byte value to Character
		sBuffer[0] = (byte) (sBuffer[0] + ((sBuffer[0] < 10) ? 48 : 55));
		sBuffer[1] = (byte) (sBuffer[1] + ((sBuffer[1] < 10) ? 48 : 55));
		sBuffer[2] = (byte) (sBuffer[2] + ((sBuffer[2] < 10) ? 48 : 55));
		sBuffer[3] = (byte) (sBuffer[3] + ((sBuffer[3] < 10) ? 48 : 55));

		// Each calendar field is cast to a byte, so the millisecond value (0–999) wraps.
		sBuffer[4] = (byte) sCalendar.get(Calendar.MILLISECOND);
		sBuffer[5] = (byte) sCalendar.get(Calendar.MONTH);
		sBuffer[6] = (byte) sCalendar.get(Calendar.DAY_OF_MONTH);
		sBuffer[7] = (byte) sCalendar.get(Calendar.HOUR);
		sBuffer[8] = (byte) sCalendar.get(Calendar.MINUTE);
		sBuffer[9] = (byte) sCalendar.get(Calendar.SECOND);

		// Unpredictable input so the output cannot be derived from the clock
		byte entropy[] = new byte[20];
		SECURE_RANDOM.nextBytes(entropy);

		Sha1Digest d = new Sha1Digest();
		d.update(sBuffer, 0, sBuffer.length);
		d.update(extraData, 0, extraData.length);
		d.update(entropy, 0, entropy.length);

		d.doFinal(digest, 0);
	}

	public byte[] getRandByte(int len)
	{
		if (this.asciiZeros)
		{
			byte buffer[] = new byte[len];
			for (int i = 0; i < len; i++)
				buffer[i] = '0';
			return buffer;
		}
		else
		{
			byte xResult[] = new byte[len];

			int currentPos = 0;

			// The test is strict, so the final chunk always comes from the tail branch. For
			// example, len 45 copies 20 and 20, then 5 from a third digest. Len 40 copies 20 in
			// the loop and 20 in the tail. Len 0 returns an empty array without hashing.
			while (len - currentPos > digestLength)
			{

				updateDigest();

				System.arraycopy(digest, 0, xResult, currentPos, digestLength);

				currentPos += digestLength;
			}

			if (len - currentPos > 0)
			{
				updateDigest();

				System.arraycopy(digest, 0, xResult, currentPos, len
						- currentPos);
			}

			return xResult;
		}
	}
}
