// Stand-in for the block encryption and hashing of the XecureSmart native core: password-based
// SEED, ARIA or AES in CBC mode (key from PBKDF2-HMAC-SHA256 of the password and a salt) with the
// served bcprov, and message digests.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreKeys;
import com.nortevia.xecure.core.CoreWrapper;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

public class BlockMgr {

	private static final String[] CIPHERS = { "SEED", "ARIA", "AES" };
	private static final int ITERATIONS = 1024;
	private static final BlockMgr mInstance = new BlockMgr();

	public static BlockMgr getInstance() {
		return mInstance;
	}

	/** [cipher][salt 8][iv 16][cipher text] */
	static byte[] encrypt(byte[] aData, String aPassword, String aAlgorithm, byte[] aSalt, byte[] aIv) throws Exception {
		int alg = 0;
		for (int i = 0; i < CIPHERS.length; i++)
			if (aAlgorithm != null && aAlgorithm.toUpperCase().startsWith(CIPHERS[i]))
				alg = i;
		SecureRandom rnd = new SecureRandom();
		byte[] salt = aSalt != null && aSalt.length > 0 ? Arrays.copyOf(aSalt, 8) : new byte[8];
		byte[] iv = aIv != null ? Arrays.copyOf(aIv, 16) : new byte[16];
		if (aSalt == null || aSalt.length == 0)
			rnd.nextBytes(salt);
		if (aIv == null)
			rnd.nextBytes(iv);
		byte[] key = CoreKeys.pbkdf2(aPassword.getBytes(StandardCharsets.UTF_8), salt, ITERATIONS, 16, PKCSObjectIdentifiers.id_hmacWithSHA256);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(alg);
		out.write(salt);
		out.write(iv);
		out.write(CoreKeys.cbc(CoreKeys.cipherOf(CIPHERS[alg]), true, key, iv, aData));
		return out.toByteArray();
	}

	static byte[] decrypt(byte[] aBlock, String aPassword) throws Exception {
		if (aBlock.length < 25 || aBlock[0] < 0 || aBlock[0] >= CIPHERS.length)
			throw new IllegalArgumentException("block");
		byte[] salt = Arrays.copyOfRange(aBlock, 1, 9);
		byte[] iv = Arrays.copyOfRange(aBlock, 9, 25);
		byte[] key = CoreKeys.pbkdf2(aPassword.getBytes(StandardCharsets.UTF_8), salt, ITERATIONS, 16, PKCSObjectIdentifiers.id_hmacWithSHA256);
		return CoreKeys.cbc(CoreKeys.cipherOf(CIPHERS[aBlock[0]]), false, key, iv, Arrays.copyOfRange(aBlock, 25, aBlock.length));
	}

	/** Encrypts text under a password; Base64 of the block, "" on error. */
	public String blockEncEx(long aSessionID, String aInData, String aPassword, String aPasswordUsage, String aAlgorithm, String aAdditionalInformation) {
		if (aInData == null || aPassword == null || aPassword.length() == 0) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
		try {
			return Base64.getEncoder().encodeToString(encrypt(aInData.getBytes(StandardCharsets.UTF_8), aPassword, aAlgorithm, null, null));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_CRYPTO);
			return "";
		}
	}

	public String blockDecEx(String aInData, String aPassword, String aAdditionalInformation) {
		try {
			return new String(decrypt(Base64.getDecoder().decode(aInData), aPassword), StandardCharsets.UTF_8);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_WRONG_PASSWORD);
			return "";
		}
	}

	/** Hex data in, hex block out; a fixed salt and a hex IV are used when given. */
	public String blockEncBin(long aSessionID, String aInDataHex, String aPassword, byte[] aFixSalt, int aSaltGenRule, String aIV, String aAdditionalInformation) {
		try {
			byte[] iv = aIV == null || aIV.length() == 0 ? null : SignEnvelopMgr.decode(aIV);
			return CoreWrapper.hex(encrypt(SignEnvelopMgr.decode(aInDataHex), aPassword, "SEED", aFixSalt, iv));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
	}

	public byte[] blockDecBin(String aInDataHex, String aPassword) {
		try {
			return decrypt(SignEnvelopMgr.decode(aInDataHex), aPassword);
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_WRONG_PASSWORD);
			return new byte[0];
		}
	}

	/** Hex digest of the text: 1 SHA-1, 3 SHA-384, 4 SHA-512, else SHA-256. */
	public String hashData(String aInData, int aHashAlgo) {
		String alg = aHashAlgo == 1 ? "SHA-1" : aHashAlgo == 3 ? "SHA-384" : aHashAlgo == 4 ? "SHA-512" : "SHA-256";
		try {
			return CoreWrapper.hex(MessageDigest.getInstance(alg).digest(aInData.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_INVALID_ARGUMENT);
			return "";
		}
	}
}
