/*
 * Wraps a media-store file row as a sendable music item. It reads bytes straight from the stored
 * path, sizes itself from that file and builds its image URL from the path. Each instance carries
 * the parent key it was given at construction. Key, equals and hashCode all derive from the path,
 * so two rows with one path count as the same item.
 */
package com.nordelor.filetransfer.modules.music.transportable;

import android.content.Context;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.music.ImageLoaderURLHelper;
import com.nordelor.filetransfer.modules.music.obj.MediaFileObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FileTransport extends AbstractMediaTransport {

    private String mFilePath;
    private String mParentKey;

    private long mId;
    private String mName;

    public FileTransport(Context context, String parentKey, MediaFileObject fileObject) {
        super("file");

        mParentKey = parentKey;

        mId = fileObject.id;
        mFilePath = fileObject.data;
        mName = fileObject.title;
    }

    @Override
    public InputStream openStream() throws FileNotFoundException {
        // Throws FileNotFoundException if the path no longer exists or cannot be opened; the
        // caller owns the stream and must close it.
        return new FileInputStream(new File(mFilePath));
    }

    @Override
    public String getTitle() {
        return mName;
    }

    @Override
    public String getImageUri() {
        return ImageLoaderURLHelper.createFileURL(mFilePath);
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
        // Read from disk on every call; File.length() gives 0 for a missing file.
        return getFile().length();
    }

    @Override
    public String getKey() {
        // For example, path /music/a.mp3 gives "file-/music/a.mp3".
        return getMediaType() + "-" + mFilePath;
    }

    @Override
    public boolean isChildren() {
        return true;
    }

    @Override
    public String getParentKey() {
        return mParentKey;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof FileTransport) {
            FileTransport objectToCompare = (FileTransport) o;
            if (getMediaType().equals(objectToCompare.getMediaType()) &&
                    getType() == objectToCompare.getType() &&
                    mFilePath.equals(objectToCompare.mFilePath)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built only from values that equals compares, so equal instances hash alike.
        return getType() + mFilePath.hashCode();
    }
}
