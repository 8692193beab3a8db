package com.nordelor.filetransfer.modules.music;

public class ImageLoaderURLHelper {
    public static String createMediaURL(long mediaId, long albumId,
            long artistId) {
        return "music://media/" + mediaId + "@" + albumId + "@" + artistId;
    }

    public static String createFolderURL(long folderId) {
        return "music://folder/" + folderId;
    }
    
    public static String createFileURL(String path) {
        return "music://file/" + path;
    }
}
