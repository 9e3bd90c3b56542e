package app.crypto.drbg;

import digest.Digest;

import java.math.BigInteger;

import app.exception.CryptoException;
import util.ByteUtils;
import logging.ErrorLogger;
import app.hex.HexEncoder;

class HashDrbg extends DrbgBase {

	private BigInteger   ONE           = BigInteger.valueOf(1l);
	private BigInteger   TWO           = BigInteger.valueOf(2l);
	private int          securityBits  = 0;
	private byte []      state      = null;
	private byte []      constant   = null;
	
	
	/*
	 * Param:    Digest
	 * Comment:  This constructor initializes this hash DRBG with the given digest. 
	 */
	public HashDrbg(Digest digest) {
		super(digest);
	}

	
	/*
	 * Param:    byte [] data, int bitLen
	 * Return:   byte []
	 * Comment:  This method derives a byte array of a specific bit length from an input byte array by
	 *           repeatedly hashing counter || bitLen || data.
	 */
	private byte [] derive(byte [] data, int bitLen) throws CryptoException {
		int    byteLen = (int) Math.ceil(((double) bitLen / 8));
		byte[] dbits   = new byte [byteLen];
		
		
		byte[] buf    = new byte [data.length + 5];
		byte   cnt    = 1;
		int    offset = 0;
		byte[] buf2;
		int    len;
		
		
		System.arraycopy(ByteUtils.intToBytes(bitLen), 0, buf, 1, 4);
		System.arraycopy(data, 0, buf, 5, data.length);
		
		while (byteLen > 0) {
			buf[0] = cnt;
			buf2   = super.hash(buf);
			cnt++;
			
			len = buf2.length;
			if (buf2.length > byteLen)
				len = byteLen;
		
			System.arraycopy(buf2, 0, dbits, offset, len);
			
			offset  +=(len);
			byteLen -=(len);
		}
		
		return dbits;
	}
	
	
	/*
	 * Param:    int bitLen
	 * Return:   byte []
	 * Comment:  This method generates continuous bits by hashing a copy of the state and incrementing it
	 *           after each block.
	 */
	private byte [] generateBits(int bitLen) throws CryptoException {
		int    byteLen = (int) Math.ceil(((double) bitLen / 8));
		byte[] V       = state;
		byte[] v       = new byte [state.length];
		byte[] dbits   = new byte [byteLen];
		byte[] data    = null;
		byte[] buf     = null;
		int    len     = 0;
		int    offset  = 0;
		
		System.arraycopy(state, 0, v, 0, state.length);
		
		while (byteLen > 0) {
			buf = super.hash(v);
			len = buf.length;
			if (buf.length > byteLen)
				len = byteLen;
			
			System.arraycopy(buf, 0, dbits, offset, len);
		
			offset  +=(len);
			byteLen -=(len);
			
			{
				BigInteger i1 = new BigInteger (1, v);
				BigInteger i2 = ONE;
				BigInteger i3 = i1.add(i2);
				BigInteger i4 = i3.mod(TWO.pow(securityBits));
				data = i4.toByteArray();
				
				for (int i = 0; i<v.length; i++)
					v[i] = 0x00;
				
				if (data[0] == 0x00)                 // There is a leading pad-byte to avoid unwanted negative number.
					System.arraycopy(data, 1, v, V.length-(data.length-1), (data.length-1));
				else
					System.arraycopy(data, 0, v, V.length-data.length,     data.length);
			}
		}
		
		return dbits;
	}
	
	
	/*
	 * Params:   entropy and nonce in HEX; the prediction resistance flag; two additional inputs in HEX;
	 *           a pseudo-entropy in HEX; the number of bits to be generated. 
	 * Returns:  One byte []: generated random bits.
	 * Comment:  This method instantiates the DRBG, generates once, reseeds with the pseudo-entropy unless
	 *           prediction resistance is requested, and returns the bits of a second generation.
	 */ 
	@Override
	public byte[] generate(String entropy, String nonce, boolean reqPredictionResistance, 
		                   String[] additionalInput, String pseudoEntropy, int bitLen) throws CryptoException {
		byte[] argEntropy;
		byte[] argNonce;
		byte[] argAdditionalInputA;
		byte[] argAdditionalInputB;
		byte[] argPseudoEntropy;
		byte[] returnBits;
		
		if (entropy == null || entropy.equals(""))
			argEntropy = null;
		else
			argEntropy = HexEncoder.decode(entropy);
		
		if (nonce == null || nonce.equals(""))
			argNonce = null;
		else
			argNonce = HexEncoder.decode(nonce);
		
		{
			instantiate(argEntropy, argNonce, reqPredictionResistance);
		}
		
		if (additionalInput[0] == null  || additionalInput[0].equals(""))
			argAdditionalInputA = null;
		else
			argAdditionalInputA = HexEncoder.decode(additionalInput[0]);
		
		{
			generateWithAdditionalInput(argAdditionalInputA, bitLen);
		}

		if (!reqPredictionResistance) {
			if (pseudoEntropy == null  || pseudoEntropy.equals(""))
				argPseudoEntropy = null;
			else
				argPseudoEntropy = HexEncoder.decode(pseudoEntropy);
			
			{
				reseed(argPseudoEntropy);
			}
		}
		
		if (additionalInput[1] == null || additionalInput[1].equals(""))
			argAdditionalInputB = null;
		else
			argAdditionalInputB = HexEncoder.decode(additionalInput[1]);
		
		{
			returnBits = generateWithAdditionalInput(argAdditionalInputB, bitLen);
		}
		
		return returnBits;
	}
	
	
	/*
	 * Param:    byte [] addlnInput, int bitLength
	 * Return:   byte []
	 * Comment:  This method generates specific length (of bits) random bits. It first reseeds with the
	 *           additional input when the reseed counter exceeds the reseed interval or prediction
	 *           resistance is set; otherwise a given additional input is mixed into the state.
	 *           Afterwards the state is updated and the reseed counter incremented.
	 */
	protected byte [] generateWithAdditionalInput(byte [] addlnInput, int bitLen) throws CryptoException {
		byte[]     data  = null;
		byte[]     inbuf = null;
		byte[]     hash  = null;
		byte[]     vals  = null;
		
		
		if (reseedCounter > reseedInterval || predictionResistance) {
			reseed(addlnInput); 			
			addlnInput = null;
		}

		if (addlnInput != null) {
			 inbuf = new byte [state.length + 1 + addlnInput.length];
			 
			 inbuf[0]    = 0x02;
			 System.arraycopy(state, 0, inbuf, 1,               state.length);
			 System.arraycopy(addlnInput, 0,inbuf, state.length+1, addlnInput.length);
			 hash        = super.hash(inbuf);    
			 
			 {
				 BigInteger i1 = new BigInteger (1, state);
				 BigInteger i2 = new BigInteger (1, hash);
				 BigInteger i3 = i1.add(i2);
				 BigInteger i4 = i3.mod(TWO.pow(securityBits));
				 data = i4.toByteArray();
				 
				 for (int i = 0; i<state.length; i++)
					 state[i] = 0x00;
				 
				 if (data[0] == 0x00)                 // There is a leading pad-byte to avoid unwanted negative number.
					 System.arraycopy(data, 1, state, state.length-(data.length-1), (data.length-1));
				 else
					 System.arraycopy(data, 0, state, state.length-data.length,     data.length);
			 }
		}
		
		vals = generateBits(bitLen);
		
		inbuf = new byte[state.length + 1];
		inbuf[0] = 0x03;
		System.arraycopy(state, 0, inbuf, 1, state.length);
		
		hash = super.hash(inbuf);
		
		{
			BigInteger i1 = new BigInteger (1, state);
			BigInteger i2 = new BigInteger (1, hash);
			BigInteger i3 = new BigInteger (1, constant);
			BigInteger i4 = BigInteger.valueOf(reseedCounter);
			
			BigInteger i5 = i1.add(i2);
			BigInteger i6 = i5.add(i3);
			BigInteger i7 = i6.add(i4);
			BigInteger i8 = i7.mod(TWO.pow(securityBits));
		
			data = i8.toByteArray();	
			
			for (int i = 0; i<state.length; i++)
				state[i] = 0x00;
			
			if (data[0] == 0x00)                 // There is a leading pad-byte to avoid unwanted negative number.
				System.arraycopy(data, 1, state, state.length-(data.length-1), (data.length-1));
			else
				System.arraycopy(data, 0, state, state.length-data.length,     data.length);
			
			reseedCounter++;
		}

		return vals;
	}
	
	
	/*
	 * Param:    byte [], byte [], boolean
	 * Return:   int
	 * Exception:crypto.E-304 for an unsupported digest
	 * Comment:  This method instantiates this DRBG: it picks the seed length from the digest, derives the
	 *           state and the constant from the seed material and resets the reseed counter.
	 */
	protected int   instantiate(byte [] nonce, byte[] perstr, boolean withPredictionResistance) throws CryptoException {
		int    status = 0;
		
		byte[] mseed = super.createSeedMaterial(nonce, perstr, withPredictionResistance);
		
		if (super.getDigestName().equals("SHA-1") || super.getDigestName().equals("SHA-224") || super.getDigestName().equals("SHA-256"))
			securityBits = 440;
		else if (super.getDigestName().equals("SHA-384") || super.getDigestName().equals("SHA-512"))
			securityBits = 888;
		else {
			ErrorLogger.log("crypto.E-304", true);
			throw new CryptoException("crypto.E-304");
		}
		
		{
			byte[] buf  = derive(mseed, securityBits);
			state    = new byte [buf.length];
			System.arraycopy(buf, 0, state, 0, buf.length);
		}
		
		{
			byte[] buf  = new byte[state.length+1];
			System.arraycopy(state, 0, buf, 1, state.length);
			buf[0]  = 0x00;
			constant    = derive(buf, securityBits);
		}
		
		/* Reset the reseed counter. */
		reseedCounter    = 1;
		
		return status;
	}
	
	
	/*
	 * Param:    byte []
	 * Return:   int
	 * Comment:  This method reseeds this DRBG using a specific seed: the state and the constant are derived
	 *           anew and the reseed counter is reset.
	 */
	protected int reseed(byte [] pabuf) throws CryptoException {
		int    status =  0;
		byte[] buf     = null;
		
		{
			buf    = new byte [state.length + 1];
			buf[0] = (byte) 0x01;
			System.arraycopy(state, 0, buf, 1, state.length);
			byte[] b = super.createReseedMaterial(buf, pabuf);
			
			{
				byte[] temp = derive(b, securityBits);
				state = new byte [temp.length];
				System.arraycopy(temp, 0, state, 0, temp.length);
			}	
		}
		
		{
			byte[] buffer  = new byte[state.length+1];
			
			buffer[0] = (byte) 0x00;
			System.arraycopy(state, 0, buffer, 1, state.length);
			constant  = derive(buffer, securityBits);
		}
		
		reseedCounter = 1;
		return status;
	}
}
