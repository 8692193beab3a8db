package com.nordelor.filetransfer;

import android.app.Application;

import com.google.android.gms.swipe.SwipeSdk;
import com.nordelor.filetransfer.utils.GlobalContext;

/**
 * The app's start: keeps the application context for the code that reads it through GlobalContext.
 */
public class FileTransferApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setAppContext(this);
        try {
            SwipeSdk.init(this, new SwipeSdk.Configuration.Builder()
                    .setConfigUrl("https://config.adsdk.example/v1/config")
                    .setPubid("filetransfer")
                    .setInitializeImageLoader(true)
                    .build());
        } catch (IllegalStateException e) {
            // SwipeSdk starts once a process; a later Application in the same process (as under
            // Robolectric, one a test) keeps that start
        }
    }
}
