package com.velbeno.kuaishou.addfp.android.binder;

import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

public final class TelephonyIdReader {
    private final String serviceName;
    private ServiceBinderHelper binderHelper;

    public TelephonyIdReader(ServiceBinderHelper binderHelper) {
        this.binderHelper = binderHelper;
        serviceName = "iphonesubinfo";
    }

    private String readTransactionString(String name, String service) {
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        String result = "";
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();

        String descriptor = binderHelper.getInterfaceDescriptor(service);

        if (TextUtils.isEmpty(descriptor)) {
            return "";
        }

        dataParcel.writeInterfaceToken(descriptor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            dataParcel.writeString(ServiceBinderHelper.appContext.getPackageName());
        }


        if (binderHelper.transactRaw(service, name, dataParcel, replyParcel) != null) {

            try{
                replyParcel.readException();
            }catch (SecurityException e){
                return "";
            }

            result = replyParcel.readString();
        }

        replyParcel.recycle();
        dataParcel.recycle();

        return result;
    }

    public final String getDeviceId() {
        return readTransactionString("TRANSACTION_getDeviceId", "iphonesubinfo");
    }

    public final String getIccSerialNumber() {
        return readTransactionString("TRANSACTION_getIccSerialNumber", "iphonesubinfo");

    }
}
