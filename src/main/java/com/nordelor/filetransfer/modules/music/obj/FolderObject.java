/*
 * Copies one media-store file row (id, stored path and title) into plain fields, reading the row
 * the cursor currently points at.
 */
package com.nordelor.filetransfer.modules.music.obj;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;

public class FolderObject implements Serializable {

	public long id;
	public String data;
	public String title;

	/**
	 * The cursor must be positioned on a row.
	 */
	public FolderObject(Cursor cursor)
	{
		id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
		data = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		title = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
	}
}
