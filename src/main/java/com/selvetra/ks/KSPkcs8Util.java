/*
 * Manages password-protected private key files. The inherited dEncryptedPrivateKeyInfo decodes a
 * key file with a password and returns null when the password does not open it. Around that call,
 * these methods check passwords, re-encrypt a key under a new password and read out its random
 * value. getDecryptedPrivateKey stores the decoded info in xcPrivateKeyInfo; getPrivateKeyInfo and
 * both self-verify methods read that field afterwards, so it must succeed first. Outcomes are
 * returned as int codes (0 for success) or booleans, and exceptions are caught inside.
 */
package com.selvetra.ks;

import app.codec.Sha1Digest;

import java.io.File;
import java.io.IOException;

public final class KSPkcs8Util extends KSPkcs8
{
	public static final String	SEP						= System.getProperty(KSTdes.decodeString(""));

	/**
	 * Set only by a successful getDecryptedPrivateKey and not cleared on a later failure, so it
	 * keeps the last key that decoded.
	 */
	public KSPrivateKeyInfo	xcPrivateKeyInfo;

	private byte[] reencryptPrivateKey(byte ap[], String pwdOld, String pwdNew)
			throws KSException
	{
		KSPrivateKeyInfo temp = dEncryptedPrivateKeyInfo(ap, pwdOld.getBytes());

		if (temp == null)
		{
			return null;
		}
		else
		{
			// Reuses the decoded random value, so the re-encrypted file still yields the same
			// random bytes for envelopes and self-verification.
			return EncryptedPrivateKeyInfo(temp.getDerPrivateKey(), pwdNew.getBytes(), temp.getRandom());
		}
	}

	/**
	 * Byte-password form, chosen by changeBytePwd through overload resolution.
	 */
	private byte[] reencryptPrivateKey(byte ap[], byte ceOld[], byte ceNew[]) throws KSException
	{
		KSPrivateKeyInfo temp = dEncryptedPrivateKeyInfo(ap, ceOld);

		if (temp == null)
		{
			return null;
		}
		else
		{
			return EncryptedPrivateKeyInfo(temp.getDerPrivateKey(), ceNew, temp.getRandom());
		}
	}

	/**
	 * Returns 0 on success, -3607 when readFile gives null, KS_INVALID_PASSWORD when pwdOld does
	 * not decrypt, FAIL_PKCS_DEC_PRIKEY on KSException, and FAIL_PKCS_IO on any read or write
	 * error.
	 */
	public int changeBytePwd(String opk, byte[] pwdOld, byte[] pwdNew)
	{
		int ret = 0;
		byte ap[] = null;
		try
		{
			byte derPrivateKeyBuffer[] = KSUtil.readFile(opk);
			if (derPrivateKeyBuffer == null)
			{
				return -3607;
			}
			ap = reencryptPrivateKey(derPrivateKeyBuffer, pwdOld, pwdNew);
			if (ap == null)
			{
				return KSException.KS_INVALID_PASSWORD;
			}
		}
		catch (KSException ke)
		{
			return KSException.FAIL_PKCS_DEC_PRIKEY;
		}
		catch (IOException ioe)
		{
			return KSException.FAIL_PKCS_IO;
		}

		try
		{
			File file = new File(opk);
			// the new key is written beside the old one first, so a failed write keeps the old key
			File saved = new File(opk + ".new");
			// Removes any leftover .new file before saving. The original is deleted before the
			// rename because File.renameTo may refuse an existing target on some platforms. If the
			// rename fails, the re-encrypted key stays in the .new file and FAIL_PKCS_IO is
			// returned.
			saved.delete();
			KSUtil.saveFile(saved.getPath(), ap);
			file.delete();
			if (!saved.renameTo(file))
			{
				return KSException.FAIL_PKCS_IO;
			}
		}
		catch (Exception fnf)
		{
			return KSException.FAIL_PKCS_IO;
		}

		return ret;
	}

	/**
	 * Same flow and codes as changeBytePwd. The passwords are turned into bytes with the platform
	 * default charset, so they must match the bytes used when the file was written.
	 */
	public int changePwd(String opk, String pwdOld, String pwdNew)
	{
		int ret = 0;
		byte ap[] = null;
		try
		{
			byte derPrivateKeyBuffer[] = KSUtil.readFile(opk);
			if (derPrivateKeyBuffer == null)
			{
				return -3607;
			}
			ap = reencryptPrivateKey(derPrivateKeyBuffer, pwdOld, pwdNew);
			if (ap == null)
			{
				return KSException.KS_INVALID_PASSWORD;
			}
		}
		catch (KSException ke)
		{
			return KSException.FAIL_PKCS_DEC_PRIKEY;
		}
		catch (IOException ioe)
		{
			return KSException.FAIL_PKCS_IO;
		}

		try
		{
			File file = new File(opk);
			// the new key is written beside the old one first, so a failed write keeps the old key
			File saved = new File(opk + ".new");
			saved.delete();
			KSUtil.saveFile(saved.getPath(), ap);
			file.delete();
			if (!saved.renameTo(file))
			{
				return KSException.FAIL_PKCS_IO;
			}
		}
		catch (Exception fnf)
		{
			return KSException.FAIL_PKCS_IO;
		}

		return ret;
	}

