package com.loopme;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for LoopMe's LoopMeBanner: load answers on the main thread (a plain ad of its app key,
 * or a failure for an empty key); show puts the ad into the bound view, where a tap is a click.
 */
public class LoopMeBanner {
    public static final int STATE_EXPIRED = 4;
    private static final int STATE_READY = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_SHOWING = 3;

    public interface Listener {
        void onLoopMeBannerLoadSuccess(LoopMeBanner banner);

        void onLoopMeBannerLoadFail(LoopMeBanner banner);

        void onLoopMeBannerShow(LoopMeBanner banner);

        void onLoopMeBannerHide(LoopMeBanner banner);

        void onLoopMeBannerClicked(LoopMeBanner banner);

        void onLoopMeBannerLeaveApp(LoopMeBanner banner);

        void onLoopMeBannerVideoFinish(LoopMeBanner banner);

        void onLoopMeBannerExpired(LoopMeBanner banner);
    }

    private final String mAppKey;
    private Listener mListener;
    private LoopMeBannerView mView;
    private int mState;

    private LoopMeBanner(String appKey) {
        mAppKey = appKey;
    }

    public static LoopMeBanner getInstance(String appKey, Context context) {
        return new LoopMeBanner(appKey);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public int getState() {
        return mState;
    }

    public void bindView(LoopMeBannerView view) {
        mView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == STATE_SHOWING && mListener != null) {
                    mListener.onLoopMeBannerClicked(LoopMeBanner.this);
                }
            }
        });
    }

    public View getBannerView() {
        return mView;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fill = mAppKey != null && !mAppKey.isEmpty();
                mState = fill ? STATE_READY : STATE_FAILED;
                if (mListener != null) {
                    if (fill) {
                        mListener.onLoopMeBannerLoadSuccess(LoopMeBanner.this);
                    } else {
                        mListener.onLoopMeBannerLoadFail(LoopMeBanner.this);
                    }
                }
            }
        });
    }

    public void show() {
        if (mState == STATE_READY && mView != null) {
            mState = STATE_SHOWING;
            mView.setText("LoopMe ad " + mAppKey);
            if (mListener != null) {
                mListener.onLoopMeBannerShow(this);
            }
        }
    }

    /**
     * pause and resume do nothing here. LoopMe's banner pauses and resumes its video with them.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mListener = null;
    }
}
