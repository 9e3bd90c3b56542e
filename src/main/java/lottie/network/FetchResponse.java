package lottie.network;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Closeable, so callers can release the connection with try-with-resources.
 */
public interface FetchResponse extends Closeable {
    /** 응답 실패 시 오류 메시지 **/
    String error();

    /** 응답 코드가 200 ~ 299 인 경우 성공 **/
    boolean isSuccessful();

    /** 연결의 컨텐트 유형 반환(MIME) **/
    String getContentType();

    /** 연결로부터 스트림 획득 **/
    InputStream openStream() throws IOException;
}
