/*
 * Snapshots one audio row with its song, artist and album ids plus its stored path and title.
 * MediaTransport copies these: the ids feed equality, hashing and the image URL, and the path is
 * used to read the file.
 */
package com.nordelor.filetransfer.modules.music.obj;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AudioColumns;

import java.io.Serializable;

public class MediaObject implements Serializable {

	public long id;
	public long artistId;
	public long albumId;
	public String data;
	public String title;

	/**
	 * Column names come from BaseColumns and AudioColumns, so the cursor must carry the audio
	 * columns and sit on a row.
	 */
	public MediaObject(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
		artistId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ARTIST_ID));
		albumId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
		data = cursor.getString(cursor.getColumnIndex(AudioColumns.DATA));
		title = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE));
	}

	@Override
	public String toString() {
		return "MediaObject{" +
				"id=" + id +
				", artistId=" + artistId +
				", albumId=" + albumId +
				", data='" + data + '\'' +
				", title='" + title + '\'' +
				'}';
	}
}
