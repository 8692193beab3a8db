package com.nordelor.filetransfer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileOperationUtils {

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public static boolean deleteFolder(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or an unreadable folder, so such a path goes
        // straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
        // Children go first because a folder deletes only when empty. A path that is already gone
        // also counts as success.
        return file.delete() || !file.exists();
    }

    /**
     * Opens the file in the app that views its type, known from its extension. The file is shared
     * through the app's FileProvider.
     */
    public static void openFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        // NEW_TASK lets a non-activity context start the viewer. The read grant lets the viewer
        // open the provider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String getMimeType(String name) {
        // With no dot, lastIndexOf gives -1 and the whole name is used as the extension.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
