package com.selvetra.ks;

import com.quarira.mTranskey.Crypto;

import java.io.IOException;

/**
 * 코스콤 전자서명을 위한 Class
 * <pre>
 * 전자서명 및 TransKey 복호화를 위해 사용된다.
 * </pre>
 * 
 */
public final class KSKoscom {

	/**
     * @param keyStr		키문자열
     * @param byteKey		인코딩화 바이트 키
     * @param plainStr		TransKey 암호문
     * @return 				복호화 문자열
     * @deprecated 
     */
	@Deprecated
	private static	String decryptTransKey(String plainStr,byte[] byteKey,String keyStr)
	{
		Crypto cr = new Crypto(keyStr);
        cr.setSecureKey(byteKey);
        return cr.getDecryptCipherData(plainStr);
	}

	/**
     * (자가서명지원)전자서명 메서드
     * <pre>
     * 전자서명2.0 규격
     * RawData 메세지 전자서명
     * 자가서명인증서이면 값 Size 결과값
     * CA발급인증서(그외)이면 결과값
     * </pre>
     * 
     * @param signedData	전자서명 데이터 버퍼
     * @param signBytes		전자서명할 데이터
     * @param certFile		유저 인증서 파일
     * @param password		인증서 암호
     * @return 				서명값길이, 실패시 에러코드
     * @deprecated
     */
	@Deprecated
	public static	int	briefSign(byte[] signedData, byte[] signBytes,String certFile, String password)
	{
		KSNative ksnative = KSNative.getInstance();
		return ksnative.BriefByteSign(signedData, signBytes,certFile, password.getBytes());
	}
	
	/**
     * (자가서명지원)전자서명 메서드
     * <pre>
     * 전자서명2.0 규격
     * RawData[String] 메세지 전자서명
     * 자가서명인증서이면 결과값
     * CA발급인증서(그외)이면 결과값
     * </pre>
     * 
     * @param cert					전자서명에 사용할 인증서
     * @param message				서명할 메시지
     * @param password				인증서 암호
     * @return 						서명값
     * @throws KSException		인증서 및 전자서명 발생 Exception
     * @deprecated
     */
	@Deprecated
	public static byte[] briefSign(KSCertificate cert, String message, String password) throws KSException {

		byte[] result, sign;
		
		int len = 4096 ;
		len = len + message.length();
		sign = new byte[len];
		len = KSSign.briefSign(sign, message.getBytes(), cert.getPath(), password);

		if(len < 0){
			if(len == KSException.KS_INVALID_PASSWORD)
				throw new KSException(KSException.KS_INVALID_PASSWORD);
			else
				throw new KSException(len);
		}

		result = new byte[len];
		System.arraycopy(sign, 0, result, 0, len);

		return result;
	}
	
	/**
     * TransKey 복호화 메서드
     * @param plainStr	TransKey출력 문자열
     * @param byteKey	인캡슐화/디캡슐화 바이트 배열
     * @param keyStr	인캡슐화/디캡슐화 문자열
     * @return			복호화 반환 문자열
     * @deprecated
     */
	@Deprecated
	public static	String checkTransKey(String plainStr,byte[] byteKey,String keyStr)
	{
		Crypto cr = new Crypto(keyStr);
        cr.setSecureKey(byteKey);
        return cr.getDecryptCipherData(plainStr);
	}

	/**
	 * CMS 전자서명 메서드
	 * <pre>
	 * 전자서명2.0 규격
	 * RawData 메세지 전자서명
	 * 결과값
	 * </pre>
	 * 
     * @param signedData	전자서명 데이터 버퍼
     * @param signBytes		전자서명할 데이터
     * @param certFile		유저 인증서 파일
     * @param password		인증서 암호
     * @return 				서명된 데이터 길이
     * @deprecated
     */
	@Deprecated
 	public static	int	cmsSign(byte[] signedData,byte[] signBytes,String certFile, String password)
	{
		KSNative ksnative = KSNative.getInstance();
		return ksnative.CMSByteSign(signedData, signBytes, certFile, password.getBytes());
	}
	
