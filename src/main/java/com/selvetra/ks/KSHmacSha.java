package com.selvetra.ks;

import app.codec.Sha1Digest;

/**
 * KS-HMAC-SHA1 수행 Class
 * <pre>
 * KS-HMAC-SHA1을 계산하여 HMAC 값을 반환한다.
 * </pre>
 * 
 */
public final class KSHmacSha {
	/** SHA1 */
	private Sha1Digest innerHash;


    /** 키 */
	private byte[] keyBlock;
	
	/** HMAC 키 최대길이 */
	public static final int HMACSHA_MAXCBLOCK = 64;
	
	/** 키 길이 */
	private int keyLength;

	/**
     * KS-HMAC-SHA1 알고리즘을 초기화 한다.
     * @param lpKey	키
     */
	public KSHmacSha(byte lpKey[])
	{
		keyBlock = new byte[HMACSHA_MAXCBLOCK];
		keyLength = (lpKey.length > HMACSHA_MAXCBLOCK) ? HMACSHA_MAXCBLOCK : lpKey.length;
		System.arraycopy(lpKey, 0, keyBlock, 0, keyLength);
		byte ksPad[] = new byte[HMACSHA_MAXCBLOCK];
		for (int i = 0; i < HMACSHA_MAXCBLOCK; i++)
			ksPad[i] = (byte) (keyBlock[i] ^ 0x36);
		
		innerHash = new Sha1Digest();
		innerHash.update(ksPad, 0, HMACSHA_MAXCBLOCK);
	}
	
	/**
     * 최종 알고리즘을 수행하여 HMAC 값을 반환한다.
     * @return		hash	해쉬값
     */
	public byte[] doFinal()
	{
		byte[] innerDigest = new byte[20];
		innerHash.doFinal(innerDigest, 0);
		
		byte[] ksPad = new byte[HMACSHA_MAXCBLOCK];
		for (int i = 0; i < HMACSHA_MAXCBLOCK; i++)
			ksPad[i] = (byte) (keyBlock[i] ^ 0x5C);
		
		Sha1Digest outerHash = new Sha1Digest();
		outerHash.update(ksPad, 0, HMACSHA_MAXCBLOCK);
		outerHash.update(innerDigest, 0, 20);
		
		byte[] hash = new byte[20];
		outerHash.doFinal(hash, 0);
		
		for (int i = 0; i < keyBlock.length; i++)
			keyBlock[i] = 0x00;
		return hash;
	}
	
	/**
     * 메시지 페이로드를 업데이트 한다.
     * @param str		메시지 데이터
     */
	public void update(byte str[])
	{
		innerHash.update(str, 0, str.length);
	}
}
