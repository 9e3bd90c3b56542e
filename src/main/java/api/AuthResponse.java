package api;

/**
 * The sign server's answer to authResult: a status code and the data, a JSON text whose
 * jsonDatas.result_cd is "1" when the result was stored.
 */
public class AuthResponse {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
