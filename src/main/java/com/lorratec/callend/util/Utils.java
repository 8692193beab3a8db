/*
 * Static helpers that decide whether the call-end feature may show, plus device-size and date
 * utilities. The three gate checks read LogicConfigCacheMgr.config together with counters kept in
 * LogicSettingMgr. When the config or its data is null, each check logs and returns false. Until a
 * config has been loaded, the feature therefore reads as off, the interval as not passed and the
 * count as under the limit.
 */
package com.lorratec.callend.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorratec.callend.logic.LogicConfigCacheMgr;
import com.lorratec.callend.logic.LogicSettingMgr;
import com.nordelor.filetransfer.utils.GlobalContext;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static long getInstallTime() {
        // Stays 0 if the package lookup throws NameNotFoundException.
        long firstInstallTime = 0;
        try {
            firstInstallTime = GlobalContext.getAppContext().getPackageManager()
                    .getPackageInfo(GlobalContext.getAppContext().getPackageName(), 0)
                    .firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;

    }

    //功能开关是否开启
    public static boolean functionOpen() {
        // Returns function_open unchanged when config data is present.
        boolean open = false;
        if (LogicConfigCacheMgr.config != null && LogicConfigCacheMgr.config.data != null) {
            open = LogicConfigCacheMgr.config.data.function_open ? true : false;
        } else {
            CallEndLog.i(" 配置为空");
        }
        return open;
    }

    //距上次展示的时间是否超过配置的间隔
    public static boolean isMoreThanTime() {
        boolean enTime = false;
        if (LogicConfigCacheMgr.config != null && LogicConfigCacheMgr.config.data != null) {
            //距上次展示的时间
            long sinceLastShow = System.currentTimeMillis() -
                    LogicSettingMgr.getInstance().getPreShowTime();
            // time_interval is treated as minutes, e.g. 30 gives 1,800,000 ms; the gap must be
            // strictly greater, so an exact 30 minutes still returns false.
            if (sinceLastShow > LogicConfigCacheMgr.config.data.time_interval * 60 * 1000) {
                enTime = true;
            }
        } else {
            CallEndLog.i(" 配置为空");
        }
        return enTime;
    }


    //展示次数是否超过每日上限
    public static boolean isMoreThanCount() {
        boolean enCount = false;
        if (LogicConfigCacheMgr.config != null && LogicConfigCacheMgr.config.data != null) {
            int showTimes = LogicSettingMgr.getInstance().getShowTimes();
            // Strictly greater: with daily_limit 5, a count of 5 returns false and only 6 returns
            // true.
            if (showTimes > LogicConfigCacheMgr.config.data.daily_limit) {
                enCount = true;
            }
        } else {
            CallEndLog.i(" 配置为空");
        }
        return enCount;
    }


    public static int getStatusBarHeight() {
        int statusHeight = 0;
        // Below KitKat the method returns 0 without looking up the resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int resourceId = GlobalContext.getAppContext().getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");

            // getIdentifier returns 0 when the dimension is not found, so the height stays 0.
            if (resourceId > 0) {
                statusHeight = GlobalContext.getAppContext().getResources()
                        .getDimensionPixelSize(resourceId);
            }

        }
        return statusHeight;
    }


    public static int dip2px(float dpValue) {
        // Uses the system display density and rounds to the nearest pixel, e.g. 10dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        // Fills the metrics from the default display of the window service and returns its width
        // in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) GlobalContext.getAppContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenWidthInDp() {
        float density = GlobalContext.getAppContext().getResources().getDisplayMetrics().density;
        // Converts the pixel width to dp and rounds, e.g. 1080 / 2.75 = 392.7, plus 0.5, which
        // becomes 393.
        return (int) ((getScreenWidth() / density) + 0.5f);
    }

    public static String getDate() {
        // A new formatter is built on each call and formats the current time in the device's
        // default time zone as a zero-padded year-month-day string.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        //获取当前时间
        return df.format(new Date());
    }

}
