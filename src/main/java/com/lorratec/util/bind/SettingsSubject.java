/*
 * Sends a timestamped SettingsInfo to subscribers of one shared Subject whenever the System or
 * Secure settings tables change, and the Global table as well from API 17. It also provides static
 * helpers that read and change device settings. shared creates the instance lazily with
 * double-checked locking and starts it on the application context; start registers the content
 * observer and pushes one update at once. Each update carries only the time of the change, so
 * observers read current values back through the static getters. The level helpers place a value
 * within an ascending table supplied by the caller and cycle through that table's indices, which
 * the change methods use to step volume, screen-off timeout and brightness.
 */
package com.lorratec.util.bind;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监听Settings变化
 * 
 */
public class SettingsSubject extends Subject<SettingsSubject.SettingsInfo> {
    /**
     * volatile, so a thread that sees a non-null value on the unlocked check also sees the
     * instance that start has already run on.
     */
    private static volatile SettingsSubject sSettingsSubject = null;
    static final Logger log = LoggerFactory.getLogger(SettingsSubject.class
            .getSimpleName());

    public static SettingsSubject shared(Context context) {
        if (sSettingsSubject != null) {
            return sSettingsSubject;
        }
        synchronized (SettingsSubject.class) {
            if (sSettingsSubject != null) {
                return sSettingsSubject;
            }
            final SettingsSubject settingsSubject = new SettingsSubject();
            // The application context keeps the long-lived singleton from holding on to an
            // Activity; the field is assigned only after start returns.
            settingsSubject.start(context.getApplicationContext());
            sSettingsSubject = settingsSubject;
            return settingsSubject;
        }
    }

    // 注册观察者，观察Settings表变化
    final ContentObserver mObserver = new ContentObserver(new Handler(
            Looper.getMainLooper())) {

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true also asks for changes made through this observer itself to be
            // delivered.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Both onChange overloads run on the main looper's Handler and publish the same
            // timestamp-only update; the URI is only logged, so subscribers cannot tell which
            // setting changed.
            update(new SettingsInfo(System.currentTimeMillis()));
            if (log.isDebugEnabled()) {
                log.debug("onChange selfChange:" + selfChange);
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            update(new SettingsInfo(System.currentTimeMillis()));
            if (log.isDebugEnabled()) {
                log.debug("onChange selfChange:" + selfChange + " uri:" + uri);
            }
        }
    };

