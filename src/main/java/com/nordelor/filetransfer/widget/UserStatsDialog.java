/*
 * Shows a two-button dialog that sends the user to the system usage access settings screen.
 * canShow decides whether to show it. It requires API 21 or higher, some activity that handles
 * that settings action, and usage stats that cannot yet be read. More than 15 minutes must also
 * have passed since a dialog was last constructed, a time the constructor stores through
 * PreferenceHelper. The open button launches the settings screen and dismisses; the other button
 * only dismisses.
 */
package com.nordelor.filetransfer.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.utils.GlobalContext;
import com.lorratec.lock.util.PreferenceHelper;

import java.util.List;

/**
 * 引导用户自己打开"使用情况访问权限"，暂时只适用于5.0以上的系统
 */
public class UserStatsDialog extends Dialog {
    private static String user_stas_dialog_show_times = "user_stas_dialog_show_times";
    private static String user_stas_dialog_last_time = "user_stas_dialog_last_time";

    private TextView positiveButton;
    private TextView negativeButton;

    public UserStatsDialog(Context context) {
        super(context, R.style.UserStatsDialog);
        setCustomDialog();
        // Stored at construction, not when shown, so merely creating the dialog restarts the
        // 15-minute wait in canShow.
        PreferenceHelper.setLong(user_stas_dialog_last_time, System.currentTimeMillis());
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_user_stats, null);
        positiveButton = (TextView) mView.findViewById(R.id.dialog_user_stats_btn_open);
        negativeButton = (TextView) mView.findViewById(R.id.dialog_user_stats_btn_not_open);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppDetailSettingIntent();
                dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        super.setContentView(mView);
    }

    /**
     * 超过15分钟显示
     */
    public static boolean canShow(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || !hasUsageStatsModule()
                || hasUsageStatsEnable()) {
            return false;
        } else {
            long lastTime = PreferenceHelper.getLong(user_stas_dialog_last_time, 0);
            // A missing stored time reads as 0, so the first check passes. If the last time was
            // ten minutes ago it returns false; if sixteen, true.
            return System.currentTimeMillis() - lastTime > DateUtils.MINUTE_IN_MILLIS * 15;
        }
    }

    /**
     * 检查是否有统计模块
     */
    @SuppressLint("NewApi")
    private static boolean hasUsageStatsModule() {
        boolean hasModule = true;
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            PackageManager packageManager = GlobalContext.getAppContext().getPackageManager();
            // An empty match list means no activity on the device handles the usage access
            // settings action.
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            hasModule = infoList.size() > 0;
        } catch (Exception e) {
            // Any exception while resolving the intent also counts as having no module.
            hasModule = false;
        }
        return hasModule;
    }

    @SuppressLint("NewApi")
    private static boolean hasUsageStatsEnable() {
        boolean canGetData;
        try {
            long endTime = System.currentTimeMillis();
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) GlobalContext.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
            // Queries from time 0 to now and takes a non-empty result as proof that access has
            // been granted. An empty or null list, or any exception, means it has not.
            List<UsageStats> lists = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
            canGetData = lists != null && !lists.isEmpty();
        } catch (Exception e) {
            canGetData = false;
        }

        return canGetData;
    }

    private void getAppDetailSettingIntent() {
        try {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // NEW_TASK is needed because the activity is started from
            // GlobalContext.getAppContext() rather than from an activity. NO_HISTORY keeps the
            // settings screen off the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GlobalContext.getAppContext().startActivity(intent);
            ShowUserWindow.getSingle().show();
        } catch (Exception e) {
            // If starting the activity or calling ShowUserWindow throws, the trace is printed and
            // the "accessLock" preference is set to true.
            e.printStackTrace();
            PreferenceHelper.setBoolean("accessLock", true);
        }
    }
}
