/*
 * Selects and runs one RSA padding scheme, OAEP or PKCS#1 v1.5, through the Signer interface. init
 * must be called first: it copies the mode, label and digest from EncryptionParameters, and sign
 * and verify read those fields. With the mode left at 0 both calls fail the mode check. sign runs
 * the private-key decoding path on its input and verify runs the public-key encoding path, both by
 * delegating to one OaepPkcs1Encoding instance.
 */
package crypto.rsa;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import digest.Digest;
import app.exception.CryptoException;
import selftest.AsymmetricKey;
import logging.ErrorLogger;
import parameters.EncryptionParameters;

class RsaEngine implements Signer {

	//Core encryption engine used by RsaEngine
	private OaepPkcs1Encoding engine;
	//Padding scheme used, OEAP or PKCS1
	private int mode;
	//Optional label used with OEAP based padding schemes
	private byte[] label;
	//Digest used for hash operations by the OEAP scheme
	private Digest digest;

	public RsaEngine() {
		this.engine = null;
		this.mode = 0;
		this.label = null;
		this.digest = null;
		this.engine = new OaepPkcs1Encoding();
	}

	private byte[] decryptOaep(RSAPrivateKey privateKey, byte[] cipherText, byte[] label, Digest digest) throws CryptoException {
		return this.engine.decryptOaep(privateKey, cipherText, label, digest);
	}

	private byte[] decryptPkcs1(RSAPrivateKey privateKey, byte[] cipherText) throws CryptoException {
		return this.engine.decryptPkcs1(privateKey, cipherText);
	}

	private byte[] encryptOaep(RSAPublicKey publicKey, byte[] message, byte[] label, Digest digest) throws CryptoException {
		return this.engine.encryptOaep(publicKey, message, label, digest);
	}

	private byte[] encryptPkcs1(RSAPublicKey publicKey, byte[] message) throws CryptoException {
		return this.engine.encryptPkcs1(publicKey, message);
	}

	/**
	 * Accepts only EncryptionParameters; anything else throws before any field changes.
	 */
	@Override
	public void init(AsymmetricKey params) throws CryptoException {
		if (!(params instanceof EncryptionParameters)) {
			ErrorLogger.logError("crypto.E-071", true);
			throw new CryptoException("crypto.E-071");
		} else {
			EncryptionParameters cipherParameters = (EncryptionParameters) params;
			this.mode = cipherParameters.getMode();
			this.label = cipherParameters.getLabel();
			this.digest = cipherParameters.getDigest();
		}
	}

	/**
	 * Casts the key to RSAPrivateKey and decodes the input with the mode, label and digest stored
	 * by init.
	 */
	@Override
	public byte[] sign(PrivateKey privateKey, byte[] headerBytes) throws CryptoException {
		return this.decryptWithMode(this.mode, (RSAPrivateKey) privateKey, headerBytes, this.label, this.digest);
	}

	/**
	 * Casts the key to RSAPublicKey and encodes the input under the stored settings.
	 */
	@Override
	public byte[] verify(PublicKey publicKey, byte[] cipherText) throws CryptoException {
		return this.encryptWithMode(this.mode, (RSAPublicKey) publicKey, cipherText, this.label, this.digest);
	}

	// mode 2651 selects OAEP padding, 2652 selects PKCS#1 v1.5 padding
	public byte[] decryptWithMode(int mode, RSAPrivateKey privateKey, byte[] cipherText, byte[] label, Digest digest) throws CryptoException {
		// Only modes 2651 and 2652 pass, and OAEP also needs a digest. PKCS#1 ignores the label
		// and digest.
		if (mode != 2651 && mode != 2652) {
			ErrorLogger.logError("crypto.E-074", true);
			throw new CryptoException("crypto.E-074");
		} else if (mode == 2651 && digest == null) {
			ErrorLogger.logError("crypto.E-075", true);
			throw new CryptoException("crypto.E-075");
		} else {
			return mode != 2651 ? (mode != 2652 ? null : this.decryptPkcs1(privateKey, cipherText)) : this.decryptOaep(privateKey, cipherText, label, digest);
		}
	}

	// mode 2651 selects OAEP padding, 2652 selects PKCS#1 v1.5 padding
	public byte[] encryptWithMode(int mode, RSAPublicKey publicKey, byte[] message, byte[] label, Digest digest) throws CryptoException {
		// Same checks as decryptWithMode, with separate error codes for the encrypt direction.
		if (mode != 2651 && mode != 2652) {
			ErrorLogger.logError("crypto.E-072", true);
			throw new CryptoException("crypto.E-072");
		} else if (mode == 2651 && digest == null) {
			ErrorLogger.logError("crypto.E-073", true);
			throw new CryptoException("crypto.E-073");
		} else {
			return mode != 2651 ? (mode != 2652 ? null : this.encryptPkcs1(publicKey, message)) : this.encryptOaep(publicKey, message, label, digest);
		}
	}

	@Override
	public String getAlgorithmName() {
		return "RSA";
	}
}
