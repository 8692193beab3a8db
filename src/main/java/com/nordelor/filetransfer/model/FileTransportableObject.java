/*
 * Abstract base for transferable items. Subclasses supply the file, image URI, default image,
 * folder flag, type and raw length. length() caches that length, and the deprecated stream and
 * image methods return null unless overridden.
 */
package com.nordelor.filetransfer.model;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

public abstract class FileTransportableObject implements FileTransportable, Serializable {
    public String id;
    /**
     * The value -1 means not yet measured.
     */
    long mLength = -1;

    /**
     * Calls getLength() once and reuses the result, so a file that changes size later keeps
     * reporting its first length.
     */
    public long length() {
        if (mLength == -1) {
            mLength = getLength();
        }

        return mLength;
    }

    protected abstract long getLength();

    public abstract File getFile();

    public abstract String getImageUri();

    public abstract int getDefaultImage();

    public abstract boolean isFolder();

    public abstract int getType();

    @Deprecated
    @Override
    public Drawable getImage() {
        return null;
    }

    @Deprecated
    @Override
    public InputStream openStream() throws FileNotFoundException {
        return null;
    }
}
