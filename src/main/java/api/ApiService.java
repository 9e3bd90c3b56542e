package api;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The sign server of the bio sign page: the captured templates go to signData, and the outcome of
 * the bio auth to authResult.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST("signData")
    Call<SignResponse> postSignData(@FieldMap HashMap<String, Object> formData);

    @FormUrlEncoded
    @POST("authResult")
    Call<AuthResponse> postAuthResult(@FieldMap HashMap<String, Object> formData);
}