	/**
	 * CMS 전자서명 메서드
	 * <pre>
	 * 전자서명2.0 규격
	 * 결과값
	 * </pre>
	 * 
     * @param cert					전자서명에 사용할 인증서
     * @param message				서명할 메시지
     * @param password				인증서 암호
     * @return 						서명값
     * @throws KSException		인증서 및 전자서명 발생 Exception
     * @deprecated
     */
	@Deprecated
	public static byte[] cmsSign(KSCertificate cert, String message, String password) throws KSException {

		byte[] result, sign;
        
        int len = 4096 ;
        len = len + message.length();
        sign = new byte[len];
        len = KSSign.CMSSign( sign, message.getBytes(), cert.getPath(), password);

        if(len < 0){
            if(len == KSException.KS_INVALID_PASSWORD)
                throw new KSException(KSException.KS_INVALID_PASSWORD);
            else
                throw new KSException(len);
        }

        result = new byte[len];
        System.arraycopy(sign, 0, result, 0, len);
        
        return result;
	}
	
	/**
     * 인증서 경로로 공개키 메서드
     * @param certFile 인증서 디스크 파일
     * @return PublicKey
     * @throws KSException 	인증서 및 전자서명 발생 Exception
     */
 	public static byte[] getPubKey(String certFile) throws KSException
	{
		byte[] cert;
		try {
			cert = KSUtil.readFile(KSUtil.makeCertFilePath(certFile));
		} catch (IOException e) {
            e.printStackTrace();
            return null;
        }
		KSX509Util ksx509 = new KSX509Util(cert);	
        return ksx509.getSubjectPublicKeyDer();
	}
	
 	/**
 	 * RawData 공개키 메서드
 	 * @param cert DER 형태의 인증서 파일
 	 * @return PublicKey
 	 */
 	public static byte[] getPubKey(byte[] cert)
	{
		KSX509Util ksx509 = null;
		try {
			ksx509 = new KSX509Util(cert);
		} catch (KSException e) {
			return null;
		}
        return ksx509.getSubjectPublicKeyDer();
	}
	
	/**
     * 코스콤 전자서명(자가)
     * 
     *
     * @param signedData[out]   전자서명 데이터 버퍼
     * @param signBytes[in]     전자서명할 데이터
     * @param certFile[in]      유저 인증서 Path
     * @param password[in]      인증서 암호
     * 
     * @return                  서명된 데이터 길이
     * @deprecated
     */
	@Deprecated
	public static	int	koscomBriefSign(byte[] signedData,byte[] signBytes,String certFile, String password)
	{
		KSNative ksnative = KSNative.getInstance();
		return ksnative.KoscomByteBriefSign(signedData,signBytes,certFile, password.getBytes());
	}
	
	/**
	 * 코스콤 전자서명(자가)
	 * 
	 * @param cert  			인증서
	 * @param message  		    평문 메세지
	 * @param password          인증서 암호
	 * 
	 * @return             전자서명 Raw 데이터
	 * @throws KSException KSException
	 * @deprecated
	 */
	@Deprecated
	public static byte[] koscomBriefSign(KSCertificate cert, String message, String password) throws KSException {

		byte[] result, sign;
		
		int len = 4096 ;
		len = len + message.length();
		sign = new byte[len];
		len = KSSign.koscomBriefSign(sign, message.getBytes(), cert.getPath(), password);

		if(len < 0){
			if(len == KSException.KS_INVALID_PASSWORD)
				throw new KSException(KSException.KS_INVALID_PASSWORD);
			else
				throw new KSException(len);
		}

		result = new byte[len];
		System.arraycopy(sign, 0, result, 0, len);

		return result;
	}
	
	/**
	 * 코스콤 전자서명(자가)
	 * 
	 * @param signedData[out]             전자서명 데이터 버퍼
	 * @param signBytes[in]               전자서명할 데이터
	 * @param certFile[in]                유저 인증서 Path
	 * @param plainStr[in]                전자서명 암호 입력 문자열
	 * @param hmacKey[in]                 인증서 암호 키
	 * @param keyStr[in]                  인증서 암호 키 문자열
	 * 
	 * @return                          서명된 데이터 길이
	 * @deprecated
	 */
	@Deprecated
	public static	int	koscomBriefSignTransKey(byte[] signedData,byte[] signBytes,String certFile, String plainStr,byte[] hmacKey,String keyStr)
	{
		String passwd = decryptTransKey(plainStr,hmacKey,keyStr);
		if(passwd == null){
			return KSException.FAIL_TRANSKEY_DECRYPT;
		}
		KSNative ksnative = KSNative.getInstance();
		return ksnative.KoscomByteBriefSign(signedData,signBytes,certFile, passwd.getBytes());
	}
 	
