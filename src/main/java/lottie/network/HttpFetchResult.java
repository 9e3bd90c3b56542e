/*
 * Adapts an HttpURLConnection to FetchResponse: a 2xx code counts as success, error builds a
 * message from the URL, code and error body, the stream and content type come straight from the
 * connection, and close disconnects it.
 */
package lottie.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpFetchResult implements FetchResponse {
    private final HttpURLConnection connection;

    public HttpFetchResult(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns "" when the connection has no error stream; otherwise each line gets a trailing
     * newline, so a body of lines "a" and "b" yields "a\nb\n".
     */
    private String readErrorStream(HttpURLConnection connection) throws IOException {
        InputStream input = connection.getErrorStream();
        if (input == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        StringBuilder sb = new StringBuilder();
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                sb.append(line).append('\n');
            }
        } catch (Exception e){
            // The read failure is rethrown to error(), which turns it into its message; the
            // finally block still closes the reader and ignores any close failure.
            throw e;
        } finally {
            try {
                reader.close();
            } catch (Exception e){
            }
        }
        return sb.toString();
    }

    @Override
    public void close() {
        this.connection.disconnect();
    }

    @Override
    public String error() {
        try {
            // Null on success; on failure the error body is appended after the code and a newline.
            return isSuccessful() ? null : "Unable to fetch " + connection.getURL() + ". Failed with " + connection.getResponseCode() + '\n' + readErrorStream(connection);
        } catch (IOException e){
            com.airbnb.lottie.utils.Logger.debug("get error failed ", e);
            return e.getMessage();
        }
    }

    @Override
    public boolean isSuccessful() {
        try {
            // Integer division keeps only the hundreds digit, e.g. 204 / 100 = 2 succeeds while
            // 301 / 100 = 3 fails; an IOException also counts as failure.
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException ignore) {
            return false;
        }
    }

    @Override
    public String getContentType() {
        return connection.getContentType();
    }

    @Override
    public InputStream openStream() throws IOException {
        return connection.getInputStream();
    }
}
