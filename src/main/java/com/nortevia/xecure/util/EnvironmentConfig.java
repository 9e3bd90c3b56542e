package com.nortevia.xecure.util;

import com.nortevia.xecure.ui.browser.TBrowser;

/**
 * App-wide switches and endpoints. The mutable flags are read directly by other classes at
 * runtime, so they act as global state.
 */
public class EnvironmentConfig {
	// 인증서 복사 서버 접속 정보
	// the settings "xecure.certcopy.host" and "xecure.certcopy.simple.host" point runs and tests at another relay (loopback)
	public static int mCertCopyPort = Integer.getInteger("xecure.certcopy.port", 9500);
	public static String mCertCopyAddr = System.getProperty("xecure.certcopy.host", "certcopy.example");	
	public static int mCertCopySimplePort = Integer.getInteger("xecure.certcopy.simple.port", 10500);
	public static String mCertCopySimpleAddr = System.getProperty("xecure.certcopy.simple.host", "certcopy.example");

	// 인증서 쉐어링 주소
	public static final String mCertShareAddr = "http://203.0.113.10/xcs/";

	/**
	 * Base64-encoded certificate and key data stored as constants, as they stand.
	 */
	public static final String mCertString = "MIIFxTCCBK2gAwIBAgIDPw2yMA0GCSqGSIb3DQEBCwUAMFcxCzAJBgNVBAYTAmtyMRAwDgYDVQQKDAd5ZXNzaWduMRUwEwYDVQQLDAxBY2NyZWRpdGVkQ0ExHzAdBgNVBAMMFnllc3NpZ25DQS1UZXN0IENsYXNzIDIwHhcNMTQwNjI2MTUwMDAwWhcNMTQwODI4MTQ1OTU5WjB9MQswCQYDVQQGEwJrcjEQMA4GA1UECgwHeWVzc2lnbjEUMBIGA1UECwwLcGVyc29uYWw0SUIxEjAQBgNVBAsMCVNPRlRGT1JVTTEyMDAGA1UEAwwpWGVjdXJlQ2VydFNoYXJlVGVzdCgpMDA5MDA0MjAxNDA1MjcxMTA3MzAwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCbhJ1RcVAlEqDVF+DtGV+fJ92gXMI40qHQtKQMSWkel8uWPCXMA0o31zncLgp9ZF84QzNPcszMALivaGZer68FF3RtxruO1V8Xn0ClqAW6ldQTNMx/rn1E1uOxa7f41jS/T/2HfDgEmsusXRS8f9uAsy6lW7Vm2m+o6bM4PqX9KIuoWIBtvQZtumgS4TOjmU3hgdtjlYxoSB8sA7DbOUEMuuZg8+C6WS10xBw7DfpoKc1UymJTORk9j92f4j00UhJxAISLV9c6ON/Kq6BMPGwesKFktDboxv6vKttKoloD5wFf2WWGD3nY99VV/5EXX2Mgakc0naL2MDPOoCopWXuNAgMBAAGjggJyMIICbjCBkwYDVR0jBIGLMIGIgBQUj6BKC6Xz5vfMJkaxkNJdgJzS9KFtpGswaTELMAkGA1UEBhMCS1IxDTALBgNVBAoMBEtJU0ExLjAsBgNVBAsMJUtvcmVhIENlcnRpZmljYXRpb24gQXV0aG9yaXR5IENlbnRyYWwxGzAZBgNVBAMMEktpc2EgVGVzdCBSb290Q0EgNYIBJTAdBgNVHQ4EFgQUY8bAzJDORnQVHjf3IQ3Hs+I9FRIwDgYDVR0PAQH/BAQDAgbAMH4GA1UdIAEB/wR0MHIwcAYJKoMajJpFAQEEMGMwMAYIKwYBBQUHAgIwJB4ix3QAIMd4yZ3BHLKUACDC3NXYxqkAIMd4yZ3BHMeFssiy5DAvBggrBgEFBQcCARYjaHR0cDovL3Nub29weS55ZXNzaWduLm9yLmtyL2Nwcy5odG0wcgYDVR0RBGswaaBnBgkqgxqMmkQKAQGgWjBYDBNYZWN1cmVDZXJ0U2hhcmVUZXN0MEEwPwYKKoMajJpECgEBATAxMAsGCWCGSAFlAwQCAaAiBCD3KoVOr3amqJOqPv1CDIfMSKjKFEREEAFi4Uau2kiwNTB1BgNVHR8EbjBsMGqgaKBmhmRsZGFwOi8vc25vb3B5Lnllc3NpZ24ub3Iua3I6NjAyMC9vdT1kcDE2cDE3LG91PUFjY3JlZGl0ZWRDQSxvPXllc3NpZ24sYz1rcj9jZXJ0aWZpY2F0ZVJldm9jYXRpb25MaXN0MDwGCCsGAQUFBwEBBDAwLjAsBggrBgEFBQcwAYYgaHR0cDovL3Nub29weS55ZXNzaWduLm9yLmtyOjQ2MTIwDQYJKoZIhvcNAQELBQADggEBAFe/4ePuStI4BvNxitxQF0f7W1sATV8reBvZAaVg+AzwZooPGr1niqdxCKF4V6EzMWzmFNXbe4I1i0mdwkIN5mGRMqQFowu3jdZzAc2S4W0xeZR4AEtzTHdXMHVKBkQTkX/MDCguvr7+9u8GvhDjj0o/5+zJPza5t8/lHe69TP8jLOIJRwae4M4vizD+dDzjgRJlRDeRX4BfmyHsWMIEgPUwM7QXMXo1W8lc1G0RrrDsmPSozAtRNRYnJ4uXKxo9q5pq0kB1rLsOo/N1icYXEzLr1umuHdZ5eIrJPbtHv+tMcUi2Fs4AIJ5e9IzQW9u2Jamjbn8ma1xEetSzVZYsErQ=";
	public static final String mKeyString = "MIIFEDAaBggqgxqMmkQBDzAOBAgqAz7KcIsbNAICCAAEggTw+TcW5jcQrShMbBYlcgdE0gS1RHM1y7Sl2ivFmW0njyD34UzSb2RcOD4Upru5QLlxW6Ponrg9BDx/JRn6zclRVTUKcldZ8XRis+0TOgU/aJis4rvqBxr1QUvuzv+nRijzOMADvBLR6qecwjyaNWOxUiPFPtjCmtISXKlcTJyKZmRG2FbnNslJ2CuCak+QirxGYsl9i87WNOPh57I5YArCr56vPUDvnKfNGFtnmACOt8yG2woQmOW//mO+TR8K1YyRBCzhN+oPQz2QgqXi/VZ0UvTf8mvn+E3w10GvnABxA3aeXR8YQM3Kkh1J6SA4h0+rIR74cFtot0Ob55qrhhfft6zYsvfuQxmrl6WZSQ8f1enubZw+3tz8yU2d84ywg0xiAe7y5GQTJ58DTmxRdn3VOdANL8v+fflZpIrA0OZBluD8f5sxfES2RWH0+n1pHyaU+kJQGjk/fLrdCr89nh+6NyhNKOJtCHSG+MmXakuVDM+Fkl+tlCzm0FuHJeHTxK6cs3JoB5xxW8PK2NEWC2JMoPNDXFhQ7neFwv9MiP4mcDtWkFunSm7yVlpzhipUTJbhazxOSCLJxpYgY41yiutXww80E0s1T6QN1n6hQRMhSmHPOJ6uFKGOlbkG3mgXTi9ATiJ+bf+RP10/QBCuH+iYEalHvnrcotthh22GC5uIbae+7BDbKceXAJuKlWJ6Rz7+SFzPAc+IQW/Uzrc8P2KzOCAoiykMr/PjBF/NkVxo13XUkV749ZgybGbKiLhwlM09hfBi6M80EuUgE/lfhdI+enkYizjMUoMtomPAPNZQDqYxwDXXp0bdKsbguqRszgSKP8gDI/aVrDTBFE7IhJ+a+k7eXvlyJbqnS+TQBlxl70OKYoeWrNqb9MzquIJlbOyRLOtcyj80mT/jwsWOqW5SqzWaGwjZOBPXN+oc6W2AUVbOaFJyKiacWVg/Xwxwm2BTBEgp+nWh/slh04fWwpnaLS2uTDgFGCr87+0KNFUHArN+YqwIV8R7ABOeuVNvakfzwOxVbTYFkft1l4QG73hX/0F5HKnkPxSnqwpkvUspUobmFzDsS0ejzlSixA4pbfezbtbWvoOKeOlmaCvVaYXz15WpJ5H4+qBIb9xSM237m3NJh7FrKk5lxaoX9EVu6YBhHxu0Cti5P6OyMMXA7qR2uG/auF//Tk9m1q57ICGMnAlWwO+L0Vc1FdCFRh0i3YoilgDKTcpdfTJTTZeDlPb4yzYNh8watTLqP2E8onrnytQQ/n+H6M/h8k2RlwyYGnj2mWRy3KN8/Q+luMdG6yTySjKaE9tuq21LuWz2JhGy3u/piltQq8DDsj7EnCEOlFFdqrb7WzysX3hH3nsQjhuRmsiz1Rbcp+7bd7wlKNbRoB5aid622mhL/yij/qkkRXAbQquvn+bF7ocHEdq/X1ihX+UQBLmiLA/K1kkWNFiX5CCevq1Mw3OBGZ9pHwFR3gUxxBFe9W3Kc/DJ2D/qpomGrubiTNj9xGU5Eg5nZSaI02YWVMhhYpCxjSCRso0aGXJ8NIsiL1QAYZ43CTnvHspbDQ1SQQdHEsyvJ+Oml7GlkVWAtKdXEWjBKC4C691GAqnEbUL33oTIwJp/m0kCfwBLPWVkW55Naw+4GFtY8TP0rWQNouaeeVbrKhgQ9ahelX+bdgP62tR5bz02RufuxoVwFA==";

