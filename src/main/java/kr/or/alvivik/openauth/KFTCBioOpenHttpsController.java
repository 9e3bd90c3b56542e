/*
 * Sends one POST per call to the authentication server over TLS with fixed headers, reads the
 * whole UTF-8 body, and returns it with the session cookie and the server's response date. The
 * latest connection is kept in the static connection field, which disConnect closes after
 * sendRequest. When no cookie is passed in, the Set-Cookie response headers are joined, and the
 * FIA_SID value is handed to KFTCBioOpenManager.setSessionId.
 */
package kr.or.alvivik.openauth;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Http 요청 전송 및 응답 수신 처리를 위한 클래스
 */
public class KFTCBioOpenHttpsController {

    private static final String HTTP_HOST = "auth-server.example";
    private static final String HTTP_ACCEPT = "application/biofido";
    private static final String HTTP_CONTENT_TYPE = "application/biofido";
    private static final String HTTP_CONTENT_ENCODING = "utf-8";
    private static final String HTTP_SERVER = "application/json";
    private static final String HTTP_CACHE_CONTROL = "no-store, no-cache";
    private static final String HTTP_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss z";
    private static final String HTTP_REQUEST_METHOD = "POST";

    /**
     * This 60 s read timeout applies only when hasLongTimeout is true; otherwise both the connect
     * and read timeouts are 5 s.
     */
    private static final int HTTP_READ_LONG_TIMEOUT = 60000;

    /**
     * HttpsURLConnection instance
     */
    public static HttpURLConnection connection = null;

    private static String cookie = null;

    /**
     * 수신 메시지 처리를 위하여 disconnect를 호출한다.
     * @throws KFTCBioOpenException Disconnection에러
     */
    public static void disConnect() throws KFTCBioOpenException {

        // Throws when no request has been sent yet. The field is not cleared afterwards, so a
        // second call disconnects the same connection again.
        if (connection != null){
            connection.disconnect();
        }
        else{
            throw new KFTCBioOpenException("WAS Disconnect");
        }
    }

