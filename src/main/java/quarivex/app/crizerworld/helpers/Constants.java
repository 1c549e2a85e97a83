/*
 * Defines two integer result codes: OK is 1000 and EXIT is 999.
 */
package quarivex.app.crizerworld.helpers;

public class Constants {

    //region Result
    public static final int OK = 1000;
    public static final int EXIT = 999;
    //endregion

}
