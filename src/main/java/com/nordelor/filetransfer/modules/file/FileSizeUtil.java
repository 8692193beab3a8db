package com.nordelor.filetransfer.modules.file;

import com.nordelor.filetransfer.utils.Utils;

import java.io.File;

public class FileSizeUtil {

    /**
     * The size of a file, or of a folder's files, for display.
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        // The path must not be null. Formatting is left to Utils.getDisplayFileSize.
        return FormetFileSize(FileInfo.length(new File(filePath)));
    }

    public static String FormetFileSize(long size) {
        return Utils.getDisplayFileSize(size);
    }
}
