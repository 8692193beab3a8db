/*
 * Static helpers for the transfer flow: size and title formatting, turning Base64 portraits into
 * circular bitmaps, joining an open Wi-Fi hotspot by SSID, encoding the device model into hotspot
 * names and back, screen metrics, and opening the app's store page. Helpers that take no Context
 * read it from GlobalContext, so that must be set first. buildHotspotName writes hotspot names,
 * and isSwiftWifi and getApName read them back.
 */
package com.nordelor.filetransfer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.nordelor.filetransfer.model.FileTransportable;

import java.util.List;

public class Utils {

    /**
     * The setting that stands for the hotspot's addresses (192.168.43.1 and 192.168.43.255 unset),
     * e.g. "127.0.0.1" for two app instances on one machine.
     */
    public static final String HOTSPOT_PROPERTY = "filetransfer.hotspot";

    /**
     * The thresholds are strict, so exactly 1024 bytes shows as 1024B while 1536 becomes 1.5KB.
     * The format uses the default locale, which may print a comma as the decimal mark.
     */
    public static String getDisplayFileSize(long fileSize) {
        if (fileSize > 1024 * 1024 * 1024) {
            //大小为GB
            return String.format("%.1fGB", 1.0f * fileSize / 1024 / 1024 / 1024);
        } else if (fileSize > 1024 * 1024) {
            return String.format("%.1fMB", 1.0f * fileSize / 1024 / 1024);
        } else if (fileSize > 1024) {
            return String.format("%.1fKB", 1.0f * fileSize / 1024);
        }
        return String.format("%dB", fileSize);
    }

    /**
     * Returns a format pattern, not finished text: the caller fills the two %d slots, and any
     * unknown type falls back to OTHERS.
     */
    public static final String getTypeTitle(int fileType) {
        String titleType;
        switch (fileType) {
            case FileTransportable.TYPE_FILE:
                titleType = "FILE (%d/%d)";
                break;
            case FileTransportable.TYPE_APP:
                titleType = "APP (%d/%d)";
                break;
            case FileTransportable.TYPE_IMAGE:
                titleType = "IMAGE (%d/%d)";
                break;
            case FileTransportable.TYPE_VIDEO:
                titleType = "VIDEO (%d/%d)";
                break;
            case FileTransportable.TYPE_MUSIC:
                titleType = "MUSIC (%d/%d)";
                break;
            default:
                titleType = "OTHERS (%d/%d)";
                break;
        }

        return titleType;
    }
    
    /**
     * Returns null for empty input, bad Base64, or bytes that do not decode to an image, because
     * decode errors are swallowed.
     */
    public static Bitmap getBase64CircleBitmap(String encodedImage){

        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(encodedImage)) {
            try {
                byte[] bitmapArray = Base64.decode(encodedImage, Base64.NO_WRAP);
                Bitmap originPortrait = BitmapFactory.decodeByteArray(
                        bitmapArray, 0,
                        bitmapArray.length);
                if (originPortrait != null) {
                    bitmap = CircleBitmapMaker.getCircleBitmap(originPortrait);
                    // The decoded original can be recycled because getCircleBitmap draws into a
                    // new bitmap.
                    originPortrait.recycle();
                }
            } catch (Exception e) {
            }
        }

