/*
 * Static helpers the browser uses to list a folder and to describe each row: its display name, its
 * icon, and a size or child count. Entries whose names begin with "." are skipped when listing and
 * counting. The external storage root is special-cased to show a fixed label and an SD card icon.
 */
package com.nordelor.filetransfer.modules.file;

import android.content.Context;
import android.os.Environment;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {
    public static int total=0;
    public static class FileSortComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            String r=((File) rhs).getName();
            String l=((File) lhs).getName();
            // Names are compared ignoring case, except when the first characters are 32 apart, as
            // an uppercase and lowercase ASCII letter are; then the uppercase one sorts first
            // whatever follows, so "Ab" comes before "aa". Names must be non-empty, because
            // charAt(0) is read.
            if((l.charAt(0)-r.charAt(0))==(-32))
                return -1;
            else if((l.charAt(0)-r.charAt(0))==(32))
                return 1;
            else
                return l.compareToIgnoreCase(r);
        }

    }

    public static void setFileImageView(File mFile, BasicLazyLoadImageView mImageView){
        if (mFile.getAbsolutePath().equals(
                Environment.getExternalStorageDirectory().getAbsolutePath())){
            mImageView.setImageResource(R.mipmap.ic_sd_card, null);
        }else if (mFile.isDirectory()) {
            mImageView.setImageResource(R.mipmap.ic_dir, null);
        } else {
            if(mFile.isFile()){
                //此处通过文件后缀名来获取Ico资源，如果文件没有后缀名，会返回一个默认文件ico
                int type=FileClassify.getFileType(mFile.getName());
                // Codes 3, 2 and 6 hand a scheme-prefixed path to the lazy loader, and 1, 4 and 5
                // use fixed drawables. Any other code, or a path that is neither a file nor a
                // folder, gets the default file icon.
                switch (type) {
                    case 3:
                        mImageView.requestDisplayURL("image://file"+mFile.getAbsolutePath());
                        break;
                    case 2:
                        mImageView.requestDisplayURL("video://file"+mFile.getAbsolutePath());
                        break;
                    case 6:
                        mImageView.requestDisplayURL("apk://file" + mFile.getAbsolutePath());
                        break;
                    case 1:
                        mImageView.setImageResource(R.drawable.music_file,null);
                        break;
                    case 4:
                        mImageView.setImageResource(R.drawable.file_type_document,null);
                        break;
                    case 5:
                        mImageView.setImageResource(R.drawable.file_type_archive,null);
                        break;
                    default:
                        mImageView.setImageResource(R.mipmap.ic_default_file, null);
                        break;
                }
            }else {
                mImageView.setImageResource(R.mipmap.ic_default_file, null);
            }
        }
    }

    public static String getFileName(Context mContext, File mFile) {
        String f="";
        // The storage root shows a localized label instead of its last path segment.
        if (mFile.getAbsolutePath().equals(
                Environment.getExternalStorageDirectory().getAbsolutePath()))
            f = mContext.getString(R.string.mobile_storage);
        else
            f=mFile.getName();
        return f;
    }

    public static String getFileDescription(Context mContext, File mFile){
        String str = "";

        L.d("getFileDescription:"+mFile.getAbsolutePath());
        L.d("get "+ mContext.getString(R.string.total_file));
        // Folders show the label followed by their non-hidden child count, and files show a size
        // string from FileSizeUtil; anything else, such as a missing path, shows "None".
        if (mFile.isDirectory()){
            str = mContext.getString(R.string.total_file) + " " + getSonFileCount(mFile);
            L.d("str:"+str);
        } else if (mFile.isFile()) {
            str = FileSizeUtil.getAutoFileOrFilesSize(mFile.getAbsolutePath());
        } else {
            str = "None";
        }
        return str;
    }

    public static List<File> getSonFileList(File root){
        List<File> files = new ArrayList<File>();
        List<File> dic = new ArrayList<File>();
        // A non-directory, or a folder listFiles cannot read, gives an empty list.
        if (root.isDirectory()) {
            File[] childs=root.listFiles();
            if(childs!=null)
                for(File f : childs) {
                    if(!f.getName().startsWith("."))
                        if(f.isDirectory())
                            dic.add(f);
                        else
                            files.add(f);
                }
        }
        Comparator com = new FileUtil.FileSortComparator();
        Collections.sort(dic, com);
        Collections.sort(files, com);
        // Folders come first, then files, each group sorted with FileSortComparator; the returned
        // list is newly built on each call.
        dic.addAll(files);
        return dic;
    }

    public static int getSonFileCount(File file){
        L.d("getSonFileCount0");
        if (file.isDirectory()) {
            File[] childs = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return !filename.startsWith(".");
                }
            });
            // Counts direct children only, not deeper descendants; an unreadable folder counts as
            // 0.
            return childs!=null ? childs.length : 0;
        } else {
            return 0;
        }
    }
}
