/*
 * Represents one image file as a transferable item: the stored path backs the stream, the file,
 * the length and the image URI, while the stored name supplies the title and a flag records
 * selection. openStream, getFile and getLength (through getFile) all read the path set by
 * setMediaPath, so it must be set before any of them is called.
 */
package com.nordelor.filetransfer.modules.image;

import android.text.TextUtils;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class Photo extends FileTransportableObject {
    public String mPictruePath;
    public String mId;
    /**
     * the name of pictrue.
     */
    public String mPictureName;
    /**
     * is selected
     */
    public boolean mIsSelected;

    /**
     * Keeps the value in mId, which getParentId returns unchanged.
     */
    public void setParentId(String fullPath) {
        mId = fullPath;
    }

    public String getParentId() {
        return mId;
    }

    public void setPictureName(String pictureName) {
        mPictureName = pictureName;
    }

    public String getPictureName() {
        return mPictureName;
    }

    public void setMediaPath(String path) {
        mPictruePath = path;
    }

    public String getMediaPath() {
        return mPictruePath;
    }

    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    @Override
    public InputStream openStream() {
        // A null or empty path gives null, the same result as a path whose file cannot be opened,
        // so callers must check the stream for null.
        if (!TextUtils.isEmpty(getMediaPath())) {
            try {
                return new FileInputStream(getMediaPath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        return getPictureName();
    }

    @Override
    public String getImageUri() {
        return "image://" + getMediaPath();
    }

    @Override
    public int getDefaultImage() {
        return R.drawable.photo_default;
    }

    @Override
    public boolean isFolder() {
        L.d("Photo isFolder");
        return false;
    }

    @Override
    public File getFile() {
        return new File(getMediaPath());
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    @Override
    protected long getLength() {
        // The size is read from the file on disk at call time, so it reflects changes made after
        // this object was filled in.
        return getFile().length();
    }

    /**
     * Whether or not equals to {@code path}
     */
    public boolean equalsTo(String path) {
        // Matching is exact string equality on the stored path, so two different spellings of the
        // same file's path do not match.
        return getMediaPath().equals(path);
    }
}