    /**
     * 开始监听
     */
    public void start(Context context) {
        // notifyForDescendants true covers every key under each table's URI. A failure partway
        // through is printed, and the registrations already made stay in place.
        try {
            // 开启监听
            context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, mObserver);
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.CONTENT_URI, true, mObserver);
            // Settings.Global exists only from API 17 (JELLY_BEAN_MR1).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                context.getContentResolver().registerContentObserver(
                        Settings.Global.CONTENT_URI, true, mObserver);
            }
            final SettingsInfo settingsInfo = new SettingsInfo(
                    System.currentTimeMillis());
            // Sends one update straight away, so subscribers get a first value before any setting
            // changes.
            update(settingsInfo);
            if (log.isDebugEnabled()) {
                log.debug("start settingsInfo:"
                        + (settingsInfo != null ? settingsInfo.toString()
                                : null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the wall-clock time in milliseconds at which a change was seen, not the value
     * of any setting.
     */
    public static class SettingsInfo {
        public final long timestamp;// 更新时间戳

        public SettingsInfo(long timestamp) {
            super();
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "[timestamp:" + timestamp + "]";
        }
    }

    public static boolean isAirplaneModeOn(Context context) {
        try {
            // Reads Settings.System before API 17 and Settings.Global from then on. 0 is the
            // default when the key is missing, and any non-zero value counts as on;
            // isWifiSettingOn, isBluetoothOn and isMobileDataOn split by version the same way.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0) != 0;
            } else {
                return Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
            }
        } catch (Exception e) {
            log.warn("isAirplaneModeOn", e);
        }
        return false;
    }

    public static boolean isWifiEnabled(Context context) {
        try {
            // Asks WifiManager for the current radio state, while isWifiSettingOn reads the stored
            // setting; any failure, including a missing service, gives false.
            final WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            log.warn("isWifiEnabled", e);
        }
        return false;
    }

    public static boolean isWifiSettingOn(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.System.WIFI_ON, 0) != 0;
            } else {
                return Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.WIFI_ON, 0) != 0;

            }
        } catch (Exception e) {
            log.warn("isWifiSettingOn", e);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean setWifiEnabled(Context context, boolean enable) {
        try {
            final WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            final boolean isEnabled = wifiManager.isWifiEnabled();
            // Returns true without a call when Wi-Fi is already in the requested state; otherwise
            // the result is whatever WifiManager.setWifiEnabled returns.
            if (isEnabled == enable) {
                return true;
            }
            return wifiManager.setWifiEnabled(enable);
        } catch (Exception e) {
            log.warn("setWifiEnabled", e);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isBluetoothOn(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.System.BLUETOOTH_ON, 0) != 0;
            } else {
                return Settings.Global.getInt(context.getContentResolver(),
                        Settings.Global.BLUETOOTH_ON, 0) != 0;
            }
        } catch (Exception e) {
            log.warn("isBluetoothOn", e);
        }
        return false;
    }

    public static boolean setBluetoothOn(Context context, boolean enable) {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth; the exception that
            // follows is caught, logged, and turned into false.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            final boolean isEnabled = bluetoothAdapter.isEnabled();
            if (enable == isEnabled) {
                return true;
            }
            // enable and disable start an asynchronous change, so true means the request was
            // accepted, not that the adapter has already switched.
            if (enable) {
                return bluetoothAdapter.enable();
            }
            return bluetoothAdapter.disable();
        } catch (Exception e) {
            log.warn("setBluetoothOn", e);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileDataOn(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // mobile_data has no public constant, so the key is passed as a literal; before
                // API 17 it is read from Secure, not from System.
                return Settings.Secure.getInt(context.getContentResolver(),
                        "mobile_data", 0) != 0;
            } else {
                return Settings.Global.getInt(context.getContentResolver(),
                        "mobile_data", 0) != 0;
            }
        } catch (Exception e) {
            log.warn("isMobileDataOn", e);
        }
        return false;
    }

    /**
     * Member names looked up by reflection in setMobileDataOn; none of them is part of the public
     * API.
     */
    static final String methodNameSetMobileDataEnabled = "setMobileDataEnabled";
    static final String fieldNameConnectivityManager = "mService";// ConnectivityManager里面的字段
    static final String methodNameTelephoneyManagerSetDataEnabled = "setDataEnabled";// TelephonyManager提供的方法

    @SuppressWarnings("deprecation")
    public static boolean setMobileDataOn(Context context, boolean enable) {
        try {
            // Up to API 19 (KITKAT), goes through the service object in ConnectivityManager's
            // mService field; later versions use TelephonyManager's setDataEnabled(boolean). Both
            // are found by name, so any lookup or invocation failure is logged and the method
            // returns false.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                final ConnectivityManager conman = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final Field connectivityManagerField = ConnectivityManager.class
                        .getDeclaredField(fieldNameConnectivityManager);
                connectivityManagerField.setAccessible(true);
                final Object connectivityManager = connectivityManagerField
                        .get(conman);
                // Resolves the service object's runtime class, so getDeclaredMethod searches that
                // class's own declared methods.
                final Class<?> connectivityManagerClass = Class
                        .forName(connectivityManager.getClass().getName());
                final Method setMobileDataEnabledMethod = connectivityManagerClass
                        .getDeclaredMethod(
                                methodNameSetMobileDataEnabled,
                                boolean.class);
                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(
                        connectivityManager, enable);
            } else {
                final TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                final Method setDataEnabledMethod = TelephonyManager.class
                        .getDeclaredMethod(
                                methodNameTelephoneyManagerSetDataEnabled,
                                boolean.class);
                setDataEnabledMethod.setAccessible(true);
                setDataEnabledMethod.invoke(telephonyManager, enable);
            }
            // true only means the reflective call returned without throwing, not that the data
            // state changed.
            return true;
        } catch (Exception e) {
            log.warn("setMobileDataOn", e);
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean goMobileDataSetting(Context context) {
        try {
            // Opens the data roaming settings screen. FLAG_ACTIVITY_NEW_TASK lets this start from
            // a context that is not an Activity. If no screen handles the action, startActivity
            // throws and the method returns false.
            final Intent intent = new Intent(
                    Settings.ACTION_DATA_ROAMING_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            log.warn("goMobileDataSetting", e);
        }
        return false;
    }

    /**
     * Returns the index of the first entry greater than or equal to current, so values must be
     * ascending; a value above every entry maps to the last index. With {10, 50, 100}, current 30
     * gives 1, 100 gives 2 and 150 gives 2. An empty array gives -1.
     */
    public static int findLevel(int[] values, int current) {
        for (int i = 0; i < values.length; i++) {
            if (current <= values[i]) {
                return i;
            }
        }
        return values.length - 1;
    }

    /**
     * Same search as the int version, for long tables such as screen-off timeouts in milliseconds.
     */
    public static int findLevel(long[] values, long current) {
        for (int i = 0; i < values.length; i++) {
            if (current <= values[i]) {
                return i;
            }
        }
        return values.length - 1;
    }

    /**
     * Advances to the next index and wraps to 0 past the end; a level of -1 or lower also gives 0.
     * With length 3, level 0 gives 1, level 2 gives 0 and level -5 gives 0.
     */
    public static int nextLevel(int length, int level) {
        int next = level + 1;
        if (next < 0) {
            next = 0;
        }
        return next < length ? next : 0;
    }

    /**
     * Multiplies base by each fraction and truncates toward zero, so base 15 with {0.25f, 0.5f,
     * 1f} gives {3, 7, 15}.
     */
    public static int[] createLevels(float[] percentages, int base) {
        final int[] levels = new int[percentages.length];

        for (int i = 0; i < percentages.length; i++) {
            levels[i] = (int) (base * percentages[i]);
        }
        return levels;
    }

    public static int getRingerMode(Context context) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    public static void changeRingerMode(Context context) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // The ringer mode is used directly as an index among three values. RINGER_MODE_SILENT,
        // VIBRATE and NORMAL are 0, 1 and 2, so the cycle runs silent, vibrate, normal, silent.
        final int mode = audioManager.getRingerMode();
        // 在三种铃声模式间循环切换
        audioManager.setRingerMode(nextLevel(3, mode));

    }

    public static int getMusicVolume(Context context) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMusicMaxVolume(Context context) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setMusicVolume(Context context, int volume) {
        final AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the volume without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static int getMusicVolumeLevel(Context context, int[] levels) {
        return findLevel(levels, getMusicVolume(context));
    }

    public static void changeMusicVolumeLevel(Context context, int[] levels) {
        // Finds the current volume's level, then sets the volume to the next entry. With levels
        // {3, 7, 15} and volume 5, the level is 1, so the volume becomes 15.
        setMusicVolume(context,
                levels[nextLevel(levels.length, getMusicVolumeLevel(context, levels))]);
    }

    public static long getScreenOffTimeout(Context context) {
        long timeout = 0;
        try {
            // The default 0 is returned when the key is missing; other read failures are logged,
            // and 0 is returned as well.
            timeout = Settings.System.getLong(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, 0);
        } catch (Exception e) {
            log.warn("getScreenOffTimeout: ", e);
        }
        return timeout;
    }

    public static void setScreenOffTimeout(Context context, long value) {
        try {
            // Writing Settings.System needs permission to modify system settings; a refused write
            // is only logged.
            Settings.System.putLong(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e) {
            log.warn("setScreenOffTimeout: ", e);
        }
    }

    public static int getScreenOffTimeoutLevel(Context context, long[] levels) {
        int level = 0;
        try {
            level = findLevel(levels, getScreenOffTimeout(context));
        } catch (Exception e) {
            log.warn("getScreenOffTimeoutLevel: ", e);
        }
        return level;
    }

    public static void changeScreenOffTimeoutLevel(Context context,
            long[] levels) {
        try {
            // A timeout above the last entry counts as the last level and wraps to the first
            // entry; any exception, including an empty table, is logged.
            setScreenOffTimeout(
                    context,
                    levels[nextLevel(levels.length,
                            getScreenOffTimeoutLevel(context, levels))]);
        } catch (Exception e) {
            log.warn("changeScreenOffTimeoutLevel: ", e);
        }
    }

    public static int getBrightnessMode(Context context) {
        // Starts as automatic, so a failed read reports automatic mode; the getInt overload
        // without a default throws SettingNotFoundException when the key is missing.
        int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        try {
            mode = Settings.System
                    .getInt(context.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            log.warn("getBrightnessMode: ", e);
        }
        return mode;
    }

    public static void setBrightnessMode(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, value);
        } catch (Exception e) {
            log.warn("getBrightnessMode: ", e);
        }
    }

    public static int getBrightness(Context context) {
        int brightness = 0;
        try {
            // Stays 0 if SCREEN_BRIGHTNESS is missing or cannot be read.
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            log.warn("getBrightness: ", e);
        }
        return brightness;
    }

    /**
     * Reaches the service object held in PowerManager's mService field and calls its
     * setBacklightBrightness(int) by reflection, which changes the backlight without going through
     * the stored setting; any failure is logged and ignored.
     */
    private static void setLightness(Context context, int value) {
        try {
            PowerManager powerManager = (PowerManager) context
                    .getSystemService(Context.POWER_SERVICE);
            final Field serviceField = Class.forName(
                    powerManager.getClass().getName()).getDeclaredField(
                    "mService");

            serviceField.setAccessible(true);
            final Object service = serviceField.get(powerManager);
            final Method method = Class.forName(service.getClass().getName()).getDeclaredMethod(
                    "setBacklightBrightness", new Class[] { Integer.TYPE });
            method.setAccessible(true);
            method.invoke(service, new Object[] { Integer.valueOf(value) });
        } catch (Exception e) {
            log.warn("setLightness: ", e);
        }
    }

    /**
     * Two independent steps, the direct backlight call and the stored SCREEN_BRIGHTNESS value, so
     * a failure in one does not stop the other.
     */
    public static void setBrightness(Context context, int value) {
        try {
            setLightness(context, value);
        } catch (Exception e) {
            log.warn("setBrightness: ", e);
        }
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            log.warn("setBrightness: ", e);
        }
    }

    public static int getAutoBrightness(Context context) {
        // Reports automatic mode as 0 and otherwise returns the manual brightness, which is the
        // same encoding setAutoBrightness accepts.
        final boolean autoBrightness = getBrightnessMode(context) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        return autoBrightness ? 0 : getBrightness(context);
    }

    public static void setAutoBrightness(Context context, int value) {
        final int currentMode = getBrightnessMode(context);
        // 亮度值为0表示自动亮度
        final boolean autoBrightness = value == 0;
        final int newMode = autoBrightness ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
        // The mode is written only when it differs, and brightness only in manual mode. Value 0
        // switches to automatic and leaves brightness as it is; value 128 switches to manual and
        // sets 128.
        if (newMode != currentMode) {
            setBrightnessMode(context, newMode);
        }
        if (newMode != Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            setBrightness(context, value);
        }
    }

    public static int getAutoBrightnessLevel(Context context, int[] levels) {
        int level = 0;
        try {
            // A 0 entry in levels stands for automatic mode. With {0, 64, 255}, automatic mode
            // gives level 0.
            level = findLevel(levels, getAutoBrightness(context));
        } catch (Exception e) {
            log.warn("getAutoBrightnessLevel: ", e);
        }
        return level;
    }

    public static void changeAutoBrightnessLevel(Context context, int[] levels) {
        try {
            // Continuing {0, 64, 255}: from automatic (level 0), the next entry is 64, so
            // setAutoBrightness switches to manual at 64; from 255, the index wraps back to 0,
            // which selects automatic.
            setAutoBrightness(
                    context,
                    levels[nextLevel(levels.length,
                            getAutoBrightnessLevel(context, levels))]);
        } catch (Exception e) {
            log.warn("changeAutoBrightnessLevel: ", e);
        }
    }

    public static int getRotationStatus(Context context) {
        int status = 0;
        try {
            // ACCELEROMETER_ROTATION is 1 when auto-rotate is on and 0 when it is off; 0 is also
            // returned if the value cannot be read.
            status = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            log.warn("getRotationStatus: ", e);
        }
        return status;
    }

    public static void setRotationStatus(Context context, int value) {
        try {
            // Writing needs permission to modify system settings, as for the other setters; a
            // failure is only logged.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, value);
        } catch (Exception e) {
            log.warn("setRotationStatus: ", e);
        }
    }
}
