package obnelin.neu.zoobiionline.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The hardware address of the Wi-Fi access point the phone is connected to.
 */
public class MacAddressUtils {

    /**
     * The connected access point's BSSID ("aa:bb:cc:dd:ee:ff"), or "" when not connected.
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return "";
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }
}
