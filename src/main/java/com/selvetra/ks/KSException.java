package com.selvetra.ks;

import java.lang.reflect.Field;

/**
 * K-Sign Exception 클래스
 */
public class KSException extends Exception
{
	/** 시리얼번호 */
	private static final long serialVersionUID = 1L;
	
	/** 실패 - 비밀번호 오류 */
	public static final int KS_INVALID_PASSWORD = -1001;

	/** 실패 - 비밀번호 변경 실패 */
	public static final int KS_FAIL_TO_CHANGE_PASSWORD = -1002;

	/** 비밀번호 오류 - 숫자 미포함 **/
	public static final int KS_INVALID_PWD_NO_NUMERIC = -1503;

	/** 비밀번호 오류 - 영문자 미포함 **/
	public static final int KS_INVALID_PWD_NO_ALPHABET = -1502;

	/** 비밀번호 오류 - 특수문자 미포함 **/
	public static final int KS_INVALID_PWD_NO_SPECIAL_CHAR = -1504;

	/** 해당 비밀번호는 사용할 수 없는 문자가 포함되어 있습니다. **/
	public static final int KS_INVALID_PWD_UNAVAILABLE_CHAR = -1505; /** Invalid password contains unvalid char */

	/** 비밀번호 오류 - 길이가 짧음 **/
	public static final int KS_INVALID_PWD_SHORT_LENGTH = -1501; /** Invalid password too short length */

	/** 새로운 비밀번호와 현재 비밀번호가 같습니다. 다른 비밀번호를 입력해 주세요. **/
	public static final int KS_INVALID_PWD_SAME_OLD_N_NEW = -1510;

	/** 실패 - 전자서명 실패 */
	public static final int KS_ERR_SIGN_FAIL = -1101;

	/** 실패 - 지원하지않는 ALGORITHM-ID */
	public static final int KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID = -1102;

	/** 실패 - CMP 인증서 갱신 실패 */
	public static final int KS_ERR_CMP_FAIL_TO_UPDATE = -1201;

	/** 실패 - VID 난수를 받아오지 못함 */
	public static final int KS_FAIL_TO_GET_VIDRANDOM = -1003;

	/** 실패 - 자가 검증 실패 */
	public static final int KS_FAIL_TO_SELF_VERIFY = -1004;

	/** 실패 - Envelope을 받아오지 못함 */
	public static final int KS_FAIL_TO_GET_ENVELOPE = -1007;

	/** 실패 - 난수를 받아오지 못함 */
	public static final int KS_FAIL_TO_GET_RANDOM = -1006;

	/** 실패 - CRL 검증 실패 */
	public static final int KS_FAIL_TO_CRL_VERIFY = -1005;

	/** KSCrypto Exception */
	/** 서버와 연결 실패 */
	public static final int KS_ERR_FAIL_TO_CONNECT = -210;
	
	/** 암호화 핸드쉐이크 실패 */
	public static final int KS_ERR_FAIL_TO_HANDSHAKE = -211;
	
	/** 키 교환 실패 */
	public static final int KS_ERR_FAIL_TO_KEY_SHARING = -212;
	
	/** 상대방 인증서 디코드 실패 */
	public static final int KS_ERR_FAIL_TO_DECODE_CERT = -213;
	
	/** 메시지 읽기 실패 */
	public static final int KS_ERR_FAIL_TO_READ_MSG = -214;
	
	/** 메시지 쓰기 실패 */
	public static final int KS_ERR_FAIL_TO_WRITE_MSG = -215;
	
	/** 메시지 암호화 실패 */
	public static final int KS_ERR_FAIL_TO_ENC_MSG = -216;
	
	/** 메시지 복호화 실패 */
	public static final int KS_ERR_FAIL_TO_DEC_MSG = -217;

	/** 서버와 연결 실패 */
	public static final int KS_FAIL_CONNECT_SERVER = -1000;

	/** 키 교환 실패 */
	public static final int KS_FAIL_EXCHANGE_KEY = -2000;

	// ===================================
	// KSException PKCS
	// ===================================

	/** PKCS - 개인키 복호화 실패 */
	public static final int FAIL_PKCS_DEC_PRIKEY = -3001;

	/** PKCS - 검증 실패 */
	public static final int FAIL_PKCS_VERIFY = -3002;

	/** PKCS - 인증서 파일을 읽어 들일 수 없습니다. */
	public static final int FAIL_PKCS_IO = -3003;

	/** PKCS - Buffer Overflow */
	public static final int FAIL_PKCS_BUFFER_OVERFLOW = -3004;

	/** PKCS - 기타 */
	public static final int FAIL_PKCS_ETC = -3005;

	/** 인증서 관리 - 유효하지 않은 인자 */
	public static final int FAIL_CERT_INVALID_INPUT = -3006;

	/** 인증서 관리 - 삭제 실패 */
	public static final int FAIL_CERT_DELETE = -3007;

	/** 키 관리 - 삭제 실패 */
	public static final int FAIL_KEY_DELETE = -3008;

	/** 인증서 관리 - 키보안 인증서 삭제 실패 */
	public static final int FAIL_KMCERT_DELETE = -3009;

