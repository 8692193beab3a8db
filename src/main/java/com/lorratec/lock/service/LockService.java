package com.lorratec.lock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.lorratec.lock.activity.CleanActivityNew;
import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.logic.LogicSettingMgr;

/**
 * Started by ScreenLock.build(): on unlock it opens the clean page, when the clean switch is on
 * and a page may show.
 */
public class LockService extends Service {

    /**
     * Registered in code because a receiver declared in the manifest does not get
     * ACTION_USER_PRESENT on newer Android.
     */
    private final BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LogicSettingMgr.getInstance().getIsUsingClean() && ScreenLock.getInstance().isCanShowSomething()) {
                // NEW_TASK is required to start an activity from a service context.
                startActivity(new Intent(LockService.this, CleanActivityNew.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onDestroy() {
        // Must pair with the registration in onCreate; unregistering twice or without it throws.
        unregisterReceiver(mUnlockReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