	// 홈 URL
	public static final String mHomeUrl = "";

	// 인증서 사용 안내 페이지 URL
	public static final String mCertUsageInfoURL = "";
	
	// 인증서 Export 시 사용하는 페이지 URL
	public static final String mExportCertWithCertShareInfoPage = "http://certshare.example:8087/xcs/XCSExportCertificate.html";

	// 인증서 Import 시 사용하는 페이지 URL
	public static final String mImportCertWithCertShareInfoPage = "http://certshare.example:8087/xcs/XCSImportCertificate.html";

	// IC CARD AUTH 접근 정보 설정
	public static final String mICCardAuthAddr = "203.0.113.20";
	/**
	 * Port used together with mICCardAuthAddr for IC card authentication.
	 */
	public static final int mICCardAuthPort = 39002;

	// 기본 메인액티비티
	public static final Class<?> mMainActivityClass = TBrowser.class;

	// 슬라이드 메뉴 버튼 목록
	public static final int[] mSlideMenuButtons = {
		0,
		1,
		2
	};

	//API테스트 메뉴를 사용할 것인지 여부
	// true이면 API 테스트 메뉴를 사용 한다.
	// false이면 API 테스트 메뉴를 사용 하지 않는다.
	public static boolean mUseAPITestMenu = false;

