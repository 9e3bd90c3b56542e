package app.crypto;

import report.ErrorReporter;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import cryptoconfig.CipherConfig;
import app.exception.CryptoException;
import error.CryptoAlgorithmException;
import errors.InvalidParameterException;

public class CryptoUtil {

	/**
	 * 대칭키(SecretKey)를 이용한 데이터 복호화
	 * 
	 * @param sk
	 *            대칭키
	 * @param data
	 *            데이터
	 * @return 복호화된 데이터
	 * @throws InvalidParameterException
	 *             잘못된 파라메터 전달
	 * @throws CryptoException
	 *             복호화 실패
	 * @throws CryptoAlgorithmException
	 *             지원이 되지 않는 알고리즘
	 */
	public static byte[] decryptAes(SecretKey sk, byte[] data) throws InvalidParameterException, CryptoException,
			CryptoAlgorithmException {
		try {
			Cipher cipher = Cipher.getInstance(CipherConfig.getSymmetricTransformation());
			IvParameterSpec ivspec = new IvParameterSpec(CipherConfig.getIv());
			cipher.init(Cipher.DECRYPT_MODE, sk, ivspec);
			return cipher.doFinal(data);
		} catch (InvalidAlgorithmParameterException e) {
			ErrorReporter.getInstance().report("대칭키 복호화 수행중 오류 발생", e);
			throw new InvalidParameterException("잘못된 파라메터(alg=" + CipherConfig.getSymmetricTransformation() + ") 전달 - " + e.getMessage());
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			ErrorReporter.getInstance().report("대칭키 복호화 수행중 오류 발생", e);
			throw new CryptoException("복호화 실패 - " + e.getMessage());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			ErrorReporter.getInstance().report("대칭키 복호화 수행중 오류 발생", e);
			throw new CryptoAlgorithmException("알고리즘(alg= (" + CipherConfig.getSymmetricTransformation() + ") 미지원 - " + e.getMessage());
		}
	}

	/**
	 * 대칭키(SecretKey)를 이용한 데이터 암호화
	 * 
	 * @param sk
	 *            대칭키
	 * @param data
	 *            데이터
	 * @return 암호화된 데이터
	 * @throws InvalidParameterException
	 *             잘못된 파라메터 전달
	 * @throws CryptoException
	 *             암호화 실패
	 * @throws CryptoAlgorithmException
	 *             지원이 되지 않는 알고리즘
	 */
	public static byte[] encryptAes(SecretKey sk, byte[] data) throws InvalidParameterException, CryptoException,
			CryptoAlgorithmException {
		try {
			Cipher cipher = Cipher.getInstance(CipherConfig.getSymmetricTransformation());
			IvParameterSpec ivspec = new IvParameterSpec(CipherConfig.getIv());
			cipher.init(Cipher.ENCRYPT_MODE, sk, ivspec);
			return cipher.doFinal(data);
		} catch (InvalidAlgorithmParameterException e) {
			ErrorReporter.getInstance().report("대칭키 암호화 수행중 오류 발생", e);
			throw new InvalidParameterException("잘못된 파라메터(alg=" + CipherConfig.getSymmetricTransformation() + ") 전달 - " + e.getMessage());
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			ErrorReporter.getInstance().report("대칭키 암호화 수행중 오류 발생", e);
			throw new CryptoException("암호화 실패 - " + e.getMessage());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			ErrorReporter.getInstance().report("대칭키 암호화 수행중 오류 발생", e);
			throw new CryptoAlgorithmException("알고리즘(alg= (" + CipherConfig.getSymmetricTransformation() + ") 미지원 - " + e.getMessage());
		}
	}

	/**
	 * 비대칭키(PublicKey)를 이용한 데이터 암호화
	 * 
	 * @param pk
	 *            비대칭키
	 * @param data
	 *            데이터
	 * @return 암호화된 데이터
	 * @throws CryptoException
	 *             암호화 실패
	 * @throws CryptoAlgorithmException
	 *             지원이 되지 않는 알고리즘
	 */
	public static byte[] encryptWithPublicKey(PublicKey pk, byte[] data) throws CryptoException,
			CryptoAlgorithmException {
		byte[] resultByte = null;
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(CipherConfig.getAsymmetricTransformation());
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			resultByte = cipher.doFinal(data);
		}  catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			ErrorReporter.getInstance().report("비대칭키 암호화 수행중 오류 발생", e);
			throw new CryptoException("암호화 실패 - " + e.getMessage());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			ErrorReporter.getInstance().report("비대칭키 암호화 수행중 오류 발생", e);
			throw new CryptoAlgorithmException("알고리즘(alg= (" + CipherConfig.getAsymmetricTransformation() + ") 미지원 - " + e.getMessage());
		}
		return resultByte;
	}

	/**
	 * 비대칭키(PrivateKey)를 이용한 데이터 복호화
	 * 
	 * @param pk
	 *            비대칭키
	 * @param data
	 *            데이터
	 * @return 복호화된 데이터
	 * @throws CryptoException
	 *             복호화 실패
	 * @throws CryptoAlgorithmException
	 *             지원이 되지 않는 알고리즘
	 */
	public static byte[] decryptWithPrivateKey(PrivateKey pk, byte[] data) throws CryptoException,
			CryptoAlgorithmException {
		byte[] resultByte = null;
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(CipherConfig.getAsymmetricTransformation());
			cipher.init(Cipher.DECRYPT_MODE, pk);
			resultByte = cipher.doFinal(data);
		}  catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
			ErrorReporter.getInstance().report("비대칭키 복호화 수행중 오류 발생", e);
			throw new CryptoException("복호화 실패 - " + e.getMessage());
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			ErrorReporter.getInstance().report("비대칭키 복호화 수행중 오류 발생", e);
			throw new CryptoAlgorithmException("알고리즘(alg= (" + CipherConfig.getAsymmetricTransformation() + ") 미지원 - " + e.getMessage());
		}

		return resultByte;
	}

	/**
	 * SHA-256 해시 생성
	 * 
	 * @param data
	 *            해시값을 만들 데이터
	 * @return 해시값 data
	 * @throws CryptoAlgorithmException
	 *             지원이 되지 않는 알고리즘
	 */
	public static byte[] sha256(byte[] data) throws CryptoAlgorithmException {
		try {
			MessageDigest digester = MessageDigest.getInstance("SHA-256");
			digester.update(data);
			return digester.digest();
		} catch (NoSuchAlgorithmException e) {
			ErrorReporter.getInstance().report("해시 수행중 오류 발생", e);
			throw new CryptoAlgorithmException("알고리즘(alg=SHA256) 미지원 - " + e.getMessage());
		}
	}
}
