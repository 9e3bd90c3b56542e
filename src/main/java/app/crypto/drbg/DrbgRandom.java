package app.crypto.drbg;

import app.exception.CryptoException;
import digest.Digest;
import logging.ErrorLogger;
import selftest.ServiceState;

public final class DrbgRandom extends selftest.ServiceState {
	
	private DrbgEngine           drbg           = null;
	
	
	/*
	 * Param: int selector, Digest digest.
	 * Exception: crypto.E-276 for an unknown selector. 
	 * Comment: This constructor creates the DRBG chosen by the selector, using the given digest.
	 */
	public DrbgRandom(int selector, Digest digest) throws CryptoException {
		createDrbg(selector, digest);
	}
	
	private void createDrbg(int selector, Digest digest) throws CryptoException {
		
		switch (selector) {
		case 2411:
			drbg =  new HashDrbg(digest);
			break;
		case 2412:
			drbg =  new HmacDrbg(digest);
			break;
		default:
			ErrorLogger.log("crypto.E-276", true);
			throw new CryptoException("crypto.E-276");
		}
	}
	
	
	/*
	 * Params:   entropy and nonce in HEX; the prediction resistance flag; two additional inputs in HEX;
	 *           a pseudo-entropy in HEX; the number of bits to be generated. 
	 * Returns:  One byte []: generated random bits.
	 * Exceptions: crypto.E-002 when the mode is not valid. 
	 * Comment:  This method hands the request to the selected DRBG.
	 */ 
	public byte [] generate(String entropy, String nonce, boolean reqPredictionResistance, String[] addlnInput, String pabuf, int bitLength) throws CryptoException {
		byte[] bytes = null;
		
		if (ServiceState.isModeValid() == false) {
			ErrorLogger.log("crypto.E-002", true);
			throw new CryptoException("crypto.E-002");
		}
		
		bytes =  drbg.generate(entropy, nonce, reqPredictionResistance, addlnInput, pabuf, bitLength);
		
		return bytes;
	}
	
		
	public void setParameters(String[] parameters) {
		drbg.setParameters(parameters);
	}
}
