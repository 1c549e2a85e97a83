package quarivex.app.crizerworld.helpers;

import android.util.Log;

public class Messages {

    private static final String TAG = "crizerworld";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * The message of a call that failed before the server answered, such as a timeout.
     */
    public static String onFailureMessageRetrofit(Throwable t) {
        return t.getMessage();
    }

}
