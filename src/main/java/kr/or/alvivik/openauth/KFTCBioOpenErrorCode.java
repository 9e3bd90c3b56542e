package kr.or.alvivik.openauth;

/**
 * OPEN API Error Code for fingerprint authentication
 */
public class KFTCBioOpenErrorCode {
    /** Data Param Invalid */
    public static final int ERROR_OPEN_DATA_INVALID_PARAMETER = -4001;   // 데이터 파라미터가 잘못되었을 때
    /** User not registered */
    public static final int ERROR_OPEN_DATA_USER_NOT_REGISTERED = -4002;   // 사용자 등록 미 존재
    /** API Service code Invalid */
    public static final int ERROR_OPEN_DATA_INVALID_AUTH_TECH_CODE = -4003;   // 등록되지 않은 API Service Code

    /** Database read failure */
    public static final int ERROR_OPEN_DATA_DB_READ_FAIL = -4101;
    /** Database write failure */
    public static final int ERROR_OPEN_DATA_DB_WRITE_FAIL = -4102;
    /** Database delete failure */
    public static final int ERROR_OPEN_DATA_DB_DELETE_FAIL = -4103;

    /** RSA key generate failure */
    public static final int ERROR_OPEN_CRYPT_RSA_KEY_GENERATE_FAIL = -4201;
    /** AES key generate failure */
    public static final int ERROR_OPEN_CRYPT_AES_KEY_GENERATE_FAIL = -4202;
    /** Encrypt/Decrypt failure */
    public static final int ERROR_OPEN_CRYPT_ENC_DEC_FAIL = -4203;
    /** Sign/Verify failure */
    public static final int ERROR_OPEN_CRYPT_SIGN_FAIL = -4204;
    /** encidCi Decrypt failure */
    public static final int ERROR_OPEN_CRYPT_ENIDCN_DEC_FAIL = -4205;
    /** Registration Token invalid */
    public static final int ERROR_OPEN_CRYPT_REG_TOKEN_FAIL = -4206;
    /** Authentication Token invalid */
    public static final int ERROR_OPEN_CRYPT_AUTH_TOKEN_FAIL = -4207;

    /** Authentication failure */
    public static final int ERROR_OPEN_BIO_AUTH_FAIL = -4301;   // 지문 인식 실패
    /** Authentication canceled */
    public static final int ERROR_OPEN_BIO_AUTH_CANCEL = -4302;   // 지문 인식 취소
    /** Authentication locked (over trial count) */
    public static final int ERROR_OPEN_BIO_AUTH_LOCK = -4303;   // 지문 인식 최대 시도 횟수 초과
    /** Not registerd (empty Finger Data), No Screen Lock */
    public static final int ERROR_OPEN_BIO_AUTH_NOT_REGISTERED = -4311;   // 지문 미등록 및 스크린락 미설정
    /** ERROR_OPEN_BIO_AUTH_NO_SCREEN_LOCK Alias */
    public static final int ERROR_OPEN_BIO_AUTH_NO_SCREEN_LOCK = ERROR_OPEN_BIO_AUTH_NOT_REGISTERED;
    /** Authentication not supportd */
    public static final int ERROR_OPEN_BIO_AUTH_NOT_SUPPORTED = -4312;   // 지원하지 않는 기능
    /** No Finger Id Permission */
    public static final int ERROR_OPEN_BIO_AUTH_NO_PERMISSION = -4313;   // Permission 미설정
    /** Registered Information changed */
    public static final int ERROR_OPEN_BIO_AUTH_REG_INFO_CHANGED = -4314;   // 지문 등록 정보 변경 되었을 때
    /** Unknown (Android) */
    public static final int ERROR_OPEN_BIO_AUTH_UNKNOWN = -4399;

    /** HTTP Connect failure */
    public static final int ERROR_OPEN_NET_CONNECT_FAIL = -4401;
    /** HTTP Data failure */
    public static final int ERROR_OPEN_NET_DATA_ERROR = -4402;
    /** HTTP Unknown failure */
    public static final int ERROR_OPEN_NET_UNKNOWN = -4499;

