/*
 * Wraps the native signing engine from KSNative.getInstance() in static helpers that build CMS,
 * brief, GPKI and koscom-named signatures, plus the envelope for a VID. Low-level methods fill a
 * caller-supplied output array and return the native int, which is a length on success and a
 * negative code on failure. Helpers that take a KSCertificate allocate a scratch buffer of
 * plain.length + 4096 bytes and call a low-level method with the certificate path. They throw
 * KSException on a negative length and otherwise return a copy trimmed to exactly the written
 * bytes. The password arrives as plain bytes or a String, as encrypted data opened by
 * KSUtil.getPasswdFromTranskeyEncData in the _T methods, or inside an RSSecureData holder in the
 * _s methods.
 */
package com.selvetra.ks;

import com.raonsecure.securedata.RSSecureData;

import java.io.IOException;

/**
 * <p/>
 * 공인인증 서명 관련 클래스입니다. <br>
 * byte[] signData, byte[] plainData 형식으로 파라미터를 받습니다. <br>
 * 결과값은 성공시 return값은 length값이며, signData의 값은 결과값이고 실패시 return값은 음수입니다. <br>
 */
public final class KSSign {

  /**
   * Converts the String password with getBytes(), which uses the platform default charset, so the
   * bytes that reach CMSByteSign depend on that charset. signData is an output array the caller
   * allocates, and the returned length tells how many of its bytes were written.
   */
  public static int CMSSign(byte[] signData, byte[] plain, String certPath, String password) {

    return KSNative.getInstance().CMSByteSign(signData, plain, certPath, password.getBytes());
  }

  /**
   * Hands the password bytes to the native call unchanged, with no charset conversion. Nothing
   * here releases the array, so the caller keeps the plain password and must dispose of it.
   */
  public static int CMSSign(byte[] signData, byte[] plain, String certPath, byte[] password) {

    return KSNative.getInstance().CMSByteSign(signData, plain, certPath, password);
  }

  /**
   * Path-free overload that passes the certificate and private key as byte arrays, so no file is
   * read on the Java side. It calls the native CMSSign rather than CMSByteSign.
   */
  public static int CMSSign(byte[] signData, byte[] plain, byte[] cert, byte[] prv) {

    return KSNative.getInstance().CMSSign(signData, plain, cert, prv);
  }

  /**
   * Forwards all six arrays to the native CMSSignFile in the order received, the path as well as
   * the cert and prv bytes. The result is returned without any check.
   */
  public static int CMSSignFile(byte[] signData, String certPath, byte[] cert, byte[] prv,
          byte[] password, byte[] privateKey) {

    return KSNative.getInstance().CMSSignFile(signData, certPath, cert, prv, password, privateKey);
  }

  /**
   * Overload used by cmsByteSignFile and cmsByteSignFile_T. They read cert from disk and pass the
   * key returned by getPureKey as prv, along with randNum and serverdn from the caller.
   */
  public static int CMSSignFile(byte[] signData, byte[] cert, byte[] prv, byte[] plain,
          byte[] randNum, byte[] serverdn) {

    return KSNative.getInstance().CMSSignFile(signData, cert, prv, plain, randNum, serverdn);
  }

  /**
   * Path-based signing with an explicit signTime. cmsByteSignWithSigningTime and
   * cmsByteSignWithSigningTime_T both go through here.
   */
  public static int CMSSignWithSigningTime(byte[] signData, byte[] plain, String certPath,
          byte[] password, byte[] signTime) {

    return KSNative.getInstance().CMSByteSignWithSigningTime(signData, plain, certPath, password,
            signTime);
  }

  /**
   * Uses the same native method name as the path overload, and the byte[] cert and prv arguments
   * decide which native overload runs.
   */
  public static int CMSSignWithSigningTime(byte[] signData, byte[] plain, byte[] cert, byte[] prv,
          byte[] signTime) {

    return KSNative.getInstance().CMSByteSignWithSigningTime(signData, plain, cert, prv, signTime);
  }

  public static int CMSSignWithSigningTime_NoContentType(byte[] signData, byte[] plain,
          String certPath, byte[] password, byte[] signingtime) {
    // Either branch forwards the signing time as given, so a null signingtime reaches the native
    // call as null.
    if (signingtime == null) {
      return KSNative.getInstance().CMSByteSignWithSigningTime_NoContentType(signData, plain,
              certPath, password, null);
    } else {
      return KSNative.getInstance().CMSByteSignWithSigningTime_NoContentType(signData, plain,
              certPath, password, signingtime);
    }
  }

