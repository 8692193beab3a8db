/*
 * Represents one media-store folder as a folder entry. It keeps the whole FolderObject, takes its
 * title and id from it, reports isFolder as true, and offers no stream, file, image or length.
 */
package com.nordelor.filetransfer.modules.music.transportable;

import android.content.Context;

import com.nordelor.filetransfer.modules.music.obj.FolderObject;

import java.io.File;
import java.io.InputStream;

public class FolderTransport extends AbstractMediaTransport {

    private FolderObject mFolderObject;

    public FolderTransport(Context context, FolderObject folderObject) {
        super("folder");
        // The row object is held by reference, so later changes to its fields show through
        // getTitle and getKey.
        mFolderObject = folderObject;
    }

    @Override
    public InputStream openStream() {
        return null;
    }

    @Override
    public String getTitle() {
        return mFolderObject.title;
    }

    @Override
    public String getImageUri() {
        return null;
    }

    @Override
    public int getDefaultImage() {
        return 0;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public File getFile() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected long getLength() {
        return 0;
    }

    @Override
    public String getKey() {
        // Folder id 7 gives "folder-7".
        return getMediaType() + "-" + mFolderObject.id;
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
