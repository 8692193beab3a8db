package com.nordelor.filetransfer;

import android.app.Application;

import com.nordelor.filetransfer.utils.GlobalContext;

/**
 * The app's start: keeps the application context for the code that reads it through GlobalContext.
 */
public class FileTransferApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GlobalContext.setAppContext(this);
    }
}
