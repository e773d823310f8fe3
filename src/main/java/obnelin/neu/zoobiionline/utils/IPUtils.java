package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's address on the Wi-Fi network.
 */
public class IPUtils {

    /**
     * The Wi-Fi IPv4 address as dotted text, or "" when Wi-Fi is off or has no address.
     */
    public static String getWifiIPAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null || !manager.isWifiEnabled()) {
            return "";
        }
        WifiInfo info = manager.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        if (ip == 0) {
            return "";
        }
        // The int holds the address in network order read as little-endian.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
