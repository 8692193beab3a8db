package com.nordelor.filetransfer.modules.file;

import java.util.Arrays;
import java.util.List;

/**
 * Sorts files into kinds by their extension: 1 music, 2 video, 3 image, 4 document, 5 archive,
 * 6 apk, 0 anything else.
 */
public class FileClassify {
    /**
     * A kind's number is its list's position plus one; reordering the lists changes the numbers
     * callers get.
     */
    private static final List<List<String>> EXTENSIONS = Arrays.asList(
            Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "mid", "wma"),
            Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "m4v"),
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"),
            Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "html", "htm"),
            Arrays.asList("zip", "rar", "7z", "tar", "gz"),
            Arrays.asList("apk"));

    public static int getFileType(String fileName) {
        // Only the last dot counts, e.g. "a.tar.gz" is an archive (5) by "gz". A name with no dot,
        // or ending in ".", is 0.
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            String extension = fileName.substring(dot + 1).toLowerCase();
            for (int i = 0; i < EXTENSIONS.size(); i++) {
                if (EXTENSIONS.get(i).contains(extension)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }
}
