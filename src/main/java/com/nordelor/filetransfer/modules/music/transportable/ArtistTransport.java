/*
 * Wraps one artist as a keyed, titled entry with no content: stream, file and image URI are null,
 * and type, length and default image are zero.
 */
package com.nordelor.filetransfer.modules.music.transportable;

import android.content.Context;

import com.nordelor.filetransfer.modules.music.obj.ArtistObject;

import java.io.File;
import java.io.InputStream;

public class ArtistTransport extends AbstractMediaTransport
{
	private long mArtistId;
	private String mName;

	/**
	 * Keeps only the artist id and name from the row.
	 */
	public ArtistTransport(Context context, ArtistObject artistObject)
	{
		super("artist");
		mArtistId = artistObject.id;
		mName = artistObject.title;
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
		// Artist id 7 gives "artist-7"; the "artist" prefix separates it from an album key with
		// the same number.
		return getMediaType() + "-" + mArtistId;
	}

	@Override
	public boolean isChildren() {
		return false;
	}

	@Override
	public String getParentKey() {
		return null;
	}
}
