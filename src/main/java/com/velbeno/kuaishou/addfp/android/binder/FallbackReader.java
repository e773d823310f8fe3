package com.velbeno.kuaishou.addfp.android.binder;

public final class FallbackReader {
    private ServiceBinderHelper binderHelper;

    public FallbackReader(ServiceBinderHelper binderHelper) {
        this.binderHelper = binderHelper;
    }
}
