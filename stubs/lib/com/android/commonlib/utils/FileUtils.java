// Stand-in for the commonlib library (not served by any registry): file checks.
package com.android.commonlib.utils;

import java.io.File;

public class FileUtils {

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /**
     * True for the image extensions that can be decoded and saved: jpg, jpeg, png, webp.
     */
    public static boolean isPhotoTypeRight(String type) {
        if (type == null) {
            return false;
        }
        switch (type.toLowerCase()) {
            case "jpg":
            case "jpeg":
            case "png":
            case "webp":
                return true;
            default:
                return false;
        }
    }
}
