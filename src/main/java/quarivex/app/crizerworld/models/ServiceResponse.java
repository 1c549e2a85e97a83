package quarivex.app.crizerworld.models;

/**
 * The member server's reply: statusCode 1 when done.
 */
public class ServiceResponse {

    public int statusCode;
    public String message;

    public ServiceResponse(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

}