        return bitmap;
    }

    /**
     * If already on ssid, returns that network id without reconnecting. Otherwise it calls connect
     * up to retry times, 3 s apart, and returns -1 if all attempts fail, retry is 0 or less, or the
     * thread is interrupted while waiting. It can block for retry times 3 s, so keep it off the
     * main thread.
     */
    public static int connectWithRetry(Context context, String ssid, int retry) {
        // Connected SSIDs are reported wrapped in double quotes, so the plain name is quoted
        // before comparing.
        final String quotedSsid = String.format("\"%s\"", ssid);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED) {
                    String connectedSsid = wifiInfo.getSSID();
                    L.d("connected wifi" + connectedSsid);
                    if (quotedSsid.equals(connectedSsid)) {
                        L.d("connected wifi skip");
                        return wifiInfo.getNetworkId();
                    }
                }
            }
        }

        int networkId = -1;
        for (int i = 0; i < retry; i++) {
            // With retry 2 the order is attempt, sleep, attempt, sleep; the wait also follows the
            // last failed attempt.
            networkId = connect(context, ssid);
            if (networkId != -1) {
                break;
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Cancelled: keep the interrupt and stop retrying.
                Thread.currentThread().interrupt();
                break;
            }
        }

        return networkId;
    }

    /**
     * Adds an open configuration with no key management for ssid. It then searches the configured
     * list and switches to the first match with a valid id, returning that id, or -1 when nothing
     * matches or the list is null.
     */
    public static int connect(Context context, String ssid) {
        L.d("try to connect:" + ssid);
        String quotedSsid = String.format("\"%s\"", ssid);
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        //生成wifi信息
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.SSID = quotedSsid;
        //无密码的无线网络，加密    方式都是WifiConfiguration.KeyMgmt.NONE
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        // The id from addNetwork is only logged; the result comes from the lookup below.
        L.d("networkId:" + wifiManager.addNetwork(wifiConfiguration));

        int networkId = -1;
        List<WifiConfiguration> wifiConfigurationList = wifiManager.getConfiguredNetworks();
        if (wifiConfigurationList != null) {
            for (WifiConfiguration conf : wifiConfigurationList) {
                if (conf.SSID.equals(quotedSsid)) {
                    if (conf.networkId != -1) {
                        wifiManager.disconnect();
                        // Passing true disables the other saved networks so the device does not
                        // move back to one of them.
                        wifiManager.enableNetwork(conf.networkId, true);
                        networkId = conf.networkId;
                        wifiManager.reconnect();
                        break;
                    }
                }
            }
            wifiManager.saveConfiguration();
        } else {
            L.d("configurationList is NULL");
        }

        return networkId;
    }
    
    public static boolean isSwiftWifi(String ssid){
        // Checks only the prefix, without the trailing hyphen that buildHotspotName adds.
        return !TextUtils.isEmpty(ssid) && ssid.startsWith("swift-ap");
    }

    public static String getApName(String ssid) {
        // Reverses buildHotspotName: it removes every "swift-ap-" and Base64-decodes what is left.
        // Malformed Base64 throws IllegalArgumentException, which is not caught here.
        return TextUtils.isEmpty(ssid) ? "unknown" : new String(Base64.decode(ssid.replaceAll("swift-ap-", ""),Base64.NO_WRAP));
    }

    /**
     * Keeps the SSID within 32 characters by trimming the model one character at a time until its
     * Base64 fits in the 23 characters left after the 9-character prefix.
     */
    public static String buildHotspotName(String model) {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        for(int len = model.length(); len > 0; len--) {
            byte[] utf8Bytes = model.substring(0, len).getBytes();
            String base64 = Base64.encodeToString(utf8Bytes, Base64.NO_WRAP);
            // Padded Base64 grows in steps of 4, so at most 20 characters fit, which is 15 bytes:
            // a 20-byte model is cut to 15 bytes and encodes to 20 characters.
            if (9 + base64.length() <= 9 + 23) {
                return "swift-ap-" + base64;
            }
        }
        // Reached only when the model is still empty after the Build.MODEL fallback, since any
        // single character encodes to far fewer than 23 Base64 characters.
        return "swift-ap-" + Base64.encodeToString("easyshare".getBytes(),
                Base64.NO_WRAP);
    }

    public static int getScreenWidth() {
        return GlobalContext.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return GlobalContext.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeightDP() {
        float density = GlobalContext.getAppContext().getResources().getDisplayMetrics().density;
        // Converts pixels to dp, rounded to nearest: 1080 px at density 2.75 gives 392.7, plus
        // 0.5, truncated to 393.
        return (int) (getScreenHeight() / density + 0.5f);
    }

    public static int getScreenWidthDP() {
        float density = GlobalContext.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (getScreenWidth() / density + 0.5f);
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) GlobalContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True for any connected active network, not only Wi-Fi; null means there is no active
        // network.
        return ni != null && ni.isConnected();
    }

    /**
     * Tries the Play Store app first. If starting it throws, for example when that package is
     * absent, it retries with any app that handles market links, and only prints a second failure.
     */
    public static void gotoGooglePlay() {
        try {
            gotoPlay("com.android.vending");
        } catch (Exception e) {
            try {
                gotoPlay(null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private static void gotoPlay(String packageName) {
        String pack = GlobalContext.getAppContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + pack));
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getAppContext().startActivity(intent);
    }

    /**
     * Returns null when the lookup throws, so callers must check the result.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }
}