	/** 키 관리 - 키보안 키 삭제 실패 */
	public static final int FAIL_KMKEY_DELETE = -3010;

	// ===================================
	// KSException HSA
	// ===================================

	/** hsa - 인증서 파일을 읽어 들일 수 없습니다. */
	public static final int FAIL_HSA_READ_CERT = -3201;

	/** hsa - 암호화 실패 */
	public static final int FAIL_HSA_ENCRYPTION = -3202;

	/** hsa - 복호화 실패 */
	public static final int FAIL_HSA_DECRYPTION = -3203;

	/** hsa - 키 초기화 실패 */
	public static final int FAIL_HSA_KEY_INIT = -3204;
	/** hsa - 키 최종 수행 실패 */
	public static final int FAIL_HSA_KEY_FINAL = -3205;

	/** hsa - 입력한 비밀번호와 인증서가 일치하지 않습니다. */
	public static final int FAIL_HSA_NOT_MATCHED = -3206;

	/** hsa - 네트워크 읽기 오류 */
	public static final int FAIL_HSA_NETWORK_READ = -3207;

	/** hsa - 네트워크 쓰기 오류 */
	public static final int FAIL_HSA_NETWORK_WRITE = -3208;

	/** hsa - 네트워크 연결 오류 */
	public static final int FAIL_HSA_NETWORK_CONNECTION = -3209;

	/** hsa - 핸드쉐이크 오류 */
	public static final int FAIL_HSA_HANDSHAKE = -3210;

	/** hsa - 사업자번호 또는 VID를 기입해 주십시오 */
	public static final int FAIL_HSA_PUTIDV = -3211;

	/** hsa - 전화번호 입력 오류 */
	public static final int FAIL_HSA_PUT_PHONENUM = -3212;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_CLIENT_PROTOCOL = -3107;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_KEY_MANAGEMENT = -3103;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_KEY_STORE = -3104;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_UNCOVERABLE_KEY = -3105;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_NO_SUCH_ALGORITHM = -3102;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_READING_CERT_IS_FAILED = -3100;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_SERVERCERT_IS_INVALID = -3101;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_UNSUPPORTED_ENCODING = -3106;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_NO_PEER_CERTIFICATE = -3108;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_REQUEST_IS_FAILED = -3109;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_RESPONSE_IS_FAILED = -3110;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_PARSING_RESULT_IS_FAILED = -3111;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_VALUE_IS_INVALID = -3112;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_CODE_IS_INVALID = -3113;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_WRONG_DOMAIN = -3114;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_CONNECT_FAILED = -3115;

	/** 실패 - QR코드 처리 관련 */
	public static final int QR_WRONG_CACERT = -3116;

	// ===================================
	// KoscomCryptoKey Exception
	// ===================================

	/** 실패 - transkey 복호화 실패 */
	public static final int FAIL_TRANSKEY_DECRYPT = -3501;
	/** 실패 - 평문 입력 오류 */
	public static final int CRYPTO_PLAINTEXT_IS_NULL = -3503;
	/** 실패 - Blocksize 입력 오류 */
	public static final int CRYPTO_BLOCKSIZE_IS_INVALID = -3502;
	/** 실패 - IV 입력 오류 */
	public static final int CRYPTO_IV_IS_NULL = -3504;
	/** 실패 - Key 입력 오류 */
	public static final int CRYPTO_KEY_IS_NULL = -3505;
	/** 실패 - 유효하지 않은 패딩 */
	public static final int CRYPTO_PADDING_IS_INVALID = -3506;
	/** 실패 - 암호화 오류 */
	public static final int CRYPTO_ENCRYPTING_IS_FAILED = -3507;
	/** 실패 - 복호화 오류 */
	public static final int CRYPTO_DECRYPTING_IS_FAILED = -3508;

	/** 실패 - CMS 누락 or 변조 */
	public static final int KS_INVALID_RSSECDATA = -1600;

	/** 실패 - KSCertificate is NULL */
	public static final int KSCERTIFICATE_IS_NULL = -3602;
	/** 실패 - Password is NULL */
	public static final int PASSWORD_IS_NULL = -3603;
	/** 실패 - 인증서 목록 생성 실패 */
	public static final int FAIL_MAKECERTLIST = -3604;
	/** 실패 - Hash is NULL */
	public static final int HASH_IS_NULL = -3605;
	/** 실패 - FileInfo is NULL */
	public static final int FILEINFO_IS_NULL = -3606;
	/** 실패 - PrivateKey is NULL */
	public static final int PRIVATE_KEY_IS_NULL = -3607;
	/** 실패 - SigningTime is NULL */
	public static final int SIGNING_TIME_IS_NULL = -3608;

	/** 실패 - 라이브러리가 존재하지 않음 */
	public static final int FAIL_NOT_EXIST_LIBRARY = -3703;

	/** 성공 - 성공 */
	public static final int SUCC = 0;
	/** 성공 - 정상 초기화 */
	public static final int SYSTEM_NATIVE_INIT_SUCC = 3701;
	/** 성공 - Application Path 초기화 */
	public static final int PATH_NATIVE_INIT_SUCC = 3702;
	/** 성공 - Application Native 초기화 */
	public static final int APP_NATIVE_INIT_SUCC = 3700;

