/*
 * Pads and unpads RSA messages under OAEP and PKCS#1 v1.5 and runs the raw modular step through
 * the inherited integer helpers. Encryption builds an encoded block the size of the modulus, turns
 * it into an integer, raises it with the public key and writes it back as bytes of that size.
 * Decryption runs those steps in reverse with the private key. It then checks the padding with
 * branch-free scans and raises one error code per scheme for any padding fault. The caller's
 * Digest object is stateful: it hashes the label and is reused for every MGF1 block.
 */
package crypto.rsa;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Random;

import digest.Digest;
import app.exception.CryptoException;
import logging.ErrorLogger;

class OaepPkcs1Encoding extends RsaCoreEngine {
	/**
	 * These tables act as the label hash whenever the label is null or empty, chosen by the
	 * digest's algorithm name, so no hashing is done for that case.
	 */
	private final byte[] sha1EmptyDigest = new byte[] { (byte) 218, (byte) 57, (byte) 163, (byte) 238, (byte) 94, (byte) 107, (byte) 75, (byte) 13, (byte) 50, (byte) 85, (byte) 191, (byte) 239, (byte) 149, (byte) 96, (byte) 24, (byte) 144, (byte) 175, (byte) 216, (byte) 7, (byte) 9 };
    private final byte[] sha224EmptyDigest = new byte[] { (byte) 209, (byte) 74, (byte) 2, (byte) 140, (byte) 42, (byte) 58, (byte) 43, (byte) 201, (byte) 71, (byte) 97, (byte) 2, (byte) 187, (byte) 40, (byte) 130, (byte) 52, (byte) 196, (byte) 21, (byte) 162, (byte) 176, (byte) 31, (byte) 130, (byte) 142, (byte) 166, (byte) 42, (byte) 197, (byte) 179, (byte) 228, (byte) 47 };
    private final byte[] sha256EmptyDigest = new byte[] { (byte) 227, (byte) 176, (byte) 196, (byte) 66, (byte) 152, (byte) 252, (byte) 28, (byte) 20, (byte) 154, (byte) 251, (byte) 244, (byte) 200, (byte) 153, (byte) 111, (byte) 185, (byte) 36, (byte) 39, (byte) 174, (byte) 65, (byte) 228, (byte) 100, (byte) 155, (byte) 147, (byte) 76, (byte) 164, (byte) 149, (byte) 153, (byte) 27, (byte) 120, (byte) 82, (byte) 184, (byte) 85 };
    private final byte[] sha384EmptyDigest = new byte[] { (byte) 56, (byte) 176, (byte) 96, (byte) 167, (byte) 81, (byte) 172, (byte) 150, (byte) 56, (byte) 76, (byte) 217, (byte) 50, (byte) 126, (byte) 177, (byte) 177, (byte) 227, (byte) 106, (byte) 33, (byte) 253, (byte) 183, (byte) 17, (byte) 20, (byte) 190, (byte) 7, (byte) 67, (byte) 76, (byte) 12, (byte) 199, (byte) 191, (byte) 99, (byte) 246, (byte) 225, (byte) 218, (byte) 39, (byte) 78, (byte) 222, (byte) 191, (byte) 231, (byte) 111, (byte) 101, (byte) 251, (byte) 213, (byte) 26, (byte) 210, (byte) 241, (byte) 72, (byte) 152, (byte) 185, (byte) 91 };
    private final byte[] sha512EmptyDigest = new byte[] { (byte) 207, (byte) 131, (byte) 225, (byte) 53, (byte) 126, (byte) 239, (byte) 184, (byte) 189, (byte) 241, (byte) 84, (byte) 40, (byte) 80, (byte) 214, (byte) 109, (byte) 128, (byte) 7, (byte) 214, (byte) 32, (byte) 228, (byte) 5, (byte) 11, (byte) 87, (byte) 21, (byte) 220, (byte) 131, (byte) 244, (byte) 169, (byte) 33, (byte) 211, (byte) 108, (byte) 233, (byte) 206, (byte) 71, (byte) 208, (byte) 209, (byte) 60, (byte) 93, (byte) 133, (byte) 242, (byte) 176, (byte) 255, (byte) 131, (byte) 24, (byte) 210, (byte) 135, (byte) 126, (byte) 236, (byte) 47, (byte) 99, (byte) 185, (byte) 49, (byte) 189, (byte) 71, (byte) 65, (byte) 122, (byte) 129, (byte) 165, (byte) 56, (byte) 50, (byte) 122, (byte) 249, (byte) 39, (byte) 218, (byte) 62 };