    /** There is no Transaction */
    public static final int ERROR_OPEN_SERVER_NO_TRXID = -4411;
    /** Transaction expired **/
    public static final int ERROR_OPEN_SERVER_TRXID_EXPIRED = -4412;
    /** Timed Out */
    public static final int ERROR_OPEN_SERVER_CONNECT_FAIL = -4413;
    /** Data exchange failure */
    public static final int ERROR_OPEN_SERVER_DATA_ERROR = -4414;
    /** Server Authentication Count Exceed */
    public static final int ERROR_OPEN_SERVER_FAIL_COUNT_EXCEED = -4415;
    /** Session not Exist */
    public static final int ERROR_OPEN_SERVER_NO_SESSION = -4416;
    /** Session timeout */
    public static final int ERROR_OPEN_SERVER_SESSION_TIMEOUT = -4417;
    /** Invalid Key */
    public static final int ERROR_OPEN_SERVER_INVALID_KEY = -4418;
    /** Decryption failure */
    public static final int ERROR_OPEN_SERVER_DECRYPT_FAIL = -4419;
    /** User not registered on Server */
    public static final int ERROR_OPEN_SERVER_NOT_REGISTERED = -4420;
    /** Registration Token verification failure */
    public static final int ERROR_OPEN_SERVER_TOKEN_VERIFY_FAIL = -4421;
    /** Fingerprint Authentication failure on Server */
    public static final int ERROR_OPEN_SERVER_AUTH_FAIL = -4422;

    /** Unknown */
    public static final int ERROR_OPEN_UNKNOWN = -4999;


    /**
     * Fingerprint error code를 Mobile OpenAPI error code로 변환한다.
     *
     * @param strFingerCode Fingerprint error code
     * @return int Mobile OpenAPI error code
     */
    public static int convertFingerError(String strFingerCode) {
        // Any code not listed below, including "399", yields ERROR_OPEN_BIO_AUTH_UNKNOWN, so
        // callers always get a value in the -43xx range.
        int errorCode = ERROR_OPEN_BIO_AUTH_UNKNOWN;

        KFTCBioOpenDebug.print("[Fingerprint] Error : Finger Error Code[" + strFingerCode + "]");

        // A switch on a String throws NullPointerException when strFingerCode is null, and the
        // null then also appears in the log line above; callers must pass a non-null code.
        switch (strFingerCode) {

            // Codes are matched as exact strings, so leading zeros count: "010" maps to cancel,
            // but "10" falls through to the default.
            case "100"://지문 인식 실패
                errorCode = ERROR_OPEN_BIO_AUTH_FAIL;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Auth Fail ");
                break;

            case "010"://지문 인식 취소, 페턴 인식 취소
                errorCode = ERROR_OPEN_BIO_AUTH_CANCEL;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Auth Cancel");
                break;

            // "011" and "012" both map to ERROR_OPEN_BIO_AUTH_LOCK, so a caller cannot tell them
            // apart after conversion.
            case "011"://지문 인식 잠금, 페턴 인식 잠금
                errorCode = ERROR_OPEN_BIO_AUTH_LOCK;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Auth Count Exceed");
                break;

            case "305"://지원하지 않는 기능
                errorCode = ERROR_OPEN_BIO_AUTH_NOT_SUPPORTED;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Not Support ");
                break;

            // "306", "303" and "304" all collapse to ERROR_OPEN_BIO_AUTH_NOT_REGISTERED, which is
            // the same value as ERROR_OPEN_BIO_AUTH_NO_SCREEN_LOCK.
            case "306"://지문 미등록
                errorCode = ERROR_OPEN_BIO_AUTH_NOT_REGISTERED;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Not Registered");
                break;

            case "012"://인식 잠금
                errorCode = ERROR_OPEN_BIO_AUTH_LOCK;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Auth Count Exceed ");
                break;

            case "303"://패턴 미등록
                errorCode = ERROR_OPEN_BIO_AUTH_NOT_REGISTERED;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Not Registered");
                break;

            // "302" maps to the permission error even though its log text says no screen lock; go
            // by the assigned code, not the message.
            case "302"://Permission 미 설정
                errorCode = ERROR_OPEN_BIO_AUTH_NO_PERMISSION;
                KFTCBioOpenDebug.print("[Fingerprint] Error : No Screen Lock ");
                break;

            case "304"://스크린락 미 설정
                errorCode = ERROR_OPEN_BIO_AUTH_NOT_REGISTERED;
                KFTCBioOpenDebug.print("[Fingerprint] Error : No Screen Lock ");
                break;

            case "301"://지문등록 정보 변경됨
                errorCode = ERROR_OPEN_BIO_AUTH_REG_INFO_CHANGED;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Finger Reg. Info. Changed ");
                break;

            case "399"://ETC
                errorCode = ERROR_OPEN_BIO_AUTH_UNKNOWN;
                KFTCBioOpenDebug.print("[Fingerprint] Error : Finger ETC ");
                break;

            // The default branch logs with the "[mobileWas]" tag rather than "[Fingerprint]", so
            // log filters keyed on the tag will miss it.
            default:
                errorCode = ERROR_OPEN_BIO_AUTH_UNKNOWN;
                KFTCBioOpenDebug.print("[mobileWas] Error : Unknown Error");
                break;
        }
        return errorCode;
    }

