/*
 * Copies one artist row from a media-store cursor (id, name and track count) into plain
 * serializable fields.
 */
package com.nordelor.filetransfer.modules.music.obj;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class ArtistObject implements Serializable {

	public long id;
	public String title;
	public int count;

	/**
	 * Reads the row the cursor currently points at.
	 */
	public ArtistObject(Cursor cursor)
	{
		id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Artists._ID));
		title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
		count  = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
	}
}
