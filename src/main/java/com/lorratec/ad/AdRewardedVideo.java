package com.lorratec.ad;

import android.content.Context;

/**
 * A full-screen video that rewards the user for watching it to its end.
 */
public abstract class AdRewardedVideo extends AdUnit<AdRewardedVideo> {
    public abstract void show();

    /**
     * Passes the activity's pause and resume on, with its context.
     */
    public abstract void pause(Context context);

    public abstract void resume(Context context);

    public abstract void destroy(Context context);
}
