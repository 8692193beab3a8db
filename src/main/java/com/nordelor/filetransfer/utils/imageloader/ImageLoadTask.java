package com.nordelor.filetransfer.utils.imageloader;

import android.graphics.Bitmap;

/**
 * Makes the picture for one image URI; null when there is none. Runs off the main thread.
 */
public interface ImageLoadTask {
    /**
     * A thrown exception is logged by the view and treated as no picture.
     */
    Bitmap load(String uri) throws Exception;
}
