/*
 * Wraps a string as an OkHttp RequestBody with media type text/plain, so it can be sent as a
 * plain-text request part.
 */
package quarivex.app.crizerworld.retrofit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyPart {

    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(MediaType.parse("text/plain"),
                value);
    }

}
