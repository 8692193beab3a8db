package com.lorratec.callend.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorratec.callend.util.Utils;
import com.nordelor.filetransfer.utils.GlobalContext;

/**
 * The call-end SDK's stored settings, in preferences of its own.
 */
public class LogicSettingMgr {
    private static LogicSettingMgr instance;

    private LogicSettingMgr() {
    }

    public static LogicSettingMgr getInstance() {
        if (instance == null) {
            instance = new LogicSettingMgr();
        }
        return instance;
    }

    private SharedPreferences sp() {
        return GlobalContext.getAppContext().getSharedPreferences("call_end", Context.MODE_PRIVATE);
    }

    /**
     * When the after-call screen last showed; 0 for never.
     */
    public long getPreShowTime() {
        return sp().getLong("preShowTime", 0);
    }

    /**
     * How often the after-call screen showed today.
     */
    public int getShowTimes() {
        return Utils.getDate().equals(sp().getString("showDay", "")) ? sp().getInt("showTimes", 0) : 0;
    }

    /**
     * The version of the last "success" config, sent with the config request; "" for none.
     */
    public String getConfigVersion() {
        return sp().getString("configVersion", "");
    }

    public void setConfigVersion(String version) {
        sp().edit().putString("configVersion", version).apply();
    }

    /**
     * The last "success" config, reused when the server answers "unchanged".
     */
    public void setPreLoadSuccessConfig(String config) {
        sp().edit().putString("configKey", config).apply();
    }

    public String getPreLoadSuccessConfig() {
        return sp().getString("configKey", "");
    }

    public void setPreGetConfigTime() {
        sp().edit().putLong("preGetConfigTime", System.currentTimeMillis()).apply();
    }

    public void setIsShowInappSwitch(boolean isShow) {
        sp().edit().putBoolean("isShowInappSwitch", isShow).apply();
    }

    public void setIsShowName(boolean isShow) {
        sp().edit().putBoolean("isShowName", isShow).apply();
    }

    public void setIsShowClose(boolean isShow) {
        sp().edit().putBoolean("isShowClose", isShow).apply();
    }
}