    /**
     * WAS error code를 Mobile OpenAPI error code로 변환하다.
     *
     * @param strWasCode WAS error code
     * @return int Mobile OpenAPI error code
     */
    public static int convertWasError(String strWasCode) {
        // This initial value is always overwritten, because the default branch assigns
        // ERROR_OPEN_NET_UNKNOWN (-4499), not ERROR_OPEN_UNKNOWN (-4999).
        int errorCode = ERROR_OPEN_UNKNOWN;

        KFTCBioOpenDebug.print("[mobileWas] Error : Was Error Code[" + strWasCode + "]");

        // A null strWasCode throws NullPointerException here; codes are compared as exact strings,
        // so " 1010" or "1010\n" reach the default.
        switch (strWasCode) {

            case "1010"://transaction_id not existed
                errorCode = ERROR_OPEN_SERVER_NO_TRXID;
                KFTCBioOpenDebug.print("[mobileWas] Error : TR ID is not existed ");
                break;

            case "1020"://transaction_id expired
                errorCode = ERROR_OPEN_SERVER_TRXID_EXPIRED;
                KFTCBioOpenDebug.print("[mobileWas] Error : TR ID is expired ");
                break;

            case "1030"://timeout
                errorCode = ERROR_OPEN_SERVER_CONNECT_FAIL;
                KFTCBioOpenDebug.print("[mobileWas] Error : Timeout ");
                break;

            // The message-error and unknown cases return network-range codes (-44xx) rather than
            // server-range codes.
            case "1040"://message error
                errorCode = ERROR_OPEN_NET_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Request Message Error ");
                break;

            case "1050"://Unknon Error
                errorCode = ERROR_OPEN_NET_UNKNOWN;
                KFTCBioOpenDebug.print("[mobileWas] Error : Unknown Error ");
                break;

            // "1060" through "1170" all collapse to ERROR_OPEN_SERVER_DATA_ERROR, so the specific
            // cause is kept only in the WAS code written to the log.
            case "1060"://DI invalid 검증 에러
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1070"://Enidci invalid 검증 에러
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1080"://EncSig verify fail 서명 검증 에러
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1090"://axnu is not matched 실패 횟수 불일치 에러
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1100"://encIdCi invalid
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1110"://EncOwnerKey invalid             //DI, EncOwnerKeyVaild Return Error occurs
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1120"://EncOwnerKey invalid
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1130"://ptext prsnNo invalid
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1140"://encIdCi decrypt fail
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1150"://AuthToken invalid
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1160"://RegToken invalid
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            case "1170"://EncSig verify fail
                errorCode = ERROR_OPEN_SERVER_DATA_ERROR;
                KFTCBioOpenDebug.print("[mobileWas] Error : Server Data Error ");
                break;

            // "1180" is the only 1xxx code that maps to the fail-count-exceed error, -4415.
            case "1180"://Auth fail count exceed
                errorCode = ERROR_OPEN_SERVER_FAIL_COUNT_EXCEED;
                KFTCBioOpenDebug.print("[mobileWas] Error : Auth Fail Count Exceed ");
                break;

            case "3000"://session_id is not existed
                errorCode = ERROR_OPEN_SERVER_NO_SESSION;
                KFTCBioOpenDebug.print("[mobileWas] Error : No Session ");
                break;

            case "3010"://session is expired
                errorCode = ERROR_OPEN_SERVER_SESSION_TIMEOUT;
                KFTCBioOpenDebug.print("[mobileWas] Error : Session Timeout");
                break;

            case "3020"://approve_code is not matched
                errorCode = ERROR_OPEN_SERVER_INVALID_KEY;
                KFTCBioOpenDebug.print("[mobileWas] Error : Invalid Key ");
                break;

            case "3030"://decrypt failure
                errorCode = ERROR_OPEN_SERVER_DECRYPT_FAIL;
                KFTCBioOpenDebug.print("[mobileWas] Error : Decryption Fail ");
                break;

            case "3040"://owner was not existed
                errorCode = ERROR_OPEN_SERVER_NOT_REGISTERED;
                KFTCBioOpenDebug.print("[mobileWas] Error : Not Registered");
                break;

            case "3050"://RegToken verify fail
                errorCode = ERROR_OPEN_SERVER_TOKEN_VERIFY_FAIL;
                KFTCBioOpenDebug.print("[mobileWas] Error : Reg Token verify fail");
                break;

            case "3060"://AuthToken is not matched
                errorCode = ERROR_OPEN_SERVER_AUTH_FAIL;
                KFTCBioOpenDebug.print("[mobileWas] Error : Auth Fail");
                break;

            // An unrecognised WAS code yields -4499, the same value as case "1050", so the two
            // cannot be told apart.
            default:
                errorCode = ERROR_OPEN_NET_UNKNOWN;
                KFTCBioOpenDebug.print("[mobileWas] Error : Unknown Error");
                break;
        }
        return errorCode;
    }
}
