/*
 * Wraps the app's default SharedPreferences in one public field that subclasses use for their own
 * keys. It adds a way to wipe the whole store and read-only accessors for printer settings. Those
 * accessors are final, so subclasses cannot override them.
 */
package quarivex.app.crizerworld.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ParentPreference {

    public SharedPreferences preference;
    private Context context;

    public ParentPreference(Context context) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    public void clearAll() {
        SharedPreferences.Editor editor = preference.edit();
        // Removes every key in the default store, including those written by subclasses such as
        // MyPreference.
        editor.clear();
        editor.apply();
    }

    //region isPrinterAvailable
    public final boolean isPrinterAvailable() {
        return preference.getBoolean("isPrinterAvailable", false);
    }
    //endregion

    //region PrinterIp
    public final String getPrinterIpAddress() {
        return preference.getString("printerIpAddress", "");
    }
    //endregion

    //region PrinterSize
    public final int getPrinterSize() {
        // The size is stored as text. A missing key gives "32" and so 32, "48" gives 48, and "abc"
        // throws, is logged and leaves 32.
        String letterSize = preference.getString("printerSize", "32");
        int printerSize = 32;
        try {
            printerSize = Integer.parseInt(letterSize);
        } catch (Exception e) {
            Messages.log(e.toString());
        }
        return printerSize;
    }
    //endregion

    //region isPrinterWithAutoCutter
    public final boolean isPrinterWithAutoCutter() {
        return preference.getBoolean("isPrinterAutoCutter", false);
    }
    //endregion

}
