package com.lorratec.util.imageloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoaderUtil {
    public static final String SCHEME_APP_ICON = "appicon://";

    /**
     * Universal Image Loader's downloader that also loads "appicon://&lt;package&gt;": the icon of
     * an installed app, as a PNG.
     */
    public static ImageDownloader getImageDownloader(Context context) {
        return new BaseImageDownloader(context) {
            @Override
            protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
                if (imageUri == null || !imageUri.startsWith(SCHEME_APP_ICON)) {
                    return super.getStreamFromOtherSource(imageUri, extra);
                }
                String packageName = imageUri.substring(SCHEME_APP_ICON.length());
                Drawable icon;
                try {
                    PackageManager pm = context.getPackageManager();
                    icon = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
                } catch (Exception e) {
                    throw new IOException("no app icon: " + packageName, e);
                }
                // Drawables without an intrinsic size report -1. Keeping at least 1x1 stops
                // createBitmap from throwing.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                        Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The PNG bytes are already copied out, so the bitmap's memory is freed before
                // returning.
                bitmap.recycle();
                return new ByteArrayInputStream(out.toByteArray());
            }
        };
    }
}
