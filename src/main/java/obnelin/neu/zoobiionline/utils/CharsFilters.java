package obnelin.neu.zoobiionline.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for names and accounts: keeps letters of any script (so Chinese names pass),
 * digits, '_' and '-', and drops everything else as it is typed or pasted (spaces, punctuation,
 * emoji).
 */
public class CharsFilters implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-') {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // null keeps the input as typed
        return changed ? kept.toString() : null;
    }
}