	/** 성공 - 유효한 인증서입니다 */
	public static final String SUCC_CRL_VALID_CERT = "해당 인증서는 유효한 인증서입니다.";

	/** 실패 - 유효하지 않은 인증서 입니다. */
	public static final String FAIL_CRL_INVALID_CERT = "해당 인증서는 유효하지 않은 인증서입니다.";

	/** 실패 - 인증서를 로드할 수 없습니다. */
	public static final String FAIL_CRL_READ_CERT = "인증서를 로드할 수 없습니다.";

	/** 실패 - CRL 검증 서버와 핸드쉐이크 오류 */
	public static final String FAIL_CRL_HANDSHAKE = "CRL 검증 서버와 키교환을 실패하였습니다.";

	/** 실패 - CRL 검증 서버와 연결할 수 없음 */
	public static final String FAIL_CRL_CONNECT_SERVER = "CRL 검증 서버와 연결할 수 없습니다.";

	/** 실패 - CRL 검증 서버로 메시지를 전송할 수 없음 */
	public static final String FAIL_CRL_SEND_SERVER = "CRL 검증 서버로 메시지를 전송할 수 없습니다.";

	/** 실패 - CRL 검증 서버로부터 메시지를 수신할 수 없음 */
	public static final String FAIL_CRL_RECV_SERVER = "CRL 검증 서버로부터 메시지를 수신할 수 없습니다.";

	public static final boolean IS_NEW = true;

	/** 에러 메시지 **/
	private String message = "";

	/** errorCode */
	public int errorCode;
	

	/** Default Exception 생성자 */
	public KSException(){ super(); }
	
	/**
	 * 에러 코드를 전송받는 Exception 생성자
	 * @param code
	 */
	public KSException(int code){
		super();
		this.errorCode = code;
	}
	
	/**
	 * 에러 코드 및 메시지를 전송받는 Exception 생성자
	 * @param code
	 * @param message
	 */
	public KSException(int code, String message){
		super(message);
		this.errorCode = code;		
	}
	
	/**
	 * 메시지를 전송받는 Exception 생성자
	 * @param message
	 */
	public KSException(String message){
		super(message);
        this.message = message;
	}

	/**
	 * 에러 메시지 반환
	 * @return
	 */
	@Override
	public String getMessage() {
        if(this.message == null)
            return super.getMessage();
        
        if(this.message.length() > 0)
            return this.message;
        
        String s = null;
        if (this.errorCode == KS_INVALID_PASSWORD
                || this.errorCode == KS_FAIL_TO_CHANGE_PASSWORD
                || this.errorCode == KS_INVALID_PWD_SHORT_LENGTH
                || this.errorCode == KS_INVALID_PWD_NO_ALPHABET
                || this.errorCode == KS_INVALID_PWD_NO_NUMERIC
                || this.errorCode == KS_INVALID_PWD_NO_SPECIAL_CHAR
                || this.errorCode == KS_INVALID_PWD_UNAVAILABLE_CHAR
                
                || this.errorCode == KS_ERR_SIGN_FAIL
                || this.errorCode == KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID

                || this.errorCode == KS_FAIL_TO_GET_RANDOM
                || this.errorCode == KS_FAIL_TO_GET_ENVELOPE
                || this.errorCode == KS_FAIL_TO_GET_VIDRANDOM
                || this.errorCode == KS_FAIL_TO_SELF_VERIFY
                || this.errorCode == KS_FAIL_TO_CRL_VERIFY
                || this.errorCode == KS_ERR_CMP_FAIL_TO_UPDATE
                
                || this.errorCode == KS_FAIL_EXCHANGE_KEY
                || this.errorCode == FAIL_PKCS_DEC_PRIKEY
                || this.errorCode == FAIL_PKCS_VERIFY
                || this.errorCode == FAIL_PKCS_IO
                || this.errorCode == FAIL_PKCS_BUFFER_OVERFLOW
                || this.errorCode == FAIL_PKCS_ETC
                
                || this.errorCode == FAIL_CERT_INVALID_INPUT
                || this.errorCode == FAIL_CERT_DELETE
                || this.errorCode == FAIL_KEY_DELETE
                
                ) {
            s = KSUtil.getTranslator().TranslateKSExceptionErrorMessage(this.errorCode);
        } else {
            s = KSUtil.getTranslator().TranslateKSExceptionErrorMessage(this.errorCode);
            for(Field f : KSException.class.getDeclaredFields()) {
                if(f != null) {
                    if(KSCertificatePolicies.decodeText("").equals(f.getName())) {
                        try {
                            if(f.getInt(this) == this.errorCode) {
                                s = f.getName();
                                break;
                            }
                        } catch (IllegalArgumentException e) {
                            //ignore
                        } catch (IllegalAccessException e) {
                            //ignore
                        }    
                    }
                }
            }
        }
        return new StringBuilder().insert(0, s).append(KSX501Name.decodeText("")).append(String.valueOf(this.errorCode)).append(KSCertificatePolicies.decodeText("")).toString();
    }
}
