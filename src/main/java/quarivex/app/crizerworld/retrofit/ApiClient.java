/*
 * Builds a new Retrofit client on each call, with a Gson converter and a base URL taken from the
 * api.url property, or else from the debug or live server in ApiUrls. Callbacks run through a
 * Handler on the main looper, so they may update views directly.
 */
package quarivex.app.crizerworld.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import quarivex.app.crizerworld.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * The system property "api.url", where set, points the client at another server, such as
     * the stand-in of a local run.
     */
    public static Retrofit getClient(Context context) {
        // Retrofit requires the base URL to end in a slash.
        String url = System.getProperty("api.url", BuildConfig.DEBUG ? ApiUrls.TEST_SERVER_URL : ApiUrls.LIVE_SERVER_URL);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

}
