/*
 * Finds wlan0 among the network interfaces and formats its hardware address; an exception, or no
 * wlan0 with an address, gives an empty string.
 */
package quarivex.app.crizerworld.helpers;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

    /**
     * The Wi-Fi hardware address as "AA:BB:CC:DD:EE:FF", or "" where the device hides it.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!nif.getName().equalsIgnoreCase("wlan0") || mac == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // %02X gives two uppercase hex digits per byte, printing a negative byte such
                    // as -1 as FF; a colon goes before every byte but the first.
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Messages.log("getMacAddress: " + e);
        }
        return "";
    }

}
