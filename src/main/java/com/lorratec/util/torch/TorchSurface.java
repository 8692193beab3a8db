/*
 * Turns the device torch on and off with the legacy Camera API and publishes each change as a
 * TorchInfo through a TorchSubject. open() takes the default camera, sets torch flash mode and
 * starts a preview into an offscreen SurfaceTexture, while close() and surfaceDestroyed() both end
 * in release(). All camera access shares this object's monitor, and each state change is reported
 * by posting to the view's message queue, where the subject receives the state read at that
 * moment.
 */
package com.lorratec.util.torch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lorratec.util.bind.Subject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * setTexture when use Camera
 */
public class TorchSurface extends SurfaceView implements SurfaceHolder.Callback {
    private Logger log = LoggerFactory.getLogger(TorchSurface.class.getSimpleName());
    private Camera mCamera;
    private TorchSubject mSubject;

    public TorchSurface(Context context) {
        super(context);
        init();
    }

    public TorchSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (log.isDebugEnabled())
            log.debug("init");
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // The subject starts as off, stamped with construction time, so observers have a value
        // before any open or close.
        mSubject = new TorchSubject(new TorchInfo(false, System.currentTimeMillis()));
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public TorchSubject subject() {
        return mSubject;
    }

    public synchronized boolean open() {
        // already open counts as success
        if (mCamera != null)
            return true;

        boolean result = true;
        Camera camera = null;
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // The preview goes into an offscreen SurfaceTexture rather than this view's surface,
            // so opening does not wait for the surface to exist.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // mCamera is set only after every step succeeded, so isOpen() stays false after a
            // partial failure, and the catch releases the half-configured camera.
            mCamera = camera;
            result = true;
        } catch (Exception e) {
            log.warn("open", e);
            if (camera != null)
                camera.release();
            result = false;
        } finally {
            // Runs on success and failure alike, so observers get a fresh TorchInfo for each real
            // open attempt; the early return above posts nothing.
            postUpdateTorchInfo();
        }

        return result;
    }

    public synchronized void close() {
        release();
    }

    private synchronized void release() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            // Posted only when a camera was actually released, so repeated close calls add no
            // updates.
            postUpdateTorchInfo();
        }
    }

    private void postUpdateTorchInfo() {
        post(new Runnable() {
            @Override
            public void run() {
                // isOpen() is read when the runnable runs, not when it was posted, so two quick
                // changes can both report the later state.
                mSubject.update(new TorchInfo(isOpen(), System.currentTimeMillis()));
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (log.isDebugEnabled())
            log.debug("surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (log.isDebugEnabled())
            log.debug("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (log.isDebugEnabled())
            log.debug("surfaceDestroyed");
        // Losing the surface turns the torch off the same way close() does.
        release();
    }

    public class TorchInfo {
        public final boolean on;
        public final long timestamp;

        public TorchInfo(boolean on, long timestamp) {
            this.on = on;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "[on:" + on + "timestamp:" + timestamp + "]";
        }
    }

    public class TorchSubject extends Subject<TorchInfo> {
        public TorchSubject(TorchInfo torchInfo) {
            super(torchInfo);
        }
    }


}
