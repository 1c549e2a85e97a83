/*
 * Declares Retrofit endpoints. Each one posts a map as form-urlencoded fields to a path relative
 * to the client's base URL and parses the reply as a ServiceResponse.
 */
package quarivex.app.crizerworld.retrofit;

import java.util.Map;

import quarivex.app.crizerworld.models.ServiceResponse;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    //region * Token Register / Remove *
    @FormUrlEncoded
    @POST(ApiUrls.TOKEN_REGISTER)
    Call<ServiceResponse> tokenRegister(
            @FieldMap Map<String, String> fields
    );

    /**
     * This call shares its path with tokenRegister.
     */
    @FormUrlEncoded
    @POST(ApiUrls.TOKEN_DELETE)
    Call<ServiceResponse> tokenRemove(
            @FieldMap Map<String, String> fields
    );
    //endregion

}
