package com.velbeno.kuaishou.addfp.android.binder;

final class ServiceBinderHolder {
    static final ServiceBinderHelper INSTANCE = new ServiceBinderHelper((byte) 0);

    private ServiceBinderHolder() {
    }
}
