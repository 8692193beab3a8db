/*
 * Scans installed apps that have a launcher activity on a background thread and keeps them as
 * AppInfo objects sorted by name. One shared instance holds the list, a status that moves from
 * INIT through WORKING to FINISH, and a single finish listener. init starts the scan. Callers
 * either read getAppList once getLoadStatus reports FINISH, or wait for loadFinish, which is
 * called on the scanning thread.
 */
package com.nordelor.filetransfer.modules.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLoad {
    public static final int STATUS_LOAD_APP_INIT     = 0;
    public static final int STATUS_LOAD_APP_WORKING  = 1;
    public static final int STATUS_LOAD_APP_FINISH   = 2;

    private Context mContext;
    /**
     * Created on the first getInstance call; later calls ignore their context and return the same
     * object.
     */
    private static AppLoad mAppLoad;
    private List<ResolveInfo> infos;
    private List<AppInfo> appList = new ArrayList();

    private int status = STATUS_LOAD_APP_INIT;

    private OnAppLoadFinishListener mListener;

    public interface OnAppLoadFinishListener {
        void loadFinish(List<AppInfo> data);
    }

    private AppLoad(Context context) {
        this.mContext = context;
    }

    public static AppLoad getInstance(Context context) {
        if (mAppLoad == null) {
            mAppLoad = new AppLoad(context);
        }

        return mAppLoad;
    }

    public void setOnAppLoadFinishListener(OnAppLoadFinishListener listener) {
        this.mListener = listener;
    }

    public void init() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                Context context = mContext;

                if (context != null) {
                    // Each scan refills the same list object in place, so the list that getAppList
                    // returns is the one being rebuilt.
                    appList.clear();
                    // Holds the ResolveInfo of each kept app at the same index as its AppInfo in
                    // appList; the naming loop below relies on this.
                    List<ResolveInfo> allList= new ArrayList<ResolveInfo>();
                    Intent intent = new Intent(Intent.ACTION_MAIN,null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    infos = context.getPackageManager().queryIntentActivities(intent,0);

                    for (int i = 0; i < infos.size(); i++) {
                        ResolveInfo info = infos.get(i);
                        AppInfo appInfo = new AppInfo(info.activityInfo.applicationInfo.sourceDir);

                        // several launcher activities may belong to the same apk
                        boolean isExist = false;
                        for (AppInfo app: appList) {
                            if (app.equals(appInfo)) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist) {
                            allList.add(info);
                            appList.add(appInfo);
                        }
                    }

                    // Labels are loaded after duplicates are dropped, so each apk's label is read
                    // once, from its first launcher activity.
                    status = STATUS_LOAD_APP_WORKING;
                    PackageManager packageManager = context.getPackageManager();
                    for (int i = 0; i < appList.size(); i++) {
                        appList.get(i).setAppName(allList.get(i).activityInfo.applicationInfo.loadLabel(packageManager).toString());
                    }
                    // Sorts with AppInfo.compareTo, that is by lower-cased name.
                    Collections.sort(appList);
                    status = STATUS_LOAD_APP_FINISH;

                    // Runs on the scanning thread, so a listener that touches views must switch
                    // threads, as AppFragment does.
                    if (mListener != null) {
                        mListener.loadFinish(appList);
                    }
                }
            }
        });

        thread.start();
    }

    public List<AppInfo> getAppList() {
        return appList;
    }

    public int getLoadStatus() {
        return this.status;
    }
}
