/*
 * Builds the list of IMEI strings for the devices held by the application instance, in the order
 * that list holds them. The same static list object is cleared and refilled on every call, so a
 * list returned earlier changes when this runs again.
 */
package obnelin.neu.zoobiionline.utils;

import java.util.ArrayList;
import java.util.List;

import obnelin.neu.zoobiionline.base.MyApplication;
import obnelin.neu.zoobiionline.proto.ProtoOne;

public class DevInfoMethod {
    static List<String> imeis = new ArrayList<>();

    public static List<String> getImeis() {
        if (imeis != null) {
            imeis.clear();
        } else {
            imeis = new ArrayList<>();
        }
        // The null check is repeated on every pass, so a missing device list gives an empty result
        // instead of an exception.
        for (int i = 0; MyApplication.getInstance().getDeviceInfoList() != null && i < MyApplication.getInstance().getDeviceInfoList().size(); i++) {
            ProtoOne.DeviceInfo cardInfo = MyApplication.getInstance().getDeviceInfoList().get(i);
            imeis.add(cardInfo.getImei());
        }
        return imeis;
    }
}
