/*
 * Wraps one video file path as a transferable item; the path is the only state, and the file, its
 * length, name, stream and thumbnail are all derived from it on each call. VideoFragment creates a
 * fresh instance for each path it adds or removes, and equals treats two instances with the same
 * path and type as equal.
 */
package com.nordelor.filetransfer.modules.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.model.FileTransportableObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class VedioFileTransportable extends FileTransportableObject {
    private String path;

    public VedioFileTransportable(String path) {
        this.path = path;
    }

    @Override
    public String getImageUri() {
        return "video://" + path;
    }

    @Override
    public int getDefaultImage() {
        return R.drawable.ft_video_picicon;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public File getFile() {
        return new File(path);
    }

    @Override
    public int getType() {
        return TYPE_VIDEO;
    }

    @Override
    protected long getLength() {
        // A null path gives 0, and File.length also returns 0 for a file that does not exist.
        return path != null ? new File(path).length() : 0;
    }

    @Override
    public InputStream openStream() {
        // Callers get null, not a stream, when the path is null or the file cannot be opened.
        if (path != null) {
            File file = new File(path);
            try {
                return new FileInputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getTitle() {
        return path != null ? new File(path).getName() : null;
    }

    @Override
    public Drawable getImage() {
        Drawable drawable = null;
        if (path != null) {
            // MICRO_KIND asks the platform for its smallest video thumbnail; extractThumbnail then
            // crops it to 90 by 90 pixels and, with OPTIONS_RECYCLE_INPUT, recycles the
            // intermediate bitmap.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 90, 90,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null && object instanceof VedioFileTransportable) {
            VedioFileTransportable fileTrans = (VedioFileTransportable) object;
            // Two instances match when their path strings are equal and their types agree.
            result = path.equals(fileTrans.path) && getType() == fileTrans.getType();
        }
        return result;
    }
}
