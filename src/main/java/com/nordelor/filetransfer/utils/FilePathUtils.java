/*
 * Resolves the app's folders under external storage, creating the parent folders on demand and
 * returning File handles for callers to use.
 */
package com.nordelor.filetransfer.utils;

import android.os.Environment;

import java.io.File;

public class FilePathUtils {
    /**
     * Fixed when the class loads, from the external storage path at that moment.
     */
    public static final String ROOT_FOLDER = new File(Environment.getExternalStorageDirectory()
            .getAbsolutePath(), "Swift_Files").getAbsolutePath();

    public static File getFileFolder() {
        File root = new File(FilePathUtils.ROOT_FOLDER);
        if (!root.exists()) {
            root.mkdir();
        }

        // Only the root is created here; the returned File subfolder is not made by this method.
        return new File(root, "File");
    }

    public static File getThumbnailFilePath(String fileName) {
        File temp = new File(FilePathUtils.ROOT_FOLDER, "temp");
        if (!temp.exists()) {
            temp.mkdirs();
        }
        return new File(temp, fileName);
    }

    public static File getPortraitFile(String key) {
        File portrait = new File(FilePathUtils.ROOT_FOLDER, "portrait");
        if (!portrait.exists()) {
            portrait.mkdirs();
        }
        return new File(portrait, Md5.md5Hex(key));
    }
}