 	/**
	 * 코스콤 전자서명(자가)
	 * 
	 * @param signedData[out]   전자서명 데이터 버퍼
	 * @param signBytes[in]     전자서명할 데이터
	 * @param certFile[in]      유저 인증서 Path
	 * @param password[in]      인증서 암호
	 * 
	 * @return                  서명된 데이터 길이
	 */
	public static	int	koscomByteBriefSign(byte[] signedData,byte[] signBytes,String certFile, byte[] password)
    {
		KSNative ksnative = KSNative.getInstance();
		return ksnative.KoscomByteBriefSign(signedData,signBytes,certFile, password);
    }
	
	
	/**
	 * 코스콤 전자서명
	 * 
	 * @param signedData[out]   전자서명 데이터 버퍼
	 * @param signBytes[in]     전자서명할 데이터
	 * @param certFile[in]      유저 인증서 Path
	 * @param password[in]      인증서 암호
	 * 
	 * @return                  서명된 데이터 길이
	 */
 	public static	int	koscomByteSign(byte[] signedData,byte[] signBytes,String certFile, byte[] password)
    {
		KSNative ksnative = KSNative.getInstance();
		return ksnative.KoscomByteSign(signedData,signBytes,certFile, password);
    }	

 	/**
	 * 코스콤 전자서명
     * 
     * 
     * @param signedData[out]             전자서명 데이터 버퍼
     * @param signBytes[in]               전자서명할 데이터
     * @param certFile[in]                유저 인증서 Path
     * @param plainStr[in]                전자서명 암호 입력 문자열
     * @param hmacKey[in]                 인증서 암호 키
     * @param keyStr[in]                  인증서 암호 키 문자열
     * 
     * @return                          서명된 데이터 길이
     * @deprecated
     */
	@Deprecated
	public static	int	koscomCMSSignTransKey(byte[] signedData,byte[] signBytes,String certFile, String plainStr,byte[] hmacKey,String keyStr)
	{
		String passwd = decryptTransKey(plainStr,hmacKey,keyStr);
		if(passwd == null){
			return KSException.FAIL_TRANSKEY_DECRYPT;
		}
		KSNative ksnative = KSNative.getInstance();
		return ksnative.CMSByteSign(signedData, signBytes, certFile, passwd.getBytes());
	}
	
	/**
     * 코스콤 전자서명
     *
     *
     * @param signedData[out]   전자서명 데이터 버퍼
     * @param signBytes[in]     전자서명할 데이터
     * @param certFile[in]      유저 인증서 Path
     * @param password[in]      인증서 암호
     * 
     * @return                  서명된 데이터 길이
     * @deprecated
     */
	@Deprecated
	public static	int	koscomSign(byte[] signedData,byte[] signBytes,String certFile, String password)
	{
		KSNative ksnative = KSNative.getInstance();
		return ksnative.KoscomByteSign(signedData,signBytes,certFile, password.getBytes());
	}
	
	/**
	 * 코스콤 전자서명
	 * 
	 * @param cert
	 *            인증서
	 * @param message
	 *            평문 메세지
	 * @param password
	 *            인증서 암호
	 * 
	 * @return 전자서명 Raw 데이터
	 * @throws KSException KSException
	 * @deprecated
	 */
	@Deprecated
	public static byte[] koscomSign(KSCertificate cert, String message, String password) throws KSException {

		int ret;

		byte[] sign;
		byte[] ksSignOut = new byte[message.length() + 4096];
		ret = KSSign.koscomCMSSign(ksSignOut, message.getBytes(), cert.getPath(), password);

		if (ret < 0) {
			throw new KSException(ret);
		}

		sign = new byte[ret];
		System.arraycopy(ksSignOut, 0, sign, 0, ret);
		return sign;
	}
 	
 	/**
	 * 코스콤 전자서명
	 * 
     * 
     * @param signedData[out]   전자서명 데이터 버퍼
     * @param signBytes[in]     전자서명할 데이터
     * @param certFile[in]      유저 인증서 Path
     * @param plainStr[in]      전자서명 암호 입력 문자열
     * @param hmacKey[in]       인증서 암호 키
     * @param keyStr[in]        인증서 암호 키 문자열
     * 
     * @return                  서명된 데이터 길이
     * @deprecated
     */
	@Deprecated
	public static	int	koscomSignTransKey(byte[] signedData,byte[] signBytes,String certFile, String plainStr,byte[] hmacKey,String keyStr)
	{
		String passwd = decryptTransKey(plainStr,hmacKey,keyStr);
		if(passwd == null){
			return KSException.FAIL_TRANSKEY_DECRYPT;
		}
		KSNative ksnative = KSNative.getInstance();
		return ksnative.KoscomByteSign(signedData,signBytes,certFile, passwd.getBytes());
	}
 	
}
