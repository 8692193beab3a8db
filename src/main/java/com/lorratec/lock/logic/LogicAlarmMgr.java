package com.lorratec.lock.logic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorratec.lock.init.ScreenLock;
import com.lorratec.lock.service.LockService;

/**
 * Restarts LockService every hour, should the system have stopped it.
 */
public class LogicAlarmMgr {
    private static LogicAlarmMgr instance;

    private LogicAlarmMgr() {
    }

    public static LogicAlarmMgr getInstance() {
        if (instance == null) {
            instance = new LogicAlarmMgr();
        }
        return instance;
    }

    public void setAlarm() {
        Context context = ScreenLock.getCtx();
        // FLAG_IMMUTABLE is needed from API 31 and exists from M. The same request code and intent
        // give the same PendingIntent, so calling again replaces the alarm instead of adding one.
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, LockService.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; the first start comes an hour from now, and the system may
        // shift each run to batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR,
                AlarmManager.INTERVAL_HOUR, operation);
    }
}
