// Stand-in for the support library's MultiDex: on the JVM every class is on the class path already, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    public static void install(Context context) {
    }
}
