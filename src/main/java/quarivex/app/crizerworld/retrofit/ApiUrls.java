package quarivex.app.crizerworld.retrofit;

public interface ApiUrls {

    // region * URLs *
    String LIVE_SERVER_URL = "https://www.app.example/";
    String TEST_SERVER_URL = "https://www.app.example/";
    //endregion

    //region Token Update
    String TOKEN_REGISTER = "members/api/token.php";
    /**
     * Identical to TOKEN_REGISTER, so both requests go to one endpoint.
     */
    String TOKEN_DELETE = "members/api/token.php";
    //endregion

}
