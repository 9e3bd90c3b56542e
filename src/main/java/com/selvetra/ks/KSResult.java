package com.selvetra.ks;

/**
 * 에러코드입니다.
 */
public final class  KSResult
{
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  1. common
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** 성공 */
    public static final int SUCC = 0;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  2. HSA
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 비밀번호가 일치 하지 않습니다. */
    public static final int FAIL_INVALID_PASSWORD= KSException.KS_INVALID_PASSWORD;

    /** HSA 인증서를 읽을수 없습니다. */
    public static final int FAIL_HSA_READ_CERT = KSException.FAIL_HSA_READ_CERT;

    /** HSA 암호화를 실패하였습니다.  */
    public static final int FAIL_HSA_ENCRYPTION = KSException.FAIL_HSA_ENCRYPTION;

    /** HSA 복호화를 실패하였습니다.  */
    public static final int FAIL_HSA_DECRYPTION = KSException.FAIL_HSA_DECRYPTION;

    /** 키 초기화에 실패하였습니다. */
    public static final int FAIL_HSA_KEY_INIT = KSException.FAIL_HSA_KEY_INIT;

    /** 키 파기에 실패하였습니다. */
    public static final int FAIL_HSA_KEY_FINAL = KSException.FAIL_HSA_KEY_FINAL;

    /** HSA 비밀번호가 일치하지 않습니다. */
    public static final int FAIL_HSA_NOT_MATCHED = KSException.FAIL_HSA_NOT_MATCHED;

    /** HSA서버와 네트워크 읽기 실패하였습니다. */
    public static final int FAIL_HSA_NETWORK_READ = KSException.FAIL_HSA_NETWORK_READ;

    /** HSA서버와 네트워크 쓰기 실패하였습니다. */
    public static final int FAIL_HSA_NETWORK_WRITE = KSException.FAIL_HSA_NETWORK_WRITE;

    /** HSA서버와 네트워크 커넥션 생성 실패하였습니다. */
    public static final int FAIL_HSA_NETWORK_CONNECTION = KSException.FAIL_HSA_NETWORK_CONNECTION;

    /** HSA서버와 핸드쉐이크 실패 하였습니다.  */
    public static final int FAIL_HSA_HANDSHAKE = KSException.FAIL_HSA_HANDSHAKE;

    /** HSA서버와 암호필드 전송 실패 하였습니다.  */
    public static final int FAIL_HSA_PUTIDV = KSException.FAIL_HSA_PUTIDV;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  3. Cert
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 인증서 정보 추출 중,  입력값이 올바르지 않습니다. */
    public static final int FAIL_CERT_INVALID_INPUT = KSException.FAIL_CERT_INVALID_INPUT;

    /** 인증서를 세션에서 파기하지 못했습니다. */
    public static final int FAIL_CERT_DELETE = KSException.FAIL_CERT_DELETE;

    /** 인증서의 개인키를 세션에서 파기하지 못했습니다. */
    public static final int FAIL_KEY_DELETE = KSException.FAIL_KEY_DELETE;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  4. PKCS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** PKCS 비밀번호가 일치 하지 않습니다. */
    public static final int FAIL_PKCS_INVALID_PWD = KSResult.FAIL_INVALID_PASSWORD;

    /** PKCS 복호화용 팩키지 제작 중 오류가 발생하였습니다. */
    public static final int FAIL_PKCS_MAKE_SIGNEDMSG = KSException.FAIL_PKCS_ETC;

    /** PKCS 개인키 복호화 중 오류 발생하였습니다. */
    public static final int FAIL_PKCS_DEC_PRIKEY  = KSException.FAIL_PKCS_DEC_PRIKEY;

    /** PKCS Verify중 오류 발생하였습니다. */
    public static final int FAIL_PKCS_VERIFY       = KSException.FAIL_PKCS_VERIFY;

    /** PKCS I/O 중 오류가 발생했습니다. */
    public static final int FAIL_PKCS_IO          = KSException.FAIL_PKCS_IO;

    /** 버퍼오버플로우가 발생했습니다. */
    public static final int FAIL_PKCS_BUFFER_OVERFLOW = KSException.FAIL_PKCS_BUFFER_OVERFLOW;

    /** 기타 PKCS 오류가 발생하였습니다. */
    public static final int FAIL_PKCS_ETC         = KSResult.FAIL_PKCS_MAKE_SIGNEDMSG;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  5. Transkey
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 트랜스키 키가 올바르지 않습니다. */
    public static final int FAIL_TRANSKEY_DECRYPT = KSException.FAIL_TRANSKEY_DECRYPT;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 6. Jiphper
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** 블럭크기가 올바르지 않습니다. */
    public static final int CRYPTO_BLOCKSIZE_IS_INVALID     = KSException.CRYPTO_BLOCKSIZE_IS_INVALID;

    /** PlainRaw 값이 올바르지 않습니다. */
    public static final int CRYPTO_PLAINTEXT_IS_NULL        = KSException.CRYPTO_PLAINTEXT_IS_NULL;

    /** iv 값이 올바르지 않습니다. */
    public static final int CRYPTO_IV_IS_NULL               = KSException.CRYPTO_IV_IS_NULL;

    /** Key 값이 올바르지 않습니다. */
    public static final int CRYPTO_KEY_IS_NULL              = KSException.CRYPTO_KEY_IS_NULL;

