/*
 * Wraps an audio row as a sendable music item. Bytes come from the stored path, the length comes
 * from the file on disk, and the image URL comes from the song, album and artist ids. An instance
 * counts as a child only when it was built with a parent key. Its key follows the file path, while
 * equals compares the song id.
 */
package com.nordelor.filetransfer.modules.music.transportable;

import android.content.Context;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.obj.MediaObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class MediaTransport extends AbstractMediaTransport {

    /**
     * These three ids are public, and they also feed the image URL and hashCode.
     */
    public long mSongId;
    public long mArtistId;
    public long mAlbumId;
    private String mFilePath;
    private String mParentKey;

    private String mTitle;

    public MediaTransport(Context context, String parentKey, MediaObject mediaObject) {
        super("media");

        mParentKey = parentKey;

        mFilePath = mediaObject.data;
        mTitle = mediaObject.title;

        mSongId = mediaObject.id;
        mArtistId = mediaObject.artistId;
        mAlbumId = mediaObject.albumId;
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        // Throws FileNotFoundException when the path cannot be opened; closing the stream is the
        // caller's job.
        return new FileInputStream(new File(mFilePath));
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getImageUri() {
        return ImageLoaderURLHelper.createMediaURL(mSongId, mAlbumId, mArtistId);
    }

    @Override
    public int getDefaultImage() {
        return R.drawable.music_file;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public File getFile() {
        return new File(mFilePath);
    }

    @Override
    public int getType() {
        return TYPE_MUSIC;
    }

    @Override
    protected long getLength() {
        // Read from disk on each call; a missing file reports 0.
        return getFile().length();
    }

    @Override
    public String getKey() {
        // For example, "media-/music/a.mp3"; two rows with the same path share this key.
        return getMediaType() + "-" + mFilePath;
    }

    @Override
    public boolean isChildren() {
        // Child status comes only from whether a parent key was supplied.
        return mParentKey != null;
    }

    @Override
    public String getParentKey() {
        return mParentKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof MediaTransport) {
            MediaTransport objectToCompare = (MediaTransport) o;
            if (getMediaType().equals(objectToCompare.getMediaType()) &&
                    getType() == objectToCompare.getType() &&
                    mSongId == objectToCompare.mSongId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The long sum is cut to an int: song 10, album 3 and artist 5 give getType() plus 18.
        return (int) (getType() + mSongId + mAlbumId + mArtistId);
    }

    @Override
    public String toString() {
        return "MediaTransport{" +
                "mSongId=" + mSongId +
                ", mArtistId=" + mArtistId +
                ", mAlbumId=" + mAlbumId +
                ", mFilePath='" + mFilePath + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mParentKey='" + mParentKey + '\'' +
                '}';
    }
}
