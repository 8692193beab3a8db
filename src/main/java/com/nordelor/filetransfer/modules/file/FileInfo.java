/*
 * Wraps a java.io.File as a transferable item, answering name, size, stream and icon queries from
 * the file on disk each time they are asked. Two instances are equal when their absolute paths and
 * getType() match. An instance also equals a String holding its absolute path, which is how the
 * browser checks selection by path.
 */
package com.nordelor.filetransfer.modules.file;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.model.FileTransportableObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStream;

/**
 * 本地文件
 */
public class FileInfo extends FileTransportableObject {
     /**
      * The only state used; every query goes to this File, so results change as the file changes
      * on disk.
      */
     private File mFile;
     private String parent = null;
     public FileInfo(File file) {
          mFile = file;
     }

     @Override
     public Drawable getImage() {
          return null;
     }

     @Override
     public InputStream openStream() {
          // Directories and files that cannot be opened both give null; the caller owns the
          // returned stream and must close it.
          if (!isDirectory()) {
               try {
                    return (new FileInputStream(mFile));
               } catch (FileNotFoundException e) {
                    e.printStackTrace();
               }
          }
          return null;
     }

     public String getTitle() {
          return mFile.getName();
     }

     public String getImageUri() {
          String uri=null;
          if(mFile.isFile()){
               // FileClassify codes 3, 2 and 6 get a scheme-prefixed path for lazy loading; any
               // other code, and any non-file, leaves the result null.
               int type=FileClassify.getFileType(mFile.getName());
               switch (type) {
                    case 3:
                         uri="image://file"+mFile.getAbsolutePath();
                         break;
                    case 2:
                         uri="video://file"+mFile.getAbsolutePath();
                         break;
                    case 6:
                         uri="apk://file"+mFile.getAbsolutePath();
                         break;
                    default:
                         break;
               }
          }
          return uri;
     }

     public int getDefaultImage() {
          // The storage root is checked first, so it gets the SD card icon even though it is a
          // directory.
          if (mFile.getAbsolutePath().equals(
                  Environment.getExternalStorageDirectory()
                          .getAbsolutePath()))
               return R.mipmap.ic_sd_card;
          if (mFile.isDirectory())
               return R.mipmap.ic_dir;
          if(mFile.isFile()){
                   //此处通过文件后缀名来获取Ico资源，如果文件没有后缀名，会返回一个默认文件ico
                   int type=FileClassify.getFileType(mFile.getName());
                   switch (type) {
                        case 1:
                             return R.drawable.music_file;
                        case 4:
                             return R.drawable.file_type_document;
                        case 5:
                             return R.drawable.file_type_archive;
                        default:
                             break;
                   }
          }
          return R.mipmap.ic_default_file;

     }

     public boolean isFolder() {
          return mFile.isDirectory();
     }

     public File getFile() {
          return mFile;
     }

     @Override
     public int getType() {
          return TYPE_FILE;
     }

     protected long getLength() {
          return length(mFile);

     }

     static long length(File file) {

          // A folder's size is the sum over all non-hidden descendants, found by recursion. A name
          // starting with "." excludes that entry and everything under it, and an unreadable
          // folder, for which listFiles gives null, counts as 0.
          if (file.isDirectory()) {
               long size = 0;
               File[] files = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                         return !filename.startsWith(".");
                    }
               });
               if (files != null) {
                    for (File child : files) {
                         size += length(child);
                    }
               }
               return size;
          }
          // For a plain file this is File.length(), which is 0 for a path that does not exist.
          return file.length();
     }

     public boolean isDirectory() {
          return mFile.isDirectory();
     }

     public String getAbsolutePath() {
          return mFile.getAbsolutePath();
     }

     @Override
     public boolean equals(Object o) {
          if(o == null) return false;
          // Lets a plain path String match, which isFileSeleted(String) relies on; the match is
          // one-way, since String.equals never accepts a FileInfo.
          if(o instanceof String && mFile.getAbsolutePath().equals(o)) return true;
          if(o instanceof  FileInfo){
               FileInfo info = (FileInfo)o;
               if(mFile.getAbsolutePath().equals(info.getAbsolutePath()) && getType() == info.getType()) {
                    return true;
               }
          }
          return false;
     }

     @Override
     public int hashCode() {
          // Consistent with equals for FileInfo pairs, because an equal path and an equal type
          // give an equal sum.
          return getType()+mFile.getAbsolutePath().hashCode();
     }

     public boolean isChildOf(FileInfo file) {
          // Appending the separator stops sibling prefixes from matching: "/sd/ab" is not a child
          // of "/sd/a", but "/sd/a/b" is. A path is never its own child.
          return !getAbsolutePath().equals(file.getAbsolutePath()) && getAbsolutePath().startsWith(file.getAbsolutePath() + File.separator);
     }
}