	// 로그 레벨
	// NONE < INFO < ERROR < DEBUG
	public final static int NONE = 0;
	public final static int INFO = 1;
	public final static int ERROR = 2;
	public final static int DEBUG = 3;
	/**
	 * Compared against NONE, INFO, ERROR and DEBUG. A higher value allows more logging.
	 */
	public static int mLogLevel = NONE;

	// 인증서 비밀번호 재입력 횟수
	public static final int mPasswordTryLimit = 5;
	
	//////////////////////	M-TransKey 전용 비밀번호 재입력 횟수//////////////////////
	public static final int m_P_assW_ordTryLimit = 3;

	public static final boolean mUseNewPasswordValidCheck = true;
	public static final boolean mUsePKCS11 = false;

	/**
	 * Switches that choose the input method. The TransKey screen reads mMTransKeyEncryptionUsage
	 * to pick between the encrypted-string path and the raw-byte path.
	 */
	public static boolean mBasicKeyUsage = false;

	// 시큐어키보드 (full 자판) 사용
	public static boolean mXecureKeypadFullViewUsage = false;
	
	// 시큐어키보드 (qwerty 자판) 사용
	public static boolean mXecureKeypadNormalViewUsage = false;
	
	// 시큐어키보드 암호화 연동 사용
	public static boolean mXecureKeypadEncryptionUsage = false;
	
	
	// USIM CARD 사용 여부
	public static boolean mUsimUse = false;
	// M-TransKey 사용
	public static boolean mMTransKeyUsage = true;
	
	// mTransKey 암호화 사용
	public static boolean mMTransKeyEncryptionUsage = true; 
	
	// nFilter 사용
	public static boolean mNfilterUsage = false;
	
	// 인증서 Export 사용 여부
	public static final boolean mUseCertExport = false; 

	// SD카드만 사용함.
	public static boolean mSDCardOnlyUse = false; 
	
	// Application directory만 사용함.
	public static boolean mAppDataOnlyUse = true;

	// SD카드와 Application directory 함께 사용
	public static boolean mSDCardAppDataUse = false;
	// IC 카드 사용 여부
	public static boolean mICCardUse = true;
	
	// 인증서 만료여부 구분 필터
	// true일 경우 만료된 인증서를 인증서선택 목록에서 제외시킴.
	public static boolean mExcludeExpiredCert = false;
	
	// 네이티브 라이브러리 사전 로드 여부 및 라이브러리 이름
	public static boolean mPreloaded = false;
	/**
	 * Names of native libraries to load, used when mPreloaded decides whether to load them ahead
	 * of time.
	 */
	public static String mXWClientLibFilePath = "XWClientSM_jni";

	public static String mXecureCryptoLibFilePath = "XecureCrypto";

	// Mysign 라이브러리 파일명
	public static String mMysignLibFilePath = "libKeySharp_Android_Core.so";
}