  /**
   * Byte-array counterpart reached from cmsSignDetached when detach is true. In that case prv is
   * the result of getPureKey and not the raw key bytes held by the certificate.
   */
  public static int CMSSignWithSigningTime_NoContentType(byte[] signData, byte[] plain,
          byte[] cert, byte[] prv, byte[] signingtime) {
    if (signingtime == null) {
      return KSNative.getInstance().CMSByteSignWithSigningTime_NoContentType(signData, plain, cert,
              prv, null);
    } else {
      return KSNative.getInstance().CMSByteSignWithSigningTime_NoContentType(signData, plain, cert,
              prv, signingtime);
    }
  }

  /**
   * Turns encData and encDataHeader into the password, signs, then releases the password. Any
   * KSException thrown during decryption is dropped and replaced by the fixed code
   * FAIL_TRANSKEY_DECRYPT, so the caller cannot tell why decryption failed.
   */
  public static int CMSSignWithSigningTime_T(byte[] signData, byte[] plain, String certPath,
          byte[] signTime, byte[] encData, byte[] encDataHeader) {

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      return KSException.FAIL_TRANSKEY_DECRYPT;
    }

    int result = KSNative.getInstance().CMSByteSignWithSigningTime(signData, plain, certPath,
            password, signTime);

    // The decrypted password goes to KSUtil.removeBytes only after the native call has used it,
    // because releasing it earlier would hand the signer altered bytes.
    KSUtil.removeBytes(password);
    return result;
  }

  /**
   * 전자서명 관련 API.
   * <p/>
   * TranskeyEncData 값 전달 시 사용한다.
   * 
   * @param signData
   *            - 서명 값, 메모리 공간을 만들어 전달 해야한다.
   * @param plain
   *            - 서명할 원본 값
   * @param certPath
   *            - 인증서 경로
   * @param encData
   *            - password 를 대치하는 값
   * @param encDataHeader
   *            - encData 를 decode 하는데 필요한 값
   * 
   * @return - 성공시 서명된 length 반환, 실패시 음수 반환
   */
  public static int CMSSign_T(byte[] signData, byte[] plain, String certPath, byte[] encData,
          byte[] encDataHeader) {

    byte[] password = null;

    // Same decrypt, sign and release sequence as CMSSignWithSigningTime_T but without a signing
    // time. When decryption fails, no native call is made.
    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      return KSException.FAIL_TRANSKEY_DECRYPT;
    }

    int result = KSNative.getInstance().CMSByteSign(signData, plain, certPath, password);

    KSUtil.removeBytes(password);
    return result;
  }

  /**
   * Returns -2 when the holder reports no secure data and -1 when getData() yields null. These two
   * codes come from this method, and the native call can return its own negative codes as well.
   */
  public static int CMSSign_s(byte[] signData, byte[] plain, String certPath,
          RSSecureData rsPassword) {
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return -1;
      int ret = KSNative.getInstance().CMSByteSign(signData, plain, certPath, passwd);
      // clearPlain runs right after the single native call that needs the plain password. It is
      // not reached on the -1 and -2 paths.
      rsPassword.clearPlain();
      return ret;
    } else
      return -2;
  }

  /**
   * Example: a 100-byte plain gives a 4196-byte scratch buffer. If BriefByteSign reports 1500,
   * exactly 1500 bytes are copied into the returned array and the rest is discarded. A negative
   * length becomes the code of the thrown KSException.
   */
  public static byte[] briefByteSign(KSCertificate ksci, byte[] plain, byte[] password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    resultHexEncodeDataLen = briefSign(resultHexEncodeData, plain, ksci.getCertPath(), password);
    if (resultHexEncodeDataLen < 0)
      throw new KSException(resultHexEncodeDataLen);
    else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] briefByteSign(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader) throws KSException {

    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    byte[] password = null;

    // A decryption failure is rethrown as the original KSException. The int-returning _T methods
    // instead map it to FAIL_TRANSKEY_DECRYPT.
    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    resultHexEncodeDataLen = briefSign(resultHexEncodeData, plain, ksci.getCertPath(), password);

    // The password is released before the length is checked, so it goes to removeBytes on both
    // success and failure.
    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0)
      throw new KSException(resultHexEncodeDataLen);
    else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  /**
   * The String password is encoded with getBytes() in the default charset before it reaches
   * BriefByteSign.
   */
  public static int briefSign(byte[] signData, byte[] plain, String certPath, String password) {
    return KSNative.getInstance().BriefByteSign(signData, plain, certPath, password.getBytes());
  }

  public static int briefSign(byte[] signData, byte[] plain, String certPath, byte[] password) {
    return KSNative.getInstance().BriefByteSign(signData, plain, certPath, password);
  }

  /**
   * Path-free brief signing with cert and prv bytes, calling the native BriefSign rather than
   * BriefByteSign.
   */
  public static int briefSign(byte[] signData, byte[] plain, byte[] cert, byte[] prv) {
    return KSNative.getInstance().BriefSign(signData, plain, cert, prv);
  }

  /**
   * Encodes plain in the default charset and delegates to the byte[] overload, which sizes the
   * buffer and trims the result.
   */
  public static byte[] briefSign(KSCertificate ksci, String plain, String password)
          throws KSException {
    return briefSign(ksci, plain.getBytes(), password);
  }

  /**
   * The String password picks briefSign(byte[], byte[], String, String) by overload resolution,
   * and that method does the getBytes() conversion.
   */
  public static byte[] briefSign(KSCertificate ksci, byte[] plain, String password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    resultHexEncodeDataLen = briefSign(resultHexEncodeData, plain, ksci.getCertPath(), password);
    if (resultHexEncodeDataLen < 0)
      throw new KSException(resultHexEncodeDataLen);
    else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static int briefSign_T(byte[] signData, byte[] plain, String certPath, byte[] encData,
          byte[] encDataHeader) {

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      return KSException.FAIL_TRANSKEY_DECRYPT;
    }

    // The native length is returned as it is, negative codes included. Only decryption failures
    // are replaced by FAIL_TRANSKEY_DECRYPT.
    int len = KSNative.getInstance().BriefByteSign(signData, plain, certPath, password);

    KSUtil.removeBytes(password);
    return len;
  }

  public static int briefSign_s(byte[] signData, byte[] plain, String certPath,
          RSSecureData rsPassword) {
    // Same -2 and -1 convention as CMSSign_s, with BriefByteSign as the signer, and clearPlain
    // after the call.
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return -1;
      int retLen;
      retLen = KSNative.getInstance().BriefByteSign(signData, plain, certPath, passwd);
      rsPassword.clearPlain();
      return retLen;
    } else
      return -2;
  }

  /**
   * The password bytes are forwarded and never released here, so they stay with the caller. The
   * buffer is sized and trimmed the same way as in briefByteSign.
   */
  public static byte[] cmsByteSign(KSCertificate ksci, byte[] plain, byte[] password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    resultHexEncodeDataLen = CMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  /**
   * 설 명 : 인증서 경로의 인증서와 개인키 파일로부터 전자서명 생성한다.
   * 
   * @param ksci
   *            - KSCertificate
   * @param certPwd
   *            - 인증서 비밀번호
   * @param plain
   *            - 서명할 원본 값
   * @param randNum
   *            - 서버로부터 받은 Random값
   * @param serverdn
   *            - 서버의 인증서 DN값
   * 
   * @return CMS표준서명
   */
  public static byte[] cmsByteSignFile(KSCertificate ksci, byte[] certPwd, byte[] plain,
          byte[] randNum, byte[] serverdn) throws KSException {
    // This buffer grows with plain and is sized as plain.length + 4096, like the buffers
    // elsewhere.
    byte[] result = new byte[plain.length + 4096];
    int len = 0;

    // The certificate and key file names both come from the single certificate path through
    // makeCertFilePath and makeKeyFilePath. An IOException from either read becomes FAIL_PKCS_IO,
    // so the exception does not say which file failed.
    String certPath = ksci.getCertPath();
    byte[] cert = null;
    byte[] prv = null;

    // 인증서 정보 확인
    try {
      cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
      prv = KSUtil.readFile(KSUtil.makeKeyFilePath(certPath));
    } catch (IOException e) {
      throw new KSException(KSException.FAIL_PKCS_IO);
    }

    // 개인키 복호화
    byte[] keyData = KSNative.getInstance().getPureKey(prv, certPwd);

    // 전자서명 생성
    len = CMSSignFile(result, cert, keyData, plain, randNum, serverdn);

    // 서명생성 오류시
    if (len < 0)
      throw new KSException(len);

    // 서명값 반환
    byte[] resultBuffer = new byte[len];
    // len was checked to be non-negative above, so the copy fits the new array exactly.
    System.arraycopy(result, 0, resultBuffer, 0, len);

    return resultBuffer;
  }

  public static byte[] cmsByteSignFile_T(KSCertificate ksci, byte[] encData, byte[] encDataHeader,
          byte[] plain, byte[] randNum, byte[] serverdn) throws KSException {
    byte[] result = new byte[plain.length + 4096];
    int len = 0;

    // Both files are read before the password is decrypted, so a missing file fails with
    // FAIL_PKCS_IO without encData ever being used.
    String certPath = ksci.getCertPath();
    byte[] cert = null;
    byte[] prv = null;

    // 인증서 정보 확인
    try {
      cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
      prv = KSUtil.readFile(KSUtil.makeKeyFilePath(certPath));
    } catch (IOException e) {
      throw new KSException(KSException.FAIL_PKCS_IO);
    }

    // 인증서 키 정보 생성
    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    byte[] keyData = KSNative.getInstance().getPureKey(prv, password);
    // The password is released as soon as getPureKey has used it, because the later signing step
    // needs only keyData.
    KSUtil.removeBytes(password);

    len = CMSSignFile(result, cert, keyData, plain, randNum, serverdn);

    // 서명생성 오류시
    if (len < 0)
      throw new KSException(len);

    // 서명값 반환
    byte[] resultBuffer = new byte[len];
    System.arraycopy(result, 0, resultBuffer, 0, len);

    return resultBuffer;
  }

  /**
   * Forwards the path and the signing time. The byte[] password is not released here.
   */
  public static byte[] cmsByteSignWithSigningTime(KSCertificate ksci, byte[] plain,
          byte[] password, byte[] signTime) throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    resultHexEncodeDataLen = CMSSignWithSigningTime(resultHexEncodeData, plain, ksci
            .getCertPath(), password, signTime);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] cmsByteSignWithSigningTime_T(KSCertificate ksci, byte[] plain,
          byte[] signTime, byte[] encData, byte[] encDataHeader) throws KSException {
    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    // The scratch buffer is allocated only after decryption has succeeded.
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int len = CMSSignWithSigningTime(resultHexEncodeData, plain, ksci.getCertPath(), password,
            signTime);

    // 서명생성 오류시
    if (len < 0) {
      throw new KSException(len);
    }

    KSUtil.removeBytes(password);

    // 서명값 반환
    byte[] tempResultHexEncode = new byte[len];
    System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, len);
    return tempResultHexEncode;
  }

  public static byte[] cmsByteSign_T(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader) throws KSException {
    // Same flow as cmsByteSign, with a password decrypted from encData that is released before the
    // length is checked.
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    resultHexEncodeDataLen = CMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);

    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] cmsSign(KSCertificate ksci, String plain, String password)
          throws KSException {
    // Encodes plain in the default charset and delegates to the byte[] overload, which also
    // encodes the String password.
    return cmsSign(ksci, plain.getBytes(), password);
  }

  public static byte[] cmsSign(KSCertificate ksci, byte[] plain, String password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    // The String password selects the CMSSign overload that calls getBytes(), so the charset
    // conversion happens there.
    resultHexEncodeDataLen = CMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  /**
   * 함수 명칭 : cmsSignDetached() <br>
   * 설 명 : 인증서 경로 또는 인증서 바이트배열로부터 CMS 전자서명 생성한다.
   * 
   * @param ksci
   *            - KSCertificate
   * @param plain
   *            - 서명할 원본 값
   * @param password
   *            - 인증서 비밀번호
   * @param certPwd
   *            - 서명값 생성시간
   * @param detach
   *            - true: 인증서 바이트배열 사용, false: 인증서 경로 사용
   * 
   * @return 전자서명 값
   */
  public static byte[] cmsSignDetached(KSCertificate ksci, byte[] plain, byte[] password,
          byte[] certPwd, boolean detach) throws KSException {
    // detach picks the certificate source. true signs with the certificate and the private key
    // (opened with password) read from ksci, and false signs with the certificate path. The third
    // argument is passed as the signing time, despite its name.
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;

    // On the true branch, getPureKey first uses password to convert ksci's key bytes, so password
    // acts as the key-unlock secret. On the false branch it goes to the path-based native call
    // instead.
    if (detach) {
      resultHexEncodeDataLen = CMSSignWithSigningTime_NoContentType(resultHexEncodeData, plain,
              ksci.getCertByteArray(), KSNative.getInstance().getPureKey(ksci.getKeyByteArray(), password), certPwd);
    } else {
      resultHexEncodeDataLen = CMSSignWithSigningTime_NoContentType(resultHexEncodeData, plain,
              ksci.getCertPath(), password, certPwd);
    }
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] cmsSignDetached_T(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader, byte[] certPwd) throws KSException {

    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    // This method only ever uses the path-based form of CMSSignWithSigningTime_NoContentType, and
    // certPwd again fills the signing-time position.
    resultHexEncodeDataLen = CMSSignWithSigningTime_NoContentType(resultHexEncodeData, plain, ksci
            .getCertPath(), password, certPwd);
    // 서명생성 오류시
    if (resultHexEncodeDataLen < 0)
      throw new KSException(resultHexEncodeDataLen);

    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  /**
   * 함수 명칭 : cmsSign_TEST_s() 또는 cmsSign_s() <br>
   * 서명 종류 : 표준 서명 <br>
   * 설 명 : RSSecureData로부터 전자서명 생성한다.
   * 
   * @param ksci
   *            - KSCertificate
   * @param plain
   *            - 서명할 원본 값
   * @param rsPassword
   *            - RSSecureData
   * 
   * @return CMS표준서명
   */
  public static byte[] cmsSign_TEST_s(KSCertificate ksci, byte[] plain, RSSecureData rsPassword)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;

    // Returns null rather than throwing when the holder has no secure data or getData() gives
    // null. Callers must handle a null result as well as KSException.
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return null;
      resultHexEncodeDataLen = CMSSign(resultHexEncodeData, plain, ksci.getCertPath(), passwd);
      rsPassword.clearPlain();
      // 서명생성 오류시
      if (resultHexEncodeDataLen < 0)
        throw new KSException(resultHexEncodeDataLen);

      // 서명값 반환
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    } else
      return null;
  }

  public static byte[] cmsSign_s(KSCertificate ksci, byte[] plain, RSSecureData rsPassword)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return null;
      resultHexEncodeDataLen = CMSSign(resultHexEncodeData, plain, ksci.getCertPath(), passwd);
      // clearPlain runs before the length check, so the holder is cleared whether the native call
      // succeeded or failed.
      rsPassword.clearPlain();
      // 서명생성 오류시
      if (resultHexEncodeDataLen < 0)
        throw new KSException(resultHexEncodeDataLen);

      // 서명값 반환
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    } else
      return null;
  }

  /**
   * Explicit lengths travel with each array, so idnLen, rndLen and pubKeyLen set how much of each
   * array the native call gets. xwVid passes the full length of each array.
   */
  public static int envIDNandRandom(byte[] output, byte[] idn, int idnLen, byte[] rnd, int rndLen,
          byte[] pubKey, int pubKeyLen) {
    return KSNative.getInstance().EnvIDNandRandom(output, idn, idnLen, rnd, rndLen, pubKey,
            pubKeyLen);
  }

  /**
   * Variant without the idn pair. xwVid and xwVid_T choose it when idn is null or empty.
   */
  public static int envIDNandRandomWhitoutIDN(byte[] output, byte[] rnd, int rndLen, byte[] pubKey,
          int pubKeyLen) {
    return KSNative.getInstance().EnvIDNandRandomWhitoutIDN(output, rnd, rndLen, pubKey, pubKeyLen);
  }

  /**
   * 함수 명칭 : gpkiSign() <br>
   * 서명 종류 : 표준 서명(GPKI) <br>
   * 설 명 : 인증서 경로의 인증서와 개인키 파일로부터 전자서명 생성한다.
   * 
   * @param ksci
   * @param plain
   * @param certPwd
   * @return
   * @throws KSException
   */
  public static byte[] gpkiSign(KSCertificate ksci, byte[] plain, byte[] certPwd)
          throws KSException {
    // Unlike the CMS helpers, this builds the signature in one GpkiBriefSign call. Each array is
    // passed with its explicit length, and the algorithm comes from getSignAlg applied to the
    // certificate bytes.
    byte[] result = new byte[plain.length + 4096];
    int len = 0;

    String certPath = ksci.getCertPath();
    byte[] cert = null;
    byte[] prv = null;

    // 인증서 정보 확인
    try {
      cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
      prv = KSUtil.readFile(KSUtil.makeKeyFilePath(certPath));
    } catch (IOException e) {
      throw new KSException(KSException.FAIL_PKCS_IO);
    }

    // 개인키 복호화
    byte[] keyData = KSNative.getInstance().getPureKey(prv, certPwd);

    // 전자서명 생성
    len = KSNative.getInstance()
            .GpkiBriefSign(result, plain, plain.length, cert, cert.length, keyData, keyData.length,
                    KSNative.getInstance().getSignAlg(cert));

    // keyData is released before the length check, so the converted key goes to removeBytes
    // whether signing succeeded or not.
    KSUtil.removeBytes(keyData);

    // 서명생성 오류시
    if (len < 0)
      throw new KSException(len);

    // 서명값 반환
    byte[] resultBuffer = new byte[len];
    System.arraycopy(result, 0, resultBuffer, 0, len);

    return resultBuffer;
  }

  public static byte[] gpkiSign_T(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader) throws KSException {
    byte[] result = new byte[plain.length + 4096];
    int len = 0;

    String certPath = ksci.getCertPath();
    byte[] cert = null;
    byte[] prv = null;

    // 인증서 정보 확인
    try {
      cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
      prv = KSUtil.readFile(KSUtil.makeKeyFilePath(certPath));
    } catch (IOException e) {
      throw new KSException(KSException.FAIL_PKCS_IO);
    }

    // 인증서 키 정보 생성
    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    byte[] keyData = KSNative.getInstance().getPureKey(prv, password);

    // The password is released right after getPureKey, because GpkiBriefSign needs only keyData.
    KSUtil.removeBytes(password);

    // 전자서명 생성
    len = KSNative.getInstance()
            .GpkiBriefSign(result, plain, plain.length, cert, cert.length, keyData, keyData.length,
                    KSNative.getInstance().getSignAlg(cert));

    KSUtil.removeBytes(keyData);

    // 서명생성 오류시
    if (len < 0)
      throw new KSException(len);

    // 서명값 반환
    byte[] resultBuffer = new byte[len];
    System.arraycopy(result, 0, resultBuffer, 0, len);

    return resultBuffer;
  }

  public static byte[] gpkiSign_s(KSCertificate ksci, byte[] plain, RSSecureData rsPassword)
          throws KSException {
    byte[] result = new byte[plain.length + 4096];
    int len = 0;

    // The files are read, and can throw FAIL_PKCS_IO, before the holder is checked. A holder
    // without data then makes this method return null.
    String certPath = ksci.getCertPath();
    byte[] cert = null;
    byte[] prv = null;

    // 인증서 정보 확인
    try {
      cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
      prv = KSUtil.readFile(KSUtil.makeKeyFilePath(certPath));
    } catch (IOException e) {
      throw new KSException(KSException.FAIL_PKCS_IO);
    }

    // 인증서 키 정보 생성
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return null;

      byte[] keyData = KSNative.getInstance().getPureKey(prv, passwd);

      // clearPlain runs as soon as getPureKey has used the password, which is before signing.
      rsPassword.clearPlain();

      // 전자서명 생성
      len = KSNative.getInstance()
              .GpkiBriefSign(result, plain, plain.length, cert, cert.length, keyData,
                      keyData.length, KSNative.getInstance().getSignAlg(cert));

      KSUtil.removeBytes(keyData);

      // 서명생성 오류시
      if (len < 0)
        throw new KSException(len);

      // 서명값 반환
      byte[] resultBuffer = new byte[len];
      System.arraycopy(result, 0, resultBuffer, 0, len);

      return resultBuffer;
    } else
      return null;
  }

  public static int koscomBriefSign(byte[] signData, byte[] plain, String certPath, String password) {
    // Delegates to the byte[] overload after converting with the default charset, instead of
    // calling the native method directly.
    return koscomBriefSign(signData, plain, certPath, password.getBytes());
  }

  public static int koscomBriefSign(byte[] signData, byte[] plain, String certPath, byte[] password) {
    return KSNative.getInstance().KoscomByteBriefSign(signData, plain, certPath, password);
  }

  public static int koscomBriefSign(byte[] signData, byte[] plain, byte[] cert, byte[] prv) {
    // Byte-array cert and prv go to the native KoscomBriefSign rather than KoscomByteBriefSign.
    return KSNative.getInstance().KoscomBriefSign(signData, plain, cert, prv);
  }

  public static byte[] koscomBriefSign(KSCertificate ksci, String plain, String password)
          throws KSException {
    // Encodes plain in the default charset before delegating, so the buffer margin is added to the
    // encoded length.
    return koscomBriefSign(ksci, plain.getBytes(), password);
  }

  public static byte[] koscomBriefSign(KSCertificate ksci, byte[] plain, String password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    // The String password resolves to the koscomBriefSign overload that encodes it with
    // getBytes().
    resultHexEncodeDataLen = koscomBriefSign(resultHexEncodeData, plain, ksci.getCertPath(),
            password);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static int koscomBriefSign_T(byte[] signData, byte[] plain, String certPath,
          byte[] encData, byte[] encDataHeader) {

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      // Any decryption failure becomes FAIL_TRANSKEY_DECRYPT, and a negative native length is
      // returned unchanged.
      return KSException.FAIL_TRANSKEY_DECRYPT;
    }

    int len = KSNative.getInstance().KoscomByteBriefSign(signData, plain, certPath, password);

    KSUtil.removeBytes(password);
    return len;
  }

  public static int koscomBriefSign_s(byte[] signData, byte[] plain, String certPath,
          RSSecureData rsPassword) {
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return -1;
      int len = KSNative.getInstance().KoscomByteBriefSign(signData, plain, certPath, passwd);
      // Here the array from getData() is passed to KSUtil.removeBytes, where the other _s methods
      // call clearPlain on the holder.
      KSUtil.removeBytes(passwd);
      return len;
    } else
      return -2;
  }

  public static byte[] koscomByteBriefSign(KSCertificate ksci, byte[] plain, byte[] password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    // The byte[] password goes to the path-based KoscomByteBriefSign and is not released here.
    resultHexEncodeDataLen = koscomBriefSign(resultHexEncodeData, plain, ksci.getCertPath(),
            password);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] koscomByteBriefSign_T(KSCertificate ksci, String plain, byte[] encData,
          byte[] encDataHeader) throws KSException {
    // Encodes plain with getBytes() and delegates to the byte[] overload, which decrypts, signs
    // and releases.
    return koscomByteBriefSign_T(ksci, plain.getBytes(), encData, encDataHeader);
  }

  public static byte[] koscomByteBriefSign_T(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader) throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    resultHexEncodeDataLen = koscomBriefSign(resultHexEncodeData, plain, ksci.getCertPath(),
            password);

    // The password is released before the length check, so a failed signature still releases it.
    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  /**
   * 설 명 : 인증서 경로와 인증서 비밀번호로 KOSCOM 전자서명 생성한다.
   * 
   * @param ksci
   *            - KSCertificate
   * @param plain
   *            - 서명할 원본 값
   * @param password
   *            - 인증서 비밀번호
   * 
   * @return 서명값
   */
  public static byte[] koscomByteSign(KSCertificate ksci, byte[] plain, byte[] password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    // Routes through koscomCMSSign, which reaches the native KoscomByteSign and not the brief
    // variant. The buffer sizing and trimming follow the other helpers.
    resultHexEncodeDataLen = koscomCMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] koscomByteSign_T(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader) throws KSException {

    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    // Decrypted password bytes go to koscomCMSSign and are released right after, before the result
    // is checked.
    resultHexEncodeDataLen = koscomCMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);

    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static int koscomCMSSign(byte[] signData, byte[] plain, String certPath, String password) {
    // Encodes the String password with getBytes() in the default charset.
    return KSNative.getInstance().KoscomByteSign(signData, plain, certPath, password.getBytes());
  }

  public static int koscomCMSSign(byte[] signData, byte[] plain, String certPath, byte[] password) {
    return KSNative.getInstance().KoscomByteSign(signData, plain, certPath, password);
  }

  public static int koscomCMSSign(byte[] signData, byte[] plain, byte[] cert, byte[] prv) {
    // Path-free variant that calls the native KoscomSign with cert and prv bytes.
    return KSNative.getInstance().KoscomSign(signData, plain, cert, prv);
  }

  public static int koscomCMSSign_T(byte[] signData, byte[] plain, String certPath, byte[] encData,
          byte[] encDataHeader) {

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      // Any decryption failure becomes FAIL_TRANSKEY_DECRYPT, and no native call is made.
      return KSException.FAIL_TRANSKEY_DECRYPT;
    }

    int len = KSNative.getInstance().KoscomByteSign(signData, plain, certPath, password);

    KSUtil.removeBytes(password);
    return len;
  }

  public static int koscomCMSSign_s(byte[] signData, byte[] plain, String certPath,
          RSSecureData rsPassword) {
    // Same -2 and -1 convention as CMSSign_s, signing with KoscomByteSign.
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return -1;
      int ret = KSNative.getInstance().KoscomByteSign(signData, plain, certPath, passwd);
      rsPassword.clearPlain();
      return ret;
    } else
      return -2;
  }

  public static byte[] koscomSign(KSCertificate ksci, String plain, String password)
          throws KSException {
    // Encodes plain in the default charset and delegates to the byte[] overload.
    return koscomSign(ksci, plain.getBytes(), password);
  }

  public static byte[] koscomSign(KSCertificate ksci, byte[] plain, String password)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    // The String password resolves to koscomCMSSign(byte[], byte[], String, String), which does
    // the conversion.
    resultHexEncodeDataLen = koscomCMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);
    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] koscomSign_T(KSCertificate ksci, String strPlain, byte[] encData,
          byte[] encDataHeader) throws KSException {

    // plain is encoded before the buffer is sized, so the 4096-byte margin is added to the encoded
    // length and not to the character count. Under UTF-8, for example, ten Hangul characters
    // encode to 30 bytes and give a 4126-byte buffer.
    byte[] plain = strPlain.getBytes();

    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    resultHexEncodeDataLen = koscomCMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);

    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] koscomSign_T(KSCertificate ksci, byte[] plain, byte[] encData,
          byte[] encDataHeader) throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;

    byte[] password = null;

    try {
      password = KSUtil.getPasswdFromTranskeyEncData(encData, encDataHeader);
    } catch (KSException e) {
      throw e;
    }

    // The byte[] plain overload skips the String conversion but otherwise decrypts, signs and
    // releases in the same order.
    resultHexEncodeDataLen = koscomCMSSign(resultHexEncodeData, plain, ksci.getCertPath(), password);

    KSUtil.removeBytes(password);

    if (resultHexEncodeDataLen < 0) {
      throw new KSException(resultHexEncodeDataLen);
    } else {
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    }
  }

  public static byte[] koscomSign_s(KSCertificate ksci, byte[] plain, RSSecureData rsPassword)
          throws KSException {
    byte[] resultHexEncodeData = new byte[plain.length + 4096];
    int resultHexEncodeDataLen = 0;
    // Returns null when the holder has no data or getData() is null. clearPlain runs before the
    // length check.
    if (rsPassword.hasSecureData() == true) {
      byte[] passwd = rsPassword.getData();
      if (passwd == null)
        return null;
      resultHexEncodeDataLen = koscomCMSSign(resultHexEncodeData, plain, ksci.getCertPath(), passwd);
      rsPassword.clearPlain();
      // 서명생성 오류시
      if (resultHexEncodeDataLen < 0)
        throw new KSException(resultHexEncodeDataLen);

      // 서명값 반환
      byte[] tempResultHexEncode = new byte[resultHexEncodeDataLen];
      System.arraycopy(resultHexEncodeData, 0, tempResultHexEncode, 0, resultHexEncodeDataLen);
      return tempResultHexEncode;
    } else
      return null;
  }

  public static byte[] testFunc_1_s(KSCertificate ksci, byte[] plain, RSSecureData rsPassword)
          throws KSException {
    byte[] signData = null;

    return signData;

  }

  public static byte[] testFunc_2(KSCertificate ksci, byte[] plain) throws KSException {
    byte[] output = null;

    return output;
  }

  /**
   * VID 생성 함수
   * 
   * @param ksci
   *            - KSCertificate값
   * @param pwd
   *            - 인증서 비밀번호
   * @param idn
   *            - identify number 본인확인정보 (null 또는 빈 문자열이면 제외)
   * @param data
   *            - 암호화에 사용할 데이터
   * 
   * @return : VID 반환값
   */
  public static byte[] xwVid(KSCertificate ksci, String pwd, String idn, byte[] data)
          throws KSException {

    // ksci and pwd are checked up front, and either being null throws KSException with code -3602.
    if (ksci == null)
      throw new KSException(-3602);

    if (pwd == null)
      throw new KSException(-3602);

    // rnd comes from KSCertificateManager.getRandom with the certificate and password, and is then
    // sent along with data to the envelope call.
    byte[] rnd = KSCertificateManager.getRandom(ksci, pwd);

    // The output buffer has a fixed 10000 bytes regardless of input sizes, and the length the
    // native call returns decides how much is kept.
    byte[] signData = new byte[10000];

    int len = 0;

    // A null or empty idn selects the variant without IDN. Otherwise idn is encoded twice with
    // getBytes(), once for the array and once for its length, both in the default charset.
    if ((idn != null) && (!idn.equals("")))
      len = KSSign.envIDNandRandom(signData, idn.getBytes(), idn.getBytes().length, rnd,
              rnd.length, data, data.length);
    else
      len = KSSign.envIDNandRandomWhitoutIDN(signData, rnd, rnd.length, data, data.length);

    // The failure code becomes the exception message through Integer.toString. The other helpers
    // pass the int code to KSException instead.
    if (len < 0)
      throw new KSException(Integer.toString(len));

    byte[] resultBuffer = new byte[len];
    // The trimmed copy holds exactly len bytes of the fixed buffer.
    System.arraycopy(signData, 0, resultBuffer, 0, len);

    return resultBuffer;
  }

  /**
   * VID 생성 함수 (TRANSKEY 대응)
   * 
   * @param ksci
   *            - KSCertificate값
   * @param transkeyData
   *            - transkeyData 값
   * @param transkeyKey
   *            - transkeyKey값
   * @param idn
   *            - idn (null 또는 빈 문자열이면 제외)
   * @param data
   *            - 암호화에 사용할 데이터
   * 
   * @return : VID 반환값, 비밀번호 복호화 실패시 null
   */
  public static byte[] xwVid_T(KSCertificate ksci, byte[] transkeyData, byte[] transkeyKey,
          String idn, byte[] data) throws KSException {

    if (ksci == null)
      throw new KSException(-3602);

    // Both encrypted inputs must be present, and either being null throws -3602 the same way a
    // null ksci does.
    if (transkeyData == null || transkeyKey == null)
      throw new KSException(-3602);

    // set Password
    byte[] pwd = null;

    // A decryption failure returns null instead of throwing, so callers of xwVid_T must treat null
    // as a password failure, as its Javadoc states.
    try {
      pwd = KSUtil.getPasswdFromTranskeyEncData(transkeyData, transkeyKey);
    } catch (KSException e) {
      return null;
    }

    // The decrypted pwd bytes go to getRandom through its byte[] form, where xwVid passes a
    // String. The rest matches xwVid.
    byte[] rnd = KSCertificateManager.getRandom(ksci, pwd);

    byte[] signData = new byte[10000];

    int len = 0;

    if ((idn != null) && (!idn.equals("")))
      len = KSSign.envIDNandRandom(signData, idn.getBytes(), idn.getBytes().length, rnd,
              rnd.length, data, data.length);
    else
      len = KSSign.envIDNandRandomWhitoutIDN(signData, rnd, rnd.length, data, data.length);

    if (len < 0)
      throw new KSException(Integer.toString(len));

    byte[] resultBuffer = new byte[len];
    // Copies exactly len bytes out of the fixed 10000-byte buffer.
    System.arraycopy(signData, 0, resultBuffer, 0, len);

    return resultBuffer;
  }

}
