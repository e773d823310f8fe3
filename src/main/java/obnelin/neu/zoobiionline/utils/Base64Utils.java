package obnelin.neu.zoobiionline.utils;

import android.util.Base64;

/**
 * Base64 (RFC 4648, standard alphabet) for the SIM platform's encrypted bodies.
 */
public class Base64Utils {

    /**
     * Bytes as Base64 text without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64 text (line breaks allowed) as bytes. Text that is not Base64 gives null.
     */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