	/**
	 * Rejects input whose integer value is not below the modulus, then left-pads the result to
	 * exactly the modulus byte length, so leading zero bytes of the encoded block survive.
	 */
	private byte[] privateDecrypt(RSAPrivateKey key, byte[] plainText) throws CryptoException {
		BigInteger n = key.getModulus();
		// Byte length of the modulus, rounded up; a 2048-bit or a 2047-bit modulus both give 256.
		int len = (n.bitLength() + 7) / 8;
		BigInteger plainTextInt = this.bytesToInteger(plainText);
		if (plainTextInt.compareTo(n) >= 0) {
			ErrorLogger.logError("crypto.E-029", true);
			throw new CryptoException("crypto.E-029");
		}
		BigInteger decryptedInt = this.decryptInteger(key, plainTextInt);
		byte[] decryptedBytes = this.integerToBytes(decryptedInt, len);
		return decryptedBytes;
	}

	/**
	 * Has no range check of its own; encryptInteger throws if the integer is not below the
	 * modulus.
	 */
	private byte[] publicEncrypt(RSAPublicKey key, byte[] plainText) throws CryptoException {
		BigInteger n = key.getModulus();
		int len = (n.bitLength() + 7) / 8;
		BigInteger plainTextInt = this.bytesToInteger(plainText);
		BigInteger encryptedInt = this.encryptInteger(key, plainTextInt);
		byte[] encryptedBytes = this.integerToBytes(encryptedInt, len);
		return encryptedBytes;
	}

	/**
	 * Reverses encryptOaep: length checks, private-key step, unmasking, then validation of the
	 * label hash and the 0x01 separator before the message is returned.
	 */
	public byte[] decryptOaep(RSAPrivateKey key, byte[] cipherText, byte[] label, Digest digest) throws CryptoException {
		BigInteger n = key.getModulus();
		int len = (n.bitLength() + 7) / 8;
		int hLen = digest.getDigestSize();
		if (cipherText.length != len) {
			throw new CryptoException("crypto.E-023");
		}
		// The block needs room for the zero byte, seed, label hash and separator; with SHA-256
		// (hLen 32) the modulus must be at least 66 bytes.
		if (len < 2 * hLen + 2) {
			ErrorLogger.logError("crypto.E-024", true);
			throw new CryptoException("crypto.E-024");
		}
		byte[] em = this.privateDecrypt(key, cipherText);
		byte[] lHashEmpty = null;

		if (label == null || label.length == 0) {
			String algName = digest.getAlgorithmName();
			if (algName.equals("SHA-1")) {
				lHashEmpty = this.sha1EmptyDigest;
			} else if (algName.equals("SHA-224")) {
				lHashEmpty = this.sha224EmptyDigest;
			} else if (algName.equals("SHA-256")) {
				lHashEmpty = this.sha256EmptyDigest;
			} else if (algName.equals("SHA-384")) {
				lHashEmpty = this.sha384EmptyDigest;
			} else if (algName.equals("SHA-512")) {
				lHashEmpty = this.sha512EmptyDigest;
			} else {
				ErrorLogger.logError("crypto.E-025", true);
				throw new CryptoException("crypto.E-025");
			}
		} else {
			lHashEmpty = digest.digest(label);
		}

		int k = len - hLen - 1; // length of db

		//get byte recipients
		ByteBuffer byteBuffer = ByteBuffer.wrap(em);
		// The decrypted block is read as one leading byte, hLen bytes of masked seed and k bytes
		// of masked DB; with len 256 and hLen 32, k is 223, and 1 + 32 + 223 fills it exactly.
		byte y = byteBuffer.get();
		byte[] maskedSeedRecipient = new byte[hLen];
		byteBuffer.get(maskedSeedRecipient);
		byte[] maskedDbRecipient = new byte[k];
		byteBuffer.get(maskedDbRecipient);
		// Unmasking runs in the reverse order of encryption: the seed is recovered first from the
		// masked DB, then the DB from that seed.
		byte[] seedMask = this.mgf1(maskedDbRecipient, hLen, digest);
		byte[] seedRecipient = new byte[hLen];
		for (int i = 0; i < hLen; i++) {
			seedRecipient[i] = (byte) (maskedSeedRecipient[i] ^ seedMask[i]);
		}
		byte[] dbMask = this.mgf1(seedRecipient, k, digest);
		byte[] dbRecipient = new byte[k];
		for (int i = 0; i < k; i++) {
			dbRecipient[i] = (byte) (maskedDbRecipient[i] ^ dbMask[i]);
		}
		byte[] lHashRecipient = java.util.Arrays.copyOfRange(dbRecipient, 0, hLen);
		// bad turns nonzero if the leading byte is not zero or the label hash differs;
		// MessageDigest.isEqual compares every byte instead of stopping at the first mismatch.
		int bad = y;
		bad |= MessageDigest.isEqual(lHashRecipient, lHashEmpty) ? 0 : 1;
		int oneIndex = 0;
		int lookingForOne = 1;
		int invalid = 0;
		// Branch-free scan after the label hash: isOne is 1 only for byte 1 and isZero only for
		// byte 0. While lookingForOne is 1, the first 1 puts its index into oneIndex and clears
		// lookingForOne. Any byte before it that is neither 0 nor 1 sets invalid. For the bytes
		// 0,0,1,7 at hLen.., oneIndex becomes hLen+2, and the 7 is ignored as message.
		for (int i = hLen; i < k; i++) {
			int b = dbRecipient[i] & 0xff;
			int isOne = ((b ^ 1) - 1) >>> 31;
			int isZero = (b - 1) >>> 31;
			oneIndex |= i & -(lookingForOne & isOne);
			invalid |= lookingForOne & ~(isOne | isZero);
			lookingForOne &= ~isOne;
		}
		// Fails if no 0x01 was found or a stray byte came before it; every fault gives the same
		// error code.
		bad |= lookingForOne | invalid;
		if (bad != 0) {
			ErrorLogger.logError("crypto.E-026", true);
			throw new CryptoException("crypto.E-026");
		}
		// The message may be empty if the 0x01 is the last byte of DB.
		byte[] message = java.util.Arrays.copyOfRange(dbRecipient, oneIndex + 1, k);
		return message;
	}

