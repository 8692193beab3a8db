package com.nordelor.filetransfer.utils.imageloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Picks the loader for an image URI by its scheme:
 * image://file/path, image:///path and a bare /path decode the image file;
 * video://file/path and video:///path take a frame of the video;
 * apk://app/path and apk://file/path take the icon of the apk;
 * music://media/mediaId@albumId@artistId takes the album's art (-1: none),
 * music://file//path the art inside the audio file, and music://folder/id has none.
 */
public class UriTaskDispatcher {

    /**
     * Null for a scheme it doesn't know. target, when laid out, bounds the size of decoded images.
     */
    public static ImageLoadTask forScheme(final String scheme, final Context context, final ImageView target, String uri) {
        // A null scheme, as for a bare path, passes this check and is decoded as an image file.
        if (scheme != null && !"image".equals(scheme) && !"video".equals(scheme)
                && !"apk".equals(scheme) && !"music".equals(scheme)) {
            return null;
        }
        return new ImageLoadTask() {
            @Override
            public Bitmap load(String uri) throws Exception {
                int start = uri.indexOf("://");
                String rest = start < 0 ? uri : uri.substring(start + 3);
                // "file", "app", "media"... before the path; none for image:///path and bare paths
                String kind = rest.startsWith("/") ? "" : rest.substring(0, rest.indexOf('/'));
                String path = rest.substring(kind.length());
                if (scheme == null || "image".equals(scheme)) {
                    return decodeFile(path, target);
                } else if ("video".equals(scheme)) {
                    return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                } else if ("apk".equals(scheme)) {
                    return apkIcon(context, path);
                } else if ("media".equals(kind)) {
                    return albumArt(context, Long.parseLong(path.substring(1).split("@")[1]), target);
                } else if ("file".equals(kind)) {
                    return embeddedArt(path.substring(1));
                }
                return null;
            }
        };
    }

    private static Bitmap decodeFile(String path, ImageView target) {
        // Before layout the view has zero size, so the overload without a size bound is used.
        if (target != null && target.getWidth() > 0 && target.getHeight() > 0) {
            return DiskBitmapLoadHelper.decodeSampledBitmapFromFile(path, target.getWidth(), target.getHeight());
        }
        return DiskBitmapLoadHelper.decodeSampledBitmapFromFile(path);
    }

    private static Bitmap apkIcon(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        // getPackageArchiveInfo returns null for a file it can't parse as an apk.
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return null;
        }
        ApplicationInfo info = packageInfo.applicationInfo;
        // the archive's own resources hold the icon
        info.sourceDir = path;
        info.publicSourceDir = path;
        Drawable icon = info.loadIcon(pm);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // An icon with no intrinsic size reports -1. Clamping to 1 px keeps createBitmap from
        // throwing on a zero size.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, width, height);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap albumArt(Context context, long albumId, ImageView target) {
        // -1 is the album id the URI carries for a song with no album.
        if (albumId == -1) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID + "=?",
                new String[]{String.valueOf(albumId)}, null);
        String art = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                art = cursor.getString(0);
            }
            cursor.close();
        }
        // ALBUM_ART holds the path of the art file, which is decoded like any image. With no row
        // or no art, the result is null.
        return art == null ? null : decodeFile(art, target);
    }

    private static Bitmap embeddedArt(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } finally {
            // Runs even when setDataSource throws, so the retriever is always released.
            retriever.release();
        }
    }
}
