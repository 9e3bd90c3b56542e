/*
 * Holds a private key info: version, algorithm identifier element, DER private key bytes and a
 * 20-byte random value. Decoding walks a DER SEQUENCE with KSDer and takes the random value from
 * the last 20 input bytes. Encoding writes SEQUENCE { INTEGER 0, RSAEncryption OID, OCTET STRING
 * key, optionally the vidAttribute bytes followed by the random value }.
 */
package com.selvetra.ks;

public final class KSPrivateKeyInfo
{
	private byte	privateKeyAlgorithmId[];

	private byte	derPrivateKey[];

	private byte	random[];

	private int		version;

	public KSPrivateKeyInfo()
	{}

	public KSPrivateKeyInfo(byte ap[]) throws KSException
	{
		DecodePrivateKeyInfo(ap);
	}

	/**
	 * The fields are assigned directly here, and the algorithm identifier is always RSAEncryption.
	 */
	public KSPrivateKeyInfo(byte derPrivateKey[], byte random[]) throws KSException
	{
		EncodePrivateKeyInfo(derPrivateKey, random);
		this.privateKeyAlgorithmId = KSOid.RSAEncryption;
		this.derPrivateKey = derPrivateKey;
		this.random = random;
	}

	public void DecodePrivateKeyInfo(byte ap[]) throws KSException
	{
		int idx = 0;

		KSDerType tempBuffer = KSDer.dSEQUENCE(ap, idx);

		// ret is the header size, so idx now points at the first element inside the outer
		// SEQUENCE.
		idx += tempBuffer.ret;

		tempBuffer = KSDer.dINTEGER(ap, idx);

		version = tempBuffer.num;

		idx += tempBuffer.ret;

		tempBuffer = KSDer.dSEQUENCE(ap, idx);

		// ret plus len spans the whole algorithm identifier element, so its tag and length bytes
		// are kept along with its contents.
		int dstLen = tempBuffer.ret + tempBuffer.len;

		privateKeyAlgorithmId = new byte[dstLen];

		System.arraycopy(ap, idx, privateKeyAlgorithmId, 0, dstLen);

		idx += dstLen;

		tempBuffer = KSDer.dOCTETSTRING(ap, idx);

		derPrivateKey = tempBuffer.dest;

		// The random value is taken from the last 20 bytes of the whole input, where
		// EncodePrivateKeyInfo appends it. An input shorter than 20 bytes throws from arraycopy.
		random = new byte[20];
		System.arraycopy(ap, ap.length - random.length, random, 0, random.length);

	}

	public byte[] EncodePrivateKeyInfo(byte derPrivateKey[], byte random[])
	{
		byte buffer[] = KSDer.INTEGER(0);

		int size = buffer.length;

		byte Bbuffer[] = KSOid.RSAEncryption;

		size += Bbuffer.length;

		byte buffer2[] = KSDer.OCTETSTRING(derPrivateKey);

		size += buffer2.length;

		byte buffer3[] = null;

		int size2 = 0;
		// With a null random, the attribute is left out and the SEQUENCE holds only the version,
		// the algorithm id and the key.
		if (random != null)
		{
			buffer3 = KSOid.vidAttribute;

			size2 = buffer3.length + random.length;
		}

		size += size2;

		byte retBuffer[] = new byte[size];

		int idx = 0;

		System.arraycopy(buffer, 0, retBuffer, idx, buffer.length);
		idx += buffer.length;

		System.arraycopy(Bbuffer, 0, retBuffer, idx, Bbuffer.length);
		idx += Bbuffer.length;

		System.arraycopy(buffer2, 0, retBuffer, idx, buffer2.length);
		idx += buffer2.length;

		if (size2 != 0)
		{

			System.arraycopy(buffer3, 0, retBuffer, idx, buffer3.length);
			idx += buffer3.length;

			System.arraycopy(random, 0, retBuffer, idx, random.length);

		}

		return KSDer.SEQUENCE(retBuffer);
	}

	public byte[] getDerPrivateKey()
	{
		return derPrivateKey;
	}

	public byte[] getPrivateKeyAlgorithmId()
	{
		return privateKeyAlgorithmId;
	}

	public byte[] getRandom()
	{
		return random;
	}

	public int getVersion()
	{
		return version;
	}

}
