/*
 * Sends token register and token delete requests through Retrofit and turns each reply into a
 * ServiceResponse. Each method returns a fresh LiveData at once, which stays empty until the
 * asynchronous callback sets exactly one value. Both methods handle HTTP errors and network
 * failures the same way.
 */
package quarivex.app.crizerworld.repository;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.text.MessageFormat;
import java.util.Map;

import quarivex.app.crizerworld.helpers.Messages;
import quarivex.app.crizerworld.models.ServiceResponse;
import quarivex.app.crizerworld.retrofit.ApiClient;
import quarivex.app.crizerworld.retrofit.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebaseRepository {

    private ApiInterface apiInterface;

    public FirebaseRepository(Context application) {
        apiInterface = ApiClient.getClient(application).create(ApiInterface.class);
    }

    //region Token Register
    public LiveData<ServiceResponse> tokenRegister(Map<String, String> fields) {
        // A new LiveData for each call means observers see only this request's result, never one
        // from an earlier call.
        final MutableLiveData<ServiceResponse> data = new MutableLiveData<>();
        apiInterface.tokenRegister(fields).enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse object;
                // A reply outside the 2xx range becomes a ServiceResponse holding the HTTP code,
                // with a message such as "404 - Not Found".
                if (!response.isSuccessful()) {
                    object = new ServiceResponse(response.code(), MessageFormat.format("{0} - {1}", response.code(), response.message()));
                } else {
                    object = response.body();
                }
                // setValue must run on the main thread, which is where Retrofit delivers callbacks
                // on Android by default.
                data.setValue(object);
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                // A failure to get any reply, such as no connection or a timeout, is reported as
                // code 400. Callers therefore cannot tell it apart from a real HTTP 400 by the
                // code alone.
                ServiceResponse result = new ServiceResponse(400, Messages.onFailureMessageRetrofit(t));
                data.setValue(result);
            }
        });
        return data;
    }
    //endregion

    //region Token Delete
    public LiveData<ServiceResponse> tokenDelete(Map<String, String> fields) {
        final MutableLiveData<ServiceResponse> data = new MutableLiveData<>();
        // This call posts to the same path as tokenRegister, so the two requests differ only in
        // the fields sent.
        apiInterface.tokenRemove(fields).enqueue(new Callback<ServiceResponse>() {
            @Override
            public void onResponse(Call<ServiceResponse> call, Response<ServiceResponse> response) {
                ServiceResponse object;
                if (!response.isSuccessful()) {
                    object = new ServiceResponse(response.code(), MessageFormat.format("{0} - {1}", response.code(), response.message()));
                } else {
                    object = response.body();
                }
                data.setValue(object);
            }

            @Override
            public void onFailure(Call<ServiceResponse> call, Throwable t) {
                ServiceResponse result = new ServiceResponse(400, Messages.onFailureMessageRetrofit(t));
                data.setValue(result);
            }
        });
        return data;
    }
    //endregion

}