	public boolean checkBytePwd(String opk, byte pwd[])
	{
		try
		{
			// A missing file, a KSException and an IOException all yield false, the same as a
			// wrong password.
			byte buf[] = KSUtil.readFile(opk);
			if (buf == null)
			{
				return false;
			}
			return checkBytePwd(buf, pwd);
		}
		catch (KSException ke)
		{
			return false;
		}
		catch (IOException ie)
		{
			return false;
		}
	}

	public boolean checkBytePwd(byte v[], byte pwd[]) throws KSException
	{
		KSPrivateKeyInfo pinfo = dEncryptedPrivateKeyInfo(v, pwd);
		if (pinfo == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean checkPwd(String opk, String pwd)
	{
		try
		{
			// Any KSException or IOException during the read or decode becomes false.
			return checkPwd(KSUtil.readFile(opk), pwd);
		}
		catch (KSException ke)
		{
			return false;
		}
		catch (IOException ie)
		{
			return false;
		}
	}

	public boolean checkPwd(byte buf[], String pwd) throws KSException
	{
		KSPrivateKeyInfo pinfo = dEncryptedPrivateKeyInfo(buf, pwd.getBytes());
		if (pinfo == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public byte[] getDecryptedPrivateKey(byte ap[], String pwd) throws KSException
	{
		return getDecryptedPrivateKey(ap, pwd.getBytes());
	}

	public byte[] getDecryptedPrivateKey(byte ap[], byte pwd[]) throws KSException
	{
		KSPrivateKeyInfo pinfo = dEncryptedPrivateKeyInfo(ap, pwd);
		if (pinfo == null)
		{
			return null;
		}

		// This side effect is what later calls to getPrivateKeyInfo and the self-verify methods
		// depend on.
		xcPrivateKeyInfo = pinfo;

		return pinfo.getDerPrivateKey();
	}

	public KSPrivateKeyInfo getPrivateKeyInfo() throws KSException
	{
		if (xcPrivateKeyInfo == null)
		{
			// Throws until getDecryptedPrivateKey has succeeded at least once on this instance.
			throw new KSException(KSTdes.decodeString(""));
		}

		return xcPrivateKeyInfo;
	}

	public byte[] getRandom(String opk, String pwd)
	{
		return getRandom(opk, pwd.getBytes());
	}

	/**
	 * Any exception, including a failed file read, is turned into null, the same as a wrong
	 * password.
	 */
	public byte[] getRandom(String opk, byte pwd[])
	{
		try
		{
			KSPrivateKeyInfo pkInfo = dEncryptedPrivateKeyInfo(KSUtil
					.readFile(opk), pwd);

			if (pkInfo == null)
			{
				return null;
			}

			return pkInfo.getRandom();
		}
		catch (Exception ee)
		{
			return null;
		}

	}

	public byte[] getRandom(byte buf[], String pwd)
	{
		try
		{
			KSPrivateKeyInfo pkInfo = dEncryptedPrivateKeyInfo(buf, pwd
					.getBytes());

			if (pkInfo == null)
			{
				return null;
			}

			return pkInfo.getRandom();
		}
		catch (Exception ee)
		{
			return null;
		}

	}

	/**
	 * Self-verification first reads a value from the certificate in opkFn. It then decrypts the
	 * key in opkPassFn with ceNew and DER-encodes title with the key's random value. That encoding
	 * is hashed twice and the first length bytes are compared with the certificate value. It
	 * returns 0 on a match, FAIL_PKCS_VERIFY on a mismatch, KS_INVALID_PASSWORD when ceNew fails,
	 * and FAIL_PKCS_ETC for an unhandled algorithm or any exception.
	 */
	public int selfUserByteVerify(String opkFn, String opkPassFn,
			byte title[], byte ceNew[])
	{
		try
		{
			//read return user certificate
			byte opkBuffer[] = KSUtil.readFile(opkFn);
			KSX509Util x509Util = new KSX509Util(opkBuffer);
			byte idn[] = x509Util.getVidMsg();

			String hashAdg = x509Util.getSignatureAlgorithm();

			// The signature algorithm name fixes how many bytes are compared: 32 for the SHA-256
			// branch and 20 for the SHA-1 branch.
			int length = 0;
			//check hash algorithm except SHA-256, SHA-1
			if (hashAdg == "")
				length = 32;
			else if (hashAdg == "")
				length = 20;
			else
				return KSException.FAIL_PKCS_ETC;

			byte opkPassBuffer[] = KSUtil.readFile(opkPassFn);

			byte derPrivateKey[] = getDecryptedPrivateKey(opkPassBuffer,
					ceNew);

			if (derPrivateKey == null)
			{
				return KSException.KS_INVALID_PASSWORD;
			}

			// Reads the field that the successful getDecryptedPrivateKey call above has just set.
			byte[] seedKey = xcPrivateKeyInfo.getRandom();

			// Lengths are 2 for the SEQUENCE header, 2 plus title for the PrintableString, and 3
			// for the BIT STRING header with its unused-bits byte, plus the random value. For
			// example, a title of 8 and a random value of 20 give 35 in total and a sequence
			// length of 33. Single-byte lengths limit this to contents under 128.
			int totalLen = 2 + (1 + 1 + title.length) + (1 + 1 + 1)
					+ (seedKey.length);
			int seqlen = totalLen - 2;
			byte[] plain = new byte[totalLen];

			int idx = 0;

			//SEQUENCE
			plain[idx++] = 0x30;
			//sequence length
			plain[idx++] = (byte) (0x000000FF & seqlen);

			plain[idx++] = (byte) 19;
			plain[idx++] = (byte) (0x000000FF & (title.length));
			System.arraycopy(title, 0, plain, idx, title.length);
			idx += title.length;

			plain[idx++] = (byte) 3;
			plain[idx++] = (byte) (0x000000FF & (seedKey.length + 1));
			plain[idx++] = (byte) 0;
			System.arraycopy(seedKey, 0, plain, idx, seedKey.length);

			KSUtil.removeBytes(title);

			// SHA 256
			byte[] hashResult = new byte[32];
			byte[] hashResult2 = new byte[32];
			if (hashAdg == "")
			{
				// SHA-256 of plain, then SHA-256 of that 32-byte digest. The SHA-1 branch likewise
				// hashes twice, replacing hashResult2 with a 20-byte digest.
				KSNative.getInstance().SHA256(hashResult, plain, totalLen);
				KSNative.getInstance().SHA256(hashResult2, hashResult, 32);
			}
			else if (hashAdg == "")
			{
				Sha1Digest sha = new Sha1Digest();
				hashResult2 = sha.digest(sha.digest(plain));
			}

			KSUtil.removeBytes(plain);

			// VID MESAGE HASHING
			for (int i = 0; i < length; i++)
			{
				if (idn[i] != hashResult2[i])
					return KSException.FAIL_PKCS_VERIFY;
			}

		}
		catch (Exception e)
		{
			return KSException.FAIL_PKCS_ETC;
		}

		return 0;
	}

	/**
	 * Same steps as selfUserByteVerify, except title comes from String.getBytes and a mismatch
	 * returns KS_FAIL_TO_SELF_VERIFY.
	 */
	public int selfUserVerify(String opkFn, String opkPassFn,
			String title, String ceNew)
	{
		try
		{
			//read return user certificate
			byte opkBuffer[] = KSUtil.readFile(opkFn);
			KSX509Util x509Util = new KSX509Util(opkBuffer);
			byte idn[] = x509Util.getVidMsg();

			String hashAdg = x509Util.getSignatureAlgorithm();

			int length = 0;
			//check hash algorithm except SHA-256, SHA-1
			if (hashAdg == "")
				length = 32;
			else if (hashAdg == "")
				length = 20;
			else
				return KSException.FAIL_PKCS_ETC;

			byte opkPassBuffer[] = KSUtil.readFile(opkPassFn);

			byte derPrivateKey[] = getDecryptedPrivateKey(opkPassBuffer,
					ceNew);

			if (derPrivateKey == null)
			{
				return KSException.KS_INVALID_PASSWORD;
			}

			byte[] seedKey = xcPrivateKeyInfo.getRandom();

			byte[] titleEncoding = title.getBytes();

			int totalLen = 2 + (1 + 1 + titleEncoding.length) + (1 + 1 + 1)
					+ (seedKey.length);
			int seqlen = totalLen - 2;
			byte[] plain = new byte[totalLen];

			int idx = 0;

			//SEQUENCE
			plain[idx++] = 0x30;
			//sequence length
			plain[idx++] = (byte) (0x000000FF & seqlen);

			plain[idx++] = (byte) 19;
			plain[idx++] = (byte) (0x000000FF & (titleEncoding.length));
			System.arraycopy(titleEncoding, 0, plain, idx,
					titleEncoding.length);
			idx += titleEncoding.length;

			plain[idx++] = (byte) 3;
			plain[idx++] = (byte) (0x000000FF & (seedKey.length + 1));
			plain[idx++] = (byte) 0;
			System.arraycopy(seedKey, 0, plain, idx, seedKey.length);

			// SHA 256
			byte[] hashResult = new byte[32];
			byte[] hashResult2 = new byte[32];
			if (hashAdg == "")
			{
				KSNative.getInstance().SHA256(hashResult, plain, totalLen);
				KSNative.getInstance().SHA256(hashResult2, hashResult, 32);
			}
			else if (hashAdg == "")
			{
				Sha1Digest sha = new Sha1Digest();
				hashResult2 = sha.digest(sha.digest(plain));
			}

			// VID MESAGE HASHING
			for (int i = 0; i < length; i++)
			{
				if (idn[i] != hashResult2[i])
					return KSException.KS_FAIL_TO_SELF_VERIFY;
			}

		}
		catch (Exception e)
		{
			return KSException.FAIL_PKCS_ETC;
		}

		return 0;
	}
}