	/**
	 * Expects the block 00 02 PS 00 M after the private-key step, where PS is at least 8 nonzero
	 * bytes.
	 */
	public byte[] decryptPkcs1(RSAPrivateKey key, byte[] cipherText) throws CryptoException {
		BigInteger n = key.getModulus();
		int len = (n.bitLength() + 7) / 8;
		if (cipherText.length != len || len < 11) {
			ErrorLogger.logError("crypto.E-032", true);
			throw new CryptoException("crypto.E-032");
		}
		byte[] em = this.privateDecrypt(key, cipherText);
		// locate the zero byte that ends the padding
		int bad = em[0] | (em[1] ^ 2);
		int zeroIndex = 0;
		int lookingForZero = 1;
		// Records the index of the first zero byte from position 2 onward without branching.
		// lookingForZero drops to 0 after the first match, so later zeros do not change zeroIndex.
		for (int i = 2; i < em.length; i++) {
			int isZero = ((em[i] & 0xff) - 1) >>> 31;
			zeroIndex |= i & -(lookingForZero & isZero);
			lookingForZero &= ~isZero;
		}
		bad |= lookingForZero;
		// padding length (zeroIndex - 2) must be at least 8
		bad |= (zeroIndex - 10) >>> 31;
		if (bad != 0) {
			ErrorLogger.logError("crypto.E-033", true);
			throw new CryptoException("crypto.E-033");
		}
		byte[] message = java.util.Arrays.copyOfRange(em, zeroIndex + 1, em.length);
		return message;
	}

