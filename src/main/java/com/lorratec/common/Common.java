package com.lorratec.common;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helpers shared by the SDKs: services that run in the app's process, and the app-top checker.
 */
public class Common {
    private static final Logger log = LoggerFactory.getLogger(Common.class.getSimpleName());

    /**
     * Sent, to this app only, when another app comes to the front; extras "from" and "to" hold the
     * package names of the apps before and after (from is null the first time).
     */
    public static final String ACTION_APP_TOP = "com.lorratec.common.action.APP_TOP";

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static final Map<Class<?>, Service> sServices = new HashMap<>();
    private static int sStartId;

    /**
     * Starts a service without the system: the service class runs as an object in this process
     * (created once, on the main thread, with the application context), so that API 26+ can't
     * refuse a start from the background. The intent goes to its onStartCommand.
     */
    public static void startService(Context context, final Class<?> serviceClass, final Intent intent) {
        final Context appContext = context.getApplicationContext();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Service service = sServices.get(serviceClass);
                    if (service == null) {
                        service = (Service) serviceClass.newInstance();
                        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                        attach.setAccessible(true);
                        attach.invoke(service, appContext);
                        service.onCreate();
                        sServices.put(serviceClass, service);
                    }
                    service.onStartCommand(intent, 0, ++sStartId);
                } catch (Exception e) {
                    log.warn("startService " + serviceClass, e);
                }
            }
        });
    }

    // the check interval each owner asked for
    private static final Map<Class<?>, Long> sAppTopOwners = new HashMap<>();
    private static Context sAppTopContext;
    private static String sTopPackage;
    private static long sLastQueryTime;

    private static final Runnable sAppTopCheck = new Runnable() {
        @Override
        public void run() {
            checkAppTop();
            Long interval = minInterval();
            if (interval != null) {
                sHandler.postDelayed(this, interval);
            }
        }
    };

    /**
     * Polls the app in front (through the usage stats, which need the usage access permission)
     * every interval while any owner wants it, and sends {@link #ACTION_APP_TOP} when it changes.
     * Each owner has its own interval; the shortest one is used.
     */
    public static synchronized void startAppTopChecker(Context context, Class<?> owner, long interval) {
        boolean running = !sAppTopOwners.isEmpty();
        sAppTopOwners.put(owner, interval);
        sAppTopContext = context.getApplicationContext();
        if (!running) {
            sHandler.post(sAppTopCheck);
        }
    }

    public static synchronized void stopAppTopChecker(Context context, Class<?> owner) {
        sAppTopOwners.remove(owner);
        if (sAppTopOwners.isEmpty()) {
            sHandler.removeCallbacks(sAppTopCheck);
        }
    }

    private static synchronized Long minInterval() {
        Long min = null;
        for (Long interval : sAppTopOwners.values()) {
            if (min == null || interval < min) {
                min = interval;
            }
        }
        return min;
    }

    private static void checkAppTop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return; // no usage stats before API 22
        }
        try {
            Context context = sAppTopContext;
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // from a minute before the last query on, for events logged late; the first query
            // looks back an hour
            long begin = sLastQueryTime > 0 ? sLastQueryTime - 60 * 1000L : now - 60 * 60 * 1000L;
            UsageEvents events = usm.queryEvents(begin, now);
            sLastQueryTime = now;
            String top = null;
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            if (top != null && !top.equals(sTopPackage)) {
                Intent intent = new Intent(ACTION_APP_TOP);
                intent.setPackage(context.getPackageName());
                intent.putExtra("from", sTopPackage);
                intent.putExtra("to", top);
                sTopPackage = top;
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            log.warn("checkAppTop", e);
        }
    }
}
