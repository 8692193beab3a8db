/*
 * Reads and repairs the device media database through the ContentResolver. The three public
 * queries fetch audio rows by album id, artist id or parent folder id and wrap each row in a model
 * object, opening their own cursor and closing it in a finally block. The three fix methods are
 * separate repairs of the files table. Two of them write titles taken from the last path segment
 * of _data, and one hands audio paths that the files table lacks to the media scanner. Queries and
 * updates run on the caller's thread.
 */
package com.nordelor.filetransfer.modules.music;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.nordelor.filetransfer.modules.music.obj.FolderObject;
import com.nordelor.filetransfer.modules.music.obj.MediaFileObject;
import com.nordelor.filetransfer.modules.music.obj.MediaObject;
import com.nordelor.filetransfer.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaQuery {
    public static Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    /**
     * Projection shared by queryMediaByAlbum and queryMediaByArtist, so both lists are built from
     * the same six columns.
     */
    public static String[] COLUMNS = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.TITLE };

    public static List<MediaObject> queryMediaByAlbum(Context context,
            long albumId) {
        List<MediaObject> medias = new ArrayList<MediaObject>();
        // The id is bound through selectionArgs as a string, e.g. album 7 gives ALBUM_ID=? with
        // {"7"}; TITLE_KEY orders the tracks by title rather than by id.
        String selection = MediaStore.Audio.Media.ALBUM_ID + "=?";
        String[] selectionArgs = new String[] { String.valueOf(albumId) };
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(URI, COLUMNS,
                    selection, selectionArgs, sortOrder);
            // Places the cursor before the first row so the loop's first moveToNext lands on row
            // 0; an empty result leaves the list empty.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                medias.add(new MediaObject(cursor));
            }
        } finally {
            // The finally block closes the cursor even when building a row object throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return medias;
    }

    public static List<MediaObject> queryMediaByArtist(Context context,
            long artistId) {
        List<MediaObject> medias = new ArrayList<MediaObject>();
        // Same shape as queryMediaByAlbum, but filtering on ARTIST_ID.
        String selection = MediaStore.Audio.Media.ARTIST_ID + "=?";
        String[] selectionArgs = new String[] { String.valueOf(artistId) };
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(URI, COLUMNS,
                    selection, selectionArgs, sortOrder);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                medias.add(new MediaObject(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return medias;
    }

    public static List<MediaFileObject> queryMediaByFolder(Context context,
            long folderId) {
        List<MediaFileObject> medias = new ArrayList<MediaFileObject>();

        // Reads the files table rather than the audio table, so folder membership comes from the
        // PARENT column, which holds the _id of the folder's own row.
        String[] mProjections = new String[] { MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns.SIZE };
        Uri tableUri = MediaStore.Files.getContentUri("external");
        // Both conditions must hold: the row is audio and its parent is the given folder, e.g.
        // folder 12 binds {MEDIA_TYPE_AUDIO, "12"}.
        String mSelections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? and "
                + MediaStore.Files.FileColumns.PARENT + "=?";
        String[] mSelectionArgs = new String[] { MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + "",
                String.valueOf(folderId) };
        // lower(title) sorts by title without regard to case.
        String mSortOrder = "lower(title)";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(tableUri, mProjections,
                    mSelections, mSelectionArgs, mSortOrder);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                medias.add(new MediaFileObject(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return medias;
    }

    /**
     * Fills in the title column of audio rows in the files table whose title
     * is empty, using the file name taken from the data column.
     */
    public static void fixFileColumnsEmptyFill(Context context) {
        List<MediaFileObject> medias = queryTitleColumnsEmptyObjs(context);
        // Nothing is written when no rows match; otherwise each row gets its own update call,
        // keyed by its _id.
        if (medias.size() > 0) {
            L.d("MediaQuery fixFileColumnsEmptyFill " + medias.size());
            Uri tableUri = MediaStore.Files.getContentUri("external");
            for (MediaFileObject mObj : medias) {
                ContentValues mValues = new ContentValues();
                // e.g. data /sdcard/Music/a.mp3 gives the title a.mp3, extension included.
                mValues.put(MediaStore.Files.FileColumns.TITLE, decodeFileTitle(mObj.data));
                // Matching on _id limits each update to the single row it was read from.
                String where = MediaStore.Files.FileColumns._ID + "=?";
                String[] whereArgs = new String[] {
                        "" + mObj.id
                };
                context.getContentResolver().update(tableUri, mValues, where, whereArgs);
            }
        }
    }

    // get objs of title emtpy and media type audio
    private static List<MediaFileObject> queryTitleColumnsEmptyObjs(Context context) {
        List<MediaFileObject> medias = new ArrayList<MediaFileObject>();

        String[] mProjections = new String[] { MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns.SIZE };
        Uri tableUri = MediaStore.Files.getContentUri("external");
        // TITLE=? bound to "" matches only empty-string titles; rows whose title is NULL do not
        // match, because = never matches NULL in SQL.
        String mSelections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? and "
                + MediaStore.Files.FileColumns.TITLE + "=?";
        String[] mSelectionArgs = new String[] {
                MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + "", ""
        };

       Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(tableUri, mProjections,
                    mSelections, mSelectionArgs, null);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                medias.add(new MediaFileObject(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return medias;
    }

    private static String decodeFileTitle(String data) {
        // Keeps the text after the last separator; with no separator, lastIndexOf gives -1 and the
        // whole string is returned, and a null path throws NullPointerException.
        return data.substring(data.lastIndexOf(File.separator) + 1);
    }

    /**
     * Finds music in the audio table that is missing from the files table,
     * then runs a media scan on it.
     */
    public static void fixUnInputAudioToFileDB(Context context) {
        List<String> datas = queryUnInputAudioOfFileDb(context);
        // The scanner is only called when there are paths; scanFile takes an array, so the list is
        // copied into one of the same size.
        if (datas.size() > 0) {
            L.d("MediaQuery fixUnInputAudioToFileDB " + datas.size());
            // A null callback means the caller is not told when scanning finishes.
            MediaScannerConnection.scanFile(context, datas.toArray(new String[datas.size()]), null,
                    null);
        }
    }

    private static List<String> queryUnInputAudioOfFileDb(Context context) {
        List<String> medias = new ArrayList<String>();
        Uri tableUri = MediaStore.Files.getContentUri("external");
        // This projection text opens a subquery over the audio table, and the selection supplies
        // its closing ')'. The rows returned are therefore the _data paths of music rows that are
        // not among the files table's audio rows, rather than columns of the files table.
        String[] mProjections = new String[] {
                "_data from audio where is_music=1 and _data not in(select _data "
        };
        String mSelections = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? )";
        String[] mSelectionArgs = new String[] {
                MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ""
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(tableUri, mProjections,
                    mSelections, mSelectionArgs, null);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 is the single _data value that the spliced projection yields.
                medias.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return medias;
    }

    /**
     * Here we find out all the folders whose title is null, then fill
     * the title column
     * according the data column's string
     */
    public static void fixEmptyFolder(Context context) {
        Uri tableUri = MediaStore.Files.getContentUri("external");
        // Projection and selection are spliced into one join. B counts child rows with
        // media_type=2 per parent, and A keeps rows whose _id is such a parent and whose title is
        // NULL, so only folders that hold those rows get fixed.
        String[] mProjections = new String[] {
                "A._id,A.title,A._data,B.number from files as A,(select parent,count(_id) as number"
        };
        String mSelections = ""
                + "media_type=2) " + "group by  parent ) as B " +
                "where (A._id=B.parent and A.title is NULL";
        List<FolderObject> folderObjs = new ArrayList<FolderObject>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(tableUri, mProjections,
                    mSelections, null, null);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                folderObjs.add(new FolderObject(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        L.d("MediaQuery fixEmptyFolder " + folderObjs.size());

        for (FolderObject mObj : folderObjs) {
            ContentValues mValues = new ContentValues();
            // Same last-segment rule as decodeFileTitle, e.g. /sdcard/Music/Rock gives Rock; each
            // folder is updated by its own _id.
            mValues.put(MediaStore.Files.FileColumns.TITLE,
                    mObj.data.substring(mObj.data.lastIndexOf(File.separator) + 1));
            String where = MediaStore.Files.FileColumns._ID + "=?";
            String[] whereArgs = new String[] {
                    "" + mObj.id
            };
            context.getContentResolver().update(tableUri, mValues, where, whereArgs);
        }
    }
}
