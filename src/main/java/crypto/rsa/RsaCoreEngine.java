/*
 * Supplies the raw RSA integer operations and the byte conversions and MGF1 mask generator that
 * the padding code in this package builds on. Bytes are read as unsigned big-endian integers.
 * Results are written back at a fixed width, and both directions reject values not below the
 * modulus. The Safe variants wrap the core operations and rethrow any failure under their own
 * error code.
 */
package crypto.rsa;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import digest.Digest;
import app.exception.CryptoException;
import logging.ErrorLogger;

abstract class RsaCoreEngine {
	
	/**
	 * toByteArray can add a sign byte or be shorter than the width. Extra leading bytes are
	 * dropped only if they are zero, and short results are left-padded with zeros. For width 256,
	 * a 257-byte array starting 00 becomes its last 256 bytes.
	 */
	protected byte[] integerToBytes(final BigInteger num, final int length) throws CryptoException {
		byte[] bytes = num.toByteArray();
		if (bytes.length > length) {
			int padding = bytes.length - length;
			for (int i = 0; i < padding; i++) {
				if (bytes[i] != 0) {
					ErrorLogger.logError("crypto.E-011", true);
					throw new CryptoException("crypto.E-011");
				}
			}
			byte[] shortenedBytes = new byte[length];
			System.arraycopy(bytes, padding, shortenedBytes, 0, length);
			bytes = shortenedBytes;
		} else if (bytes.length < length) {
			byte[] zeroPaddedBytes = new byte[length];
			System.arraycopy(bytes, 0, zeroPaddedBytes, length - bytes.length, bytes.length);
			bytes = zeroPaddedBytes;
		}
		return bytes;
	}

	/**
	 * Concatenates hashes of seed || counter for counters 0, 1, ... and cuts the final block to
	 * fit. With outLen 223 and hLen 32 there are 7 blocks, and the last contributes 31 bytes.
	 */
	protected byte[] mgf1(byte[] seed, int outLen, Digest digest) throws CryptoException {
		int hLen = digest.getDigestSize();
		int n = (int) Math.ceil((double) outLen / (double) hLen);
		ByteBuffer byteBuffer = ByteBuffer.allocate(outLen);
		byte[] digBytes = new byte[hLen]; // intermediate hash digests
		byte[] digBytesConc = null; // intermediate concatenated hash digests

		for (int i = 0; i < n; i++) { //generate temp hash digests and concatenate
			final byte[] c = this.integerToBytes(BigInteger.valueOf(i), 4);
			// The shared digest is reset for each block, so state left from hashing the label does
			// not leak in.
			digest.reset();
			digest.update(seed, 0, seed.length);
			digest.update(c, 0, c.length);
			digest.doFinal(digBytes, 0);
			// need to concatenate only the number of bytes left to reach `outlen`
			if (outLen < (i + 1) * hLen) {
				//we just concatenate the left over required bytes
				byteBuffer.put(digBytes, 0, outLen - i * hLen);
			} else {
				byteBuffer.put(digBytes);
			}
		}
		digBytesConc = byteBuffer.array();
		return digBytesConc;
	}

	protected BigInteger bytesToInteger(final byte[] message) {
		//The bytes are always read as an unsigned, non-negative number
		final BigInteger num = new BigInteger(1, message);
		return num;
	}

	/**
	 * Rejects ciphertext not below the modulus. It uses the CRT path when the key exposes all CRT
	 * values and falls back to modPow with d otherwise.
	 */
	protected BigInteger decryptInteger(RSAPrivateKey privateKey, final BigInteger cipherInt) throws CryptoException {
		BigInteger n = privateKey.getModulus();
		BigInteger d = privateKey.getPrivateExponent();
		BigInteger plaintextInt;
		if (privateKey instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey) privateKey;
			BigInteger p = rsaPrivateCrtKey.getPrimeP();
			BigInteger q = rsaPrivateCrtKey.getPrimeQ();
			BigInteger dP = rsaPrivateCrtKey.getPrimeExponentP();
			BigInteger dQ = rsaPrivateCrtKey.getPrimeExponentQ();
			BigInteger crt = rsaPrivateCrtKey.getCrtCoefficient();
			if (n.compareTo(cipherInt) <= 0) {
				ErrorLogger.logError("crypto.E-013", true);
				throw new CryptoException("crypto.E-013");
			}
			// the CRT shortcut is only used when every CRT component is present
			if (p != null && q != null && dP != null && dQ != null && crt != null) {
				// Garner recombination: m = m2 + q * ((m1 - m2) * qInv mod p). BigInteger.mod
				// returns a nonnegative value, so m1 < m2 is handled.
				BigInteger m1 = (cipherInt.modPow(dP, p));
				BigInteger m2 = (cipherInt.modPow(dQ, q));
				BigInteger h = null;
				h = m1.subtract(m2).multiply(crt).mod(p);
				plaintextInt = q.multiply(h).add(m2);
			} else {
				plaintextInt = cipherInt.modPow(d, n);
			}

		} else {
			if (n.compareTo(cipherInt) <= 0) {
				ErrorLogger.logError("crypto.E-013", true);
				throw new CryptoException("crypto.E-013");
			}
			plaintextInt = cipherInt.modPow(d, n);
		}

		return plaintextInt;
	}

	protected BigInteger encryptInteger(RSAPublicKey publicKey, final BigInteger plainTextInt) throws CryptoException {
		BigInteger n = publicKey.getModulus();
		BigInteger e = publicKey.getPublicExponent();
		if (n.compareTo(plainTextInt) <= 0) {
			ErrorLogger.logError("crypto.E-012", true);
			throw new CryptoException("crypto.E-012");
		}
		BigInteger cipherInt = null;
		cipherInt = plainTextInt.modPow(e, n);
		return cipherInt;
	}

	/**
	 * Any failure of decryptInteger, such as an out-of-range input, is replaced by a single E-014
	 * error.
	 */
	protected BigInteger decryptIntegerSafe(RSAPrivateKey privateKey, final BigInteger cipherInt) throws CryptoException {
		BigInteger plaintextInt = null;
		try {
			plaintextInt = this.decryptInteger(privateKey, cipherInt);
		} catch (CryptoException e) {
			ErrorLogger.logError("crypto.E-014", true);
			throw new CryptoException("crypto.E-014");
		}
		return plaintextInt;
	}

	protected BigInteger encryptIntegerSafe(RSAPublicKey publicKey, final BigInteger plainTextInt) throws CryptoException {
		BigInteger cipherInt = null;
		try {
			cipherInt = this.encryptInteger(publicKey, plainTextInt);
		} catch (CryptoException e) {
			ErrorLogger.logError("crypto.E-015", true);
			throw new CryptoException("crypto.E-015");
		}
		return cipherInt;
	}
}
