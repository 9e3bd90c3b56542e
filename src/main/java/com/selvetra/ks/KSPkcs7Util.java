/*
 * Wraps an identifier string and a key's random value in an envelope. The value pair is
 * DER-encoded, padded and encrypted in CBC mode through KSSeed under 16 freshly drawn random
 * bytes. Those same 16 bytes are RSA PKCS#1 v1.5 encrypted with the public key read from a
 * certificate. The result is the RSA block followed by the content ciphertext. The four-argument
 * overload first gets the random value from an encrypted private key file through KSPkcs8Util.
 */
package com.selvetra.ks;

public final class KSPkcs7Util extends KSPkcs7
{
	public byte[] encodeEncryptedContent(byte content[], byte iv[],
			byte aeskey[]) throws KSException
	{
		// Pads to a multiple of 16, with every pad byte equal to the pad count, so there is always
		// 1 to 16 pad bytes. For example, length 37 gives mod 5 and 11 bytes of value 11, for 48
		// in all. Length 32 gets a full extra block of sixteen 16s.
		int cnt = 16;
		int len = content.length;
		int mod = len % cnt;
		byte add[] = new byte[cnt - mod];

		for (int i = 0; i < add.length; i++)
		{
			add[i] = (byte) add.length;
		}
		byte value[] = new byte[len + add.length];
		System.arraycopy(content, 0, value, 0, content.length);
		System.arraycopy(add, 0, value, len, add.length);

		return new KSSeed().CBCEncrypt(value, iv, aeskey);
	}

	public byte[] encodeHashContent(byte idtExpr[], byte value[])
	{
		// Builds SEQUENCE (48) { PrintableString (19) idtExpr, BIT STRING (3) with a zero
		// unused-bits byte then value }. The 5 counts the two inner tag/length pairs and the
		// unused-bits byte. Each length is a single byte, so the layout only holds while the
		// lengths stay below 128. For example, idtExpr 10 and value 20 give length 35 and a
		// 37-byte result.
		int length = idtExpr.length + value.length + 5;

		byte result[] = new byte[length + 2];

		int idx = 0;

		result[idx++] = 48;
		result[idx++] = (byte) length;

		result[idx++] = 19;
		result[idx++] = (byte) idtExpr.length;
		System.arraycopy(idtExpr, 0, result, idx, idtExpr.length);
		idx += idtExpr.length;

		result[idx++] = 3;
		result[idx++] = (byte) (value.length + 1);
		result[idx++] = 0;

		System.arraycopy(value, 0, result, idx, value.length);

		return result;
	}

	public byte[] envlopeIdAndRandom(String id, byte sk[], byte pk[]) throws KSException
	{
		// Each of id, sk and pk is checked before any work; a null throws KSException.
		if (
				id == null)
		{
			throw new KSException(KSX501Name.decodeString(""));
		}
		if (
			sk == null)
		{
			throw new KSException(KSTdes.decodeString(""));
		}
		if (
			pk == null)
		{
			throw new KSException(KSX501Name.decodeString(""));
		}

		// Step # 1
		byte[] encryptedContent = encodeHashContent(id.getBytes(), sk);

		// Step # 2
		byte[] random = new KSRand().getRandByte(16);

		// Step # 3
		byte[] iv = new byte[16];
		// The 16 random bytes act as the cipher key here and are the sole input to the RSA step
		// below. Despite its name, this variable holds the encrypted content.
		byte[] encryptedSEEDKey = encodeEncryptedContent(encryptedContent, iv, random);

		// Step # 4
		KSPkcs1PublicKey pubKey =
				new KSX509Util(pk).getPkcs1PublicKey();

		// Step # 5
		byte[] encryptedSeedKey = new KSPkcs1().RsaesPkcs1V15Encrypt(pubKey,random);

		// Step # 6
		byte[] encryptedEnvelopeResult = new byte[encryptedSeedKey.length
				+ encryptedSEEDKey.length];
		// RSA block first, content ciphertext second, so a reader splits the result at the RSA
		// block length.
		System.arraycopy(encryptedSeedKey, 0, encryptedEnvelopeResult,
				0, encryptedSeedKey.length);
		System.arraycopy(encryptedSEEDKey, 0, encryptedEnvelopeResult,
				encryptedSeedKey.length, encryptedSEEDKey.length);

		return encryptedEnvelopeResult;

	}

	public byte[] envlopeIdAndRandom(String id, byte[] pk, byte[] pvt, String pwd) throws KSException
	{
		KSPkcs8Util xcPkcs8 = new KSPkcs8Util();
		// getRandom returns null on any failure, so a bad file or password reaches the sk check
		// and throws.
		byte sk[] = xcPkcs8.getRandom(pvt, pwd);
		return envlopeIdAndRandom(id, sk, pk);
	}

}