    /**
     * Cookie 저장 및 세션기반 처리를 위한 정보 추출
     * @param connection HttpsURLConnection
     * @return 회신된 cookie 문자열
     */
    private static String getCookie(HttpURLConnection connection){

        final String SET_COOKIE = "Set-Cookie";

        Map<String, List<String>> headers = connection.getHeaderFields();
        // Without a Set-Cookie header an empty string is returned before setSessionId runs, so the
        // stored session id is left unchanged.
        if (!headers.containsKey(SET_COOKIE))
            return "";

        StringBuilder sb = new StringBuilder();
        // flag puts a semicolon between values but not before the first, so the values
        // FIA_SID=abc; Path=/ and x=1 join to FIA_SID=abc; Path=/;x=1.
        boolean flag = true;
        for (String k : headers.get(SET_COOKIE)) {
            if (flag) flag = !flag;
            else sb.append(";");
            sb.append(k);
        }
        String strCookie = sb.toString();
        String sessionId = "";

        // Splitting that example gives FIA_SID=abc, a space-led Path=/ and x=1. The last piece
        // containing FIA_SID wins and loses its prefix, giving abc, while a space-led FIA_SID
        // piece would keep its leading space. With no match, setSessionId receives an empty
        // string.
        String[] cookieList = strCookie.split(";");
        for (String element : cookieList) {
            if (element.indexOf("FIA_SID") != -1){
                sessionId = element.replace("FIA_SID=", "");
            }
        }

        KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "Cookie :").append(strCookie).toString());
        KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "Session Id :").append(sessionId).toString());
        KFTCBioOpenManager.setSessionId(sessionId);

        return strCookie;
    }


    /**
     * JSON message를 전송한다.
     * @param url server URL 주소
     * @param data 전송 메시지
     * @param hasLongTimeout 장기적인 처리를 위하여 timeout을 넓게 가져간다.
     * @param cookie Session 기반 데이터 처리를 위한 cookie
     * @return 회신 메시지, cookie, 서버 날짜 문자열
     * @throws NoSuchAlgorithmException SSL 채널이 형성되지 않았을 때
     * @throws IOException 통신 오류 또는 HTTP 응답 코드 오류
     * @throws KeyManagementException secure 채널 생성 키 오류
     */
    public static String[] sendRequest(final String url, String data, boolean hasLongTimeout, String cookie) throws NoSuchAlgorithmException, IOException, KeyManagementException {

        KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "[ServerManager] HTTP URL : ").append(url).toString());
        KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "[ServerManager] Language : ").append("ko").toString());
        KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "[ServerManager] Connect Timeout : ").append(5000).toString());
        KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "[ServerManager] Read Timeout : ").append(5000).toString());

        // 시스템 기본 인증서 검증을 사용한다.
        SSLContext sslcontext;
        sslcontext = SSLContext.getInstance("TLS");
        // Null key and trust managers make TLS use the platform defaults.
        sslcontext.init(null, null, new SecureRandom());

        // This sets the factory for every HttpsURLConnection opened afterwards in the process, not
        // only this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());

        // The system property openauth.server (e.g. a loopback stand-in) replaces the fixed host.
        URL urlObject = new URL(url.replace("https://" + HTTP_HOST, System.getProperty("openauth.server", "https://" + HTTP_HOST)));

        // Locale.US keeps day and month names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat(HTTP_DATE_FORMAT, Locale.US);
        String dateFormat = format.format(new Date(System.currentTimeMillis()));

        connection = (HttpURLConnection) urlObject.openConnection();
        connection.setRequestMethod(HTTP_REQUEST_METHOD);
        connection.setRequestProperty("Accept", HTTP_ACCEPT);
        connection.setRequestProperty("Accept-Language", "ko");
        // Host stays the fixed name even when openauth.server sends the connection elsewhere.
        connection.setRequestProperty("Host", HTTP_HOST);
        connection.setRequestProperty("Content-Type", HTTP_CONTENT_TYPE);
        connection.setRequestProperty("Content-Encoding", HTTP_CONTENT_ENCODING);
        connection.setRequestProperty("Connection", "keep-alive");
        connection.setRequestProperty("AppVersion", "0107");
        connection.setRequestProperty("MobModel", Build.MODEL);
        connection.setRequestProperty("OSVersion", Build.VERSION.RELEASE);
        connection.setRequestProperty("User-Agent","Android/AuthClient");
        connection.setRequestProperty("Date", dateFormat);


        // With no cookie an empty Cookie header is still sent.
        if (cookie != null){
            connection.setRequestProperty("Cookie", cookie);
        }
        else{
            connection.setRequestProperty("Cookie", "");
        }

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);

        connection.setConnectTimeout(5000);
        if (hasLongTimeout){
            connection.setReadTimeout(HTTP_READ_LONG_TIMEOUT);
        }
        else{
            connection.setReadTimeout(5000);
        }

        // The stream is closed in finally even if writing fails; a null data throws at getBytes.
        DataOutputStream wr = null;
        try {
            wr = new DataOutputStream(connection.getOutputStream());
            wr.write(data.getBytes("UTF-8"));
            wr.flush();
        } finally {
            if (wr != null) {
                wr.close();
            }
        }

        // Only 200 counts as success; any other code, including other 2xx codes, throws an
        // IOException carrying the code.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP response code : " + connection.getResponseCode());
        }
        else{
            // UTF-8로 수신되는 문자열을 처리하기위하여 데이터 버퍼 작업을 사용함.
            ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The body is gathered in 1 KB chunks and decoded only once complete, so a multi-byte
            // UTF-8 character split across two chunks still decodes correctly.
            while ((len = connection.getInputStream().read(buffer, 0, buffer.length)) != -1) {
                dataBuffer.write(buffer, 0, len);
            }
            dataBuffer.flush();
            String result = new String(dataBuffer.toByteArray(), "UTF-8");

            // Only a null incoming cookie is replaced by the parsed one; a passed-in cookie is
            // returned as given and the session id is not refreshed.
            if (cookie == null){
                cookie = getCookie(connection);
                KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "getCookie() : ").append(cookie).toString());
            }

            KFTCBioOpenDebug.print((new StringBuilder()).insert(0, "result Cookie : ").append(cookie).toString());

            // getDate gives 0 when the response has no Date header, so the string is then built
            // from the epoch.
            String date = KFTCBioOpenUtil.generateDateString(new Date(connection.getDate()));
            return new String[]{result, cookie, date};
        }
    }
}
