/*
 * Copies one album row from a media-store cursor into plain id, title and song-count fields, so
 * the object can be serialized without keeping the cursor.
 */
package com.nordelor.filetransfer.modules.music.obj;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class AlbumObject implements Serializable {

	public long id;
	public String title;
	public int count;

	/**
	 * The cursor must already be positioned on a row that carries all three columns.
	 */
	public AlbumObject(Cursor cursor)
	{
		id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists.Albums._ID));
		title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
		count  = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
	}

	@Override
	public String toString() {
		return "AlbumObject{" +
				"id=" + id +
				", title='" + title + '\'' +
				", count=" + count +
				'}';
	}
}
