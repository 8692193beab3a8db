/*
 * Snapshots one media-store file row (id, stored path and title) into serializable fields;
 * FileTransport later uses the path to open the file and to build its key.
 */
package com.nordelor.filetransfer.modules.music.obj;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class MediaFileObject implements Serializable {

    public long id;
    public String data;
    public String title;

    /**
     * Reads whichever row the cursor is positioned on; the cursor itself is not kept.
     */
    public MediaFileObject(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
    }

    @Override
    public String toString() {
        return "MediaFileObject{" +
                "id=" + id +
                ", data='" + data + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
