/*
 * Builds "prefix-id" row keys and converts dip to pixels.
 */
package com.nordelor.filetransfer.modules.music;

import android.content.Context;

public class MusicHelper {
	public static String getKey(String pre, Object suffix) {
		// getKey("album", 7) gives "album-7", the same string as getAlbumKey(7), so keys built
		// either way match.
		return pre + "-" + suffix;
	}
	
    public static String getAlbumKey(long albumId) {
        return "album-" + albumId;
    }
    
    public static String getArtistKey(long artistId) {
        return "artist-" + artistId;
    }
    
    public static String getFolderKey(long folderId) {
        return "folder-" + folderId;
    }
    
    /**
     * Converts dip unit to pix.
     */
    public static int dip2px(Context context, float dipValue) {
        final float SCALE = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 3dp at density 1.5 gives 5.
        return (int) (dipValue * SCALE + 0.5f);
    }
}