    /** 패딩방식이 올바르지 않습니다. */
    public static final int CRYPTO_PADDING_IS_INVALID       = KSException.CRYPTO_PADDING_IS_INVALID;

    /** 암호화 중 오류가 발생하였습니다. */
    public static final int CRYPTO_ENCRYPTING_IS_FAILED     = KSException.CRYPTO_ENCRYPTING_IS_FAILED;

    /** 복호화 중 오류가 발생하였습니다. */
    public static final int CRYPTO_DECRYPTING_IS_FAILED     = KSException.CRYPTO_DECRYPTING_IS_FAILED;

    /** 라이브러리 로드 실패하였습니다. */
    public static final int FAIL_NOT_EXIST_LIBRARY         = KSException.FAIL_NOT_EXIST_LIBRARY;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 7. 사인
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** 비밀번호를 확인해주세요. */
    public static final int PASSWORD_IS_NULL                = KSResult.FAIL_PKCS_INVALID_PWD;


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 8. 환경파일
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** 라이브러리 로드 성공하였습니다. */
    public static final int APP_NATIVE_INIT_SUCC            =KSException.APP_NATIVE_INIT_SUCC;

    /** 라이브러리 로드 성공하였습니다. */
    public static final int SYSTEM_NATIVE_INIT_SUCC         =KSException.SYSTEM_NATIVE_INIT_SUCC;

    /** 라이브러리 로드 성공하였습니다. */
    public static final int PATH_NATIVE_INIT_SUCC           =KSException.PATH_NATIVE_INIT_SUCC;



    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  9. QR
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /** QR 복호용 인증서를 불러오는데 실패하였습니다. */
    public static final int QR_READING_CERT_IS_FAILED       = -3100;

    /** QR 서버인증서 검증에 실패하였습니다. */
    public static final int QR_SERVERCERT_IS_INVALID        = -3101;

    /** QR TLS 알고리즘 정보가 올바르지 않습니다. */
    public static final int QR_NO_SUCH_ALGORITHM            = -3102;

    /** QR 개인키 정보를 확인해 주시기 바랍니다. */
    public static final int QR_KEY_MANAGEMENT               = -3103;

    /** QR 인증서 Store 정보가 올바르지 않습니다. */
    public static final int QR_KEY_STORE                    = -3104;

    /** QR 복호화에 실패하였습니다. */
    public static final int QR_UNCOVERABLE_KEY              = -3105;

    /** QR 변환에 실패하였습니다. */
    public static final int QR_UNSUPPORTED_ENCODING         = -3106;

    /** QR 클라이언트 프로토콜이 올바르지 않습니다. */
    public static final int QR_CLIENT_PROTOCOL              = -3107;

    /** QR 서버 인증서 정보가 올바르지 않습니다. */
    public static final int QR_NO_PEER_CERTIFICATE          = -3108;

    /** QR 통신에 실패하였습니다. */
    public static final int QR_REQUEST_IS_FAILED            = -3109;

    /** QR 응답 오류가 발생하였습니다. */
    public static final int QR_RESPONSE_IS_FAILED           = -3110;

    /** QR 응답메시지 Parsing시 오류가 발생하였습니다. */
    public static final int QR_PARSING_RESULT_IS_FAILED     = -3111;

    /** QR 인증에 실패하였습니다. */
    public static final int QR_VALUE_IS_INVALID             = -3112;

    /** QR 코드 정보가 올바르지 않습니다. */
    public static final int QR_CODE_IS_INVALID              = -3113;


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  10. 은행업무
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // CRL 검증
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** CRL 검증 클라이언트 인증서 생성에 실패하였습니다. */
    public static final int KSCERTIFICATE_IS_NULL           = -3602;

    /** CRL 검증 클라이언트 인증서 폐기정보목록을 불러오는데 실패하였습니다. */
    public static final int FAIL_MAKECERTLIST               = -3604;


    /** CRL 검증 서버와 연결할 수 없습니다. */
    public static final String FAIL_CRL_CONNECT_SERVER      = "CRL 검증 서버와 연결할 수 없습니다.";

    /** CRL 검증 서버와 키교환을 실패하였습니다. */
    public static final String FAIL_CRL_HANDSHAKE           = "CRL 검증 서버와 키교환을 실패하였습니다.";

    /** CRL 검증 서버로 메시지를 전송할 수 없습니다. */
    public static final String FAIL_CRL_SEND_SERVER         = "CRL 검증 서버로 메시지를 전송할 수 없습니다.";

    /** CRL 검증 서버로부터 메시지를 수신할 수 없습니다. */
    public static final String FAIL_CRL_RECV_SERVER         = "CRL 검증 서버로부터 메시지를 수신할 수 없습니다.";

    /** CRL 검증 해당 인증서는 유효한 인증서입니다. */
    public static final String SUCC_CRL_VALID_CERT         = "해당 인증서는 유효한 인증서입니다.";

    /** CRL 검증 해당 인증서는 유효하지 않은 인증서입니다. */
    public static final String FAIL_CRL_INVALID_CERT        = "해당 인증서는 유효하지 않은 인증서입니다.";

    /** CRL 검증 인증서 불러올수 없습니다. */
    public static final String FAIL_CRL_READ_CERT           = "인증서를 로드할 수 없습니다.";

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //  이체 업무
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /** HSA 전자서명 실패하였습니다. */
    public static final int FAIL_HSA_PUT_PHONENUM       = -3212;

}
