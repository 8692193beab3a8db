/*
 * Represents an image folder as a transportable object that reports itself as a folder of image
 * type. It builds a File from mFilePath on first use and caches it, and it sizes itself by summing
 * its direct entries. It holds the folder's photo list, cover path and selection flag, and its
 * title is its name.
 */
package com.nordelor.filetransfer.modules.image;

import android.graphics.Bitmap;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.model.FileTransportableObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体库信息，保存了该媒体库中所有的图片(因为媒体库本身是文件夹的形式，所以有一些图片媒体库属性，如选中。将它们放在这个类中)
 * @see #getName()
 * @see #getCoverPath()
 */

public class Album extends FileTransportableObject {
    public String mName;
    public String mCoverPath;
    public boolean mIsSelected;
    /**
     * Starts as an empty list. setPhotoList replaces the reference rather than copying the
     * contents.
     */
    public List<Photo> mPhotoList = new ArrayList<Photo>();
    public Bitmap mBitmap;
    public String mId;
    public String mFilePath;
    public File mFile;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    public List<Photo> getPhotoList() {
        return mPhotoList;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setCoverPath(String mCoverPath) {
        this.mCoverPath = mCoverPath;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public void setIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    public void setPhotoList(List<Photo> mPhotoList) {
        this.mPhotoList = mPhotoList;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Compares paths exactly as strings and throws a NullPointerException if the file path was
     * never set.
     */
    public boolean equalsTo(String filepath) {
        return getFilePath().equals(filepath);
    }

	@Override
	public boolean isFolder() {
		return true;
	}

	@Override
	public File getFile() {
		// The File is built once, so a later setFilePath does not change what getFile returns.
		if (this.mFile == null) {
			this.mFile = new File(getFilePath());
		}
		return this.mFile;
	}
	
	@Override
	public int getType() {
		return TYPE_IMAGE;
	}


	@Override
	protected long getLength() {
		long size = 0;
		// Only direct entries are summed, without recursing into subfolders. For example, files of
		// 100 and 250 bytes give 350.
		File[] files = getFile().listFiles();
		for (File f : files) {
			size += f.length();
		}
		return size;
	}

	@Override
	public InputStream openStream() {
		// Returns null after printing the stack trace when the file cannot be opened.
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(getFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return fileInputStream;
	}

	@Override
	public String getImageUri() {
		return null;
	}

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public int getDefaultImage() {
		return R.drawable.album_default;
	}
}
