/*
 * Wraps one album as a transport that carries only a name and a key. It has no stream, file, image
 * URI, type or length, so nothing of it can be read as content.
 */
package com.nordelor.filetransfer.modules.music.transportable;

import android.content.Context;

import com.nordelor.filetransfer.modules.music.obj.AlbumObject;

import java.io.File;
import java.io.InputStream;

public class AlbumTransport extends AbstractMediaTransport
{
	private long mAlbumId;
	private String mName;

	/**
	 * Copies only the album id and title; the album row object is not retained.
	 */
	public AlbumTransport(Context context, AlbumObject albumObject)
	{
		super("album");
		mAlbumId = albumObject.id;
		mName = albumObject.title;
	}

	@Override
	public InputStream openStream()
	{
		return null;
	}

	@Override
	public String getTitle()
	{
		return mName;
	}

    @Override
    public String getImageUri() {
        return null;
    }

    @Override
	public int getDefaultImage()
	{
		return 0;
	}

	@Override
	public boolean isFolder()
	{
		return false;
	}

    @Override
    public File getFile() {
        return null;
    }

    @Override
	public int getType()
	{
		return 0;
	}

	@Override
	protected long getLength()
	{
		return 0;
	}

	@Override
	public String getKey()
	{
		// Album id 42 gives "album-42"; the prefix keeps it distinct from an artist or folder key
		// with the same number.
		return getMediaType() + "-" + mAlbumId;
	}

	@Override
	public boolean isChildren() {
		return false;
	}

	@Override
	public String getParentKey() {
		return null;
	}

	@Override
	public String toString() {
		return "AlbumTransport{" +
				"mAlbumId=" + mAlbumId +
				", mName='" + mName + '\'' +
				'}';
	}
}
