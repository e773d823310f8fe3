// Stand-in for blankj utilcode's FileUtils: deletes a file or a whole directory.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {

    /**
     * Deletes the file, or the directory with everything in it. True when nothing is left at the
     * path (also when nothing was there).
     */
    public static boolean delete(String filePath) {
        if (filePath == null || filePath.trim().isEmpty()) {
            return false;
        }
        return delete(new File(filePath));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!delete(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }
}
