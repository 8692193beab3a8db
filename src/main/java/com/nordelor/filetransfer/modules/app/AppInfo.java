/*
 * Represents one installed app as a transferable item keyed by its apk path. The file, length and
 * stream all come from sourceDir, and the icon URI is built from it once and cached. Equality goes
 * by path and type, while ordering goes by lower-cased name, which AppLoad uses to sort its list.
 */
package com.nordelor.filetransfer.modules.app;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nordelor.filetransfer.model.FileTransportableObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class AppInfo extends FileTransportableObject implements Comparable<AppInfo> {
    private String appName = null;
    private String sourceDir = null;
    private String appIconUri = null;

    public AppInfo(String sourceDir){
        this.sourceDir = sourceDir;
    }

    public void setAppName(String name){
        this.appName = name;
    }

    public String getAppName() {
        // AppLoad sets the name after construction, so until then titles and sorting use the
        // fallback "app".
        return (this.appName == null)?"app":this.appName;
    }

    public String getSourceDir() {
        return sourceDir;
    }


    @Override
    protected long getLength() {
        return getFile().length();
    }

    public String getAppIconUri() {
        if (appIconUri == null) {
            appIconUri = "apk://" + "app" + getSourceDir();
        }

        return appIconUri;
    }

    @Override
    public File getFile() {
        return new File(getSourceDir());
    }

    @Override
    public InputStream openStream() {
        // Returns null for an empty path or a missing file; the exception is only printed.
        if (!TextUtils.isEmpty(getSourceDir())) {
            try {
                return new FileInputStream(getSourceDir());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public String getTitle() {
        return getAppName();
    }

    @Override
    public Drawable getImage() {
        return null;
    }

    @Override
    public String getImageUri() {
        return getAppIconUri();
    }

    @Override
    public int getDefaultImage() {
        return 0;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public int getType() {
        return TYPE_APP;
    }

    /**
     * An AppInfo matches on path and type, and a String matches when it equals the path. The
     * reverse comparison, a String's equals given an AppInfo, is false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof AppInfo) {
            AppInfo app = (AppInfo) obj;
            return (getSourceDir().equals(app.getSourceDir())) && (getType() == app.getType());
        } else if (obj instanceof String) {
            String sourceDir = (String) obj;
            return getSourceDir().equals(sourceDir);
        }
        return false;
    }

    @Override
    public int compareTo(AppInfo another) {
        // Case-insensitive because both names are lower-cased; equal names give 0 even when the
        // paths differ.
        return (this.getAppName().toLowerCase().compareTo(another.getAppName().toLowerCase()));
    }
}
