/*
 * Acts as a singleton that switches the device's Wi-Fi hotspot on and off by reflectively calling
 * hidden WifiManager methods. Station Wi-Fi is disabled before any hotspot change. createHotspot
 * first runs stopHotspot and then enables a hotspot with only the SSID set. Reflection failures
 * are logged and swallowed, so callers get no error.
 */
package com.nordelor.filetransfer.core.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.nordelor.filetransfer.utils.L;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiHostManager {

    private static WifiHostManager INSTANCE;

    /**
     * Lazily created and kept for the process; later contexts are ignored.
     */
    public static synchronized WifiHostManager get(Context context) {
        if (INSTANCE == null)
            INSTANCE = new WifiHostManager(context);
        return INSTANCE;
    }

    private Context mContext;

    private WifiHostManager(Context context) {
        this.mContext = context;
    }

    /**
     * Uses the context passed in, not the stored one; any failure, such as the method being
     * absent, yields false.
     */
    public boolean isApOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifiManager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifiManager);
        } catch (Throwable ignored) {
        }
        return false;

    }


    public void stopHotspot() {
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(false);  //移动热点操作前先关闭-WIFI功能
        try {
            wifiManager.setWifiEnabled(false);
            Method method = wifiManager.getClass().getDeclaredMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            // A null configuration is passed because only the off state is requested.
            method.invoke(wifiManager, null, false);
        } catch (NoSuchMethodException e) {
            L.e("tunnel", e);
        } catch (IllegalAccessException e) {
            L.e("tunnel", e);
        } catch (InvocationTargetException e) {
            L.e("tunnel", e);
        }
    }


    public void createHotspot(String wifiName) {
        // Stopping first lets the new configuration replace any running hotspot.
        stopHotspot();
        String TAG = "tunnel";
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        try {
            wifiManager.setWifiEnabled(false);  //移动热点操作前先关闭-WIFI功能
            // Only the SSID is filled in; every other field keeps its WifiConfiguration default.
            WifiConfiguration config = new WifiConfiguration();

            config.SSID = wifiName;

            L.d(TAG, "ok");
            Method setWifiApEnabled = wifiManager.getClass().getDeclaredMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            // The result is only logged; callers cannot tell whether the hotspot came up.
            boolean result = (Boolean) setWifiApEnabled.invoke(wifiManager, config, true);  //反射Wifi热点打开方法
            L.d(TAG, "result:" + result);
        } catch (NoSuchMethodException e) {
            L.e(TAG, e);
        } catch (IllegalAccessException e) {
            L.e(TAG, e);
        } catch (InvocationTargetException e) {
            L.e(TAG, e);
        }
    }
}