	/**
	 * Builds DB = lHash || zero padding || 0x01 || message, masks it and a random seed with MGF1,
	 * prefixes a zero byte and encrypts with the public key.
	 */
	public byte[] encryptOaep(RSAPublicKey key, byte[] message, byte[] label, Digest digest) throws CryptoException {
		BigInteger n = key.getModulus();
		int len = (n.bitLength() + 7) / 8;
		int mLen = message.length;
		int hLen = digest.getDigestSize();
		// With a 256-byte modulus and SHA-256, at most 256 - 64 - 2 = 190 message bytes fit.
		if (mLen > len - 2 * hLen - 2) {
			ErrorLogger.logError("crypto.E-021", true);
			throw new CryptoException("crypto.E-021");
		}
		byte[] lHashEmpty = null;
		if (label == null || label.length == 0) {
			// hashes can be precomputed for specific hashes
			String algName = digest.getAlgorithmName();
			if (algName.equals("SHA-1")) {
				lHashEmpty = this.sha1EmptyDigest;
			} else if (algName.equals("SHA-224")) {
				lHashEmpty = this.sha224EmptyDigest;
			} else if (algName.equals("SHA-256")) {
				lHashEmpty = this.sha256EmptyDigest;
			} else if (algName.equals("SHA-384")) {
				lHashEmpty = this.sha384EmptyDigest;
			} else if (algName.equals("SHA-512")) {
				lHashEmpty = this.sha512EmptyDigest;
			} else {
				ErrorLogger.logErrorWithDetail("crypto.E-022", algName);
				throw new CryptoException("crypto.E-022", algName);
			}
		} else {
			lHashEmpty = digest.digest(label);
		}

		// New Java arrays are zero-filled, so this is the zero padding; a 100-byte message under
		// those sizes gets 90 bytes. With the label hash, the 0x01 and the message it sums to
		// exactly k.
		byte[] paddingString = new byte[len - mLen - 2 * hLen - 2];
		int k = len - hLen - 1; // length of db
		ByteBuffer byteBuffer = ByteBuffer.allocate(k);
		byteBuffer.put(lHashEmpty).put(paddingString).put((byte) 1).put(message);
		byte[] db = byteBuffer.array();
		// seed generation
		Random r = new SecureRandom();
		byte[] seed = new byte[hLen];
		r.nextBytes(seed);
		byte[] dbMask = this.mgf1(seed, k, digest);
		byte[] maskedDb = new byte[k];
		for (int i = 0; i < k; i++) {
			maskedDb[i] = (byte) (db[i] ^ dbMask[i]);
		}
		byte[] seedMask = this.mgf1(maskedDb, hLen, digest);
		byte[] maskedSeed = new byte[hLen];
		for (int i = 0; i < hLen; i++) {
			maskedSeed[i] = (byte) (seed[i] ^ seedMask[i]);
		}

		// The leading zero byte keeps the encoded integer below 2^(8(len-1)), which never exceeds
		// the modulus, so encryptInteger accepts it.
		byteBuffer = ByteBuffer.allocate(hLen + k + 1);
		byteBuffer.put((byte) 0).put(maskedSeed).put(maskedDb);
		byte[] em = byteBuffer.array();
		byte[] cipherText = this.publicEncrypt(key, em);
		return cipherText;
	}

	/**
	 * Builds 00 02 PS 00 M, where PS holds random nonzero bytes, and encrypts it with the public
	 * key.
	 */
	public byte[] encryptPkcs1(RSAPublicKey key, byte[] message) throws CryptoException {
		BigInteger n = key.getModulus();
		int len = (n.bitLength() + 7) / 8;
		int mLen = message.length;
		if (mLen > len - 11) {
			ErrorLogger.logError("crypto.E-030", true);
			throw new CryptoException("crypto.E-030");
		}
		// At the largest message (len 256, mLen 245), the padding is 256 - 245 - 3 = 8 bytes.
		int paddingLength = len - mLen - 3; //padding length
		if (paddingLength < 8) {
			ErrorLogger.logError("crypto.E-031", true);
			throw new CryptoException("crypto.E-031");
		}
		Random r = new SecureRandom();
		byte[] paddingString = new byte[paddingLength];
		// nextInt(255) + 1 yields 1 to 255, so no padding byte is zero; the decoder depends on
		// this, since the first zero it finds marks the end of the padding.
		for (int i = 0; i < paddingLength; i++) {
			paddingString[i] = (byte) (r.nextInt(255) + 1);
			if (paddingString[i] == (byte) 0) {
				i--;
			}
		}
		ByteBuffer byteBuffer = ByteBuffer.allocate(paddingLength + 3 + mLen);
		byteBuffer.put((byte) 0).put((byte) 2).put(paddingString).put((byte) 0).put(message);
		byte[] em = byteBuffer.array();
		byte[] cipherText = this.publicEncrypt(key, em);

		return cipherText;
	}

}
