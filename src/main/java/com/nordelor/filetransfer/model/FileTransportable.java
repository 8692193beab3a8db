/*
 * Declares what an item offered for transfer must supply: a title, plus the shared type codes that
 * implementers report, such as AppInfo returning TYPE_APP.
 */
package com.nordelor.filetransfer.model;

import android.graphics.drawable.Drawable;

import java.io.FileNotFoundException;
import java.io.InputStream;

public interface FileTransportable {
    public final int TYPE_FILE  = 0;
    public final int TYPE_APP   = 1;
    public final int TYPE_IMAGE = 2;

    public final int TYPE_VIDEO = 3;
    public final int TYPE_MUSIC = 4;
    public String getTitle();

    @Deprecated
    public InputStream openStream() throws FileNotFoundException;

    @Deprecated
    public Drawable getImage();
}
