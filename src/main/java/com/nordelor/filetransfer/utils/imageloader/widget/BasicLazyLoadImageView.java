package com.nordelor.filetransfer.utils.imageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.imageloader.ImageLoadTask;
import com.nordelor.filetransfer.utils.imageloader.UriTaskDispatcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows the picture of an image URI (see UriTaskDispatcher), loaded on a
 * background thread and kept in a memory cache. Until it arrives, or when there is none, the view
 * shows its default resource. In lists the view is reused: only the picture of the URI it was last
 * given is shown.
 */
public class BasicLazyLoadImageView extends ImageView {
    /**
     * Two threads are shared by every view, so at most two loads run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Bounded in bytes: an eighth of the heap, capped at 32 MB (32 << 20). A 128 MB heap gives 16
     * MB.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 << 20)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Bytes, matching the byte budget of the cache.
                    return value.getByteCount();
                }
            };

    private int mDefaultResource;
    private String mUrl;

    public BasicLazyLoadImageView(Context context) {
        super(context);
    }

    public BasicLazyLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultResource(int resId) {
        mDefaultResource = resId;
    }

    /**
     * Shows the resource in place of the picture of url (null: of no URL), so a load still running
     * for an earlier URL doesn't replace it.
     */
    public void setImageResource(int resId, String url) {
        mUrl = url;
        super.setImageResource(resId);
    }

    public void requestDisplayURL(final String url) {
        // Set first, so that a load finishing later for an earlier URL fails the check against
        // mUrl.
        mUrl = url;
        // LruCache rejects a null key, so url must not be null.
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        // With no default set (0), the previous picture stays until the new one arrives.
        if (mDefaultResource != 0) {
            super.setImageResource(mDefaultResource);
        }
        final ImageLoadTask task = UriTaskDispatcher.forScheme(Uri.parse(url).getScheme(), getContext(), this, url);
        if (task == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = task.load(url);
                } catch (Exception e) {
                    L.e(e);
                }
                // A failed or empty load leaves the default resource in place and caches nothing.
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on, so the next request for this URL is served
                // at once.
                CACHE.put(url, bitmap);
                final Bitmap loaded = bitmap;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where mUrl is also written, so the comparison
                        // sees the latest URL.
                        if (url.equals(mUrl)) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }
}
