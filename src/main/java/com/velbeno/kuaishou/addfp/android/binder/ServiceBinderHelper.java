package com.velbeno.kuaishou.addfp.android.binder;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

import java.lang.reflect.Field;

public final class ServiceBinderHelper {
    static Context appContext;
    private String[] serviceNameCache = null;
    private String[] interfaceNameCache = null;

    private final Class serviceManagerClass = loadServiceManager();
    public TelephonyIdReader idReader= new TelephonyIdReader(this);
    private FallbackReader fallbackReader = new FallbackReader(this);

    private ServiceBinderHelper() {
    }

    ServiceBinderHelper(byte unused) {
        this();
    }

    /**
     * Looks up the transaction code by reflection on the service's Stub class and
     * sends the transaction; returns the reply parcel, or null when the lookup failed.
     */
    Parcel transactRaw(String serviceName, String name, Parcel dataParcel, Parcel replyParcel) {
        String interfaceName = getInterfaceDescriptor(serviceName);

        if (interfaceName != null && name != null) {
            int transactionCode;
            Object binder = null;

            try {
                binder = serviceManagerClass
                        .getDeclaredMethod("getService", String.class)
                        .invoke(null, serviceName);

                Class requiredClass = Class.forName(interfaceName + "$Stub");

                Field transactionField =
                        requiredClass.getDeclaredField(name);

                transactionField.setAccessible(true);
                transactionCode = transactionField.getInt(null);
            } catch (Throwable e) {
                e.printStackTrace();
                transactionCode = -1;
            }

            if (binder != null && transactionCode >= 0) {
                try {
                    ((IBinder) binder).transact(transactionCode,
                            dataParcel, replyParcel, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return replyParcel;
            }
        }
        return null;
    }


    public static ServiceBinderHelper getInstance(Context context) {
        appContext = context;
        return ServiceBinderHolder.INSTANCE;
    }

    // 1598968902 is the binder INTERFACE_TRANSACTION code, answered with the interface descriptor
    String getInterfaceDescriptor(String s) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String descriptor;
        try {
            descriptor = null;
            try {
                IBinder binder = (IBinder) serviceManagerClass
                        .getDeclaredMethod("getService", String.class)
                        .invoke(null, s);
                binder.transact(1598968902, data, reply, 0);
                descriptor = reply.readString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } finally {
            data.recycle();
            reply.recycle();
        }
        return descriptor;
    }

    private static Class loadServiceManager() {
        Class serviceManagerClass = null;
        try {
            serviceManagerClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return serviceManagerClass;
    }
}
