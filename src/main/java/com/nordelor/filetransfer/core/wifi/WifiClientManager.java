/*
 * Acts as a process-wide singleton that scans for nearby Wi-Fi networks and joins one by name.
 * startScan turns Wi-Fi on if needed, registers a receiver for scan-result broadcasts and then
 * triggers a new scan every 2000 ms through a Handler. Each result broadcast is filtered with
 * Utils.isSwiftWifi and the matches go to the discovery listener. stopScan cancels the loop and
 * unregisters the receiver, and connect hands the join to Utils.connectWithRetry.
 */
package com.nordelor.filetransfer.core.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WifiClientManager {

    private static WifiClientManager INSTANCE;

    /**
     * Synchronized so concurrent first calls build one instance; the context from that first call
     * is kept and later ones are ignored.
     */
    public static synchronized WifiClientManager get(Context context) {
        if (INSTANCE == null)
            INSTANCE = new WifiClientManager(context);
        return INSTANCE;
    }


    public interface OnPairDeviceDiscoveryListener {
        /**
         * Receives only the networks that passed the Utils.isSwiftWifi filter; the list can be
         * empty when none match.
         */
        void onDeviceDiscovery(List<ScanResult> results);
    }
    private Context mContext;
    private WifiManager mWifiManager;


    /**
     * Guards startScan so repeated calls neither register the receiver twice nor start a second
     * scan loop.
     */
    private boolean mIsStartScan; //是否开始扫描过
    /**
     * A no-argument Handler binds to the looper of the thread that first calls get, so that thread
     * must have one.
     */
    private Handler mHandler;
    private OnPairDeviceDiscoveryListener mOnPairDeviceDiscoveryListener;
    private Runnable mManualScanResultGetRunnable = new Runnable() {
        @Override
        public void run() {
            mWifiManager.startScan();
            // Re-posting itself keeps a scan firing every 2000 ms until stopScan removes the
            // pending callback.
            mHandler.postDelayed(this, 2000);
        }
    };

    private BroadcastReceiver mScanResultAvailableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d("scan result");
            L.d("action:" + intent.getAction());
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> results = mWifiManager.getScanResults();


                //返回类型为ScanResult
                if (results != null && results.size() != 0) {
                    L.d("scan count:" + results.size());
                    List<ScanResult> swifts = new ArrayList<>();
                    for (ScanResult result : results) {
                        L.d("result:" + result.SSID);
                        if (Utils.isSwiftWifi(result.SSID)) {
                            swifts.add(result);
                        }
                    }
                    // Without a listener the filtered results are discarded.
                    if (mOnPairDeviceDiscoveryListener != null)
                        mOnPairDeviceDiscoveryListener.onDeviceDiscovery(swifts);
                }
            }
        }
    };

    private WifiClientManager(Context context) {
        this.mContext = context;
        this.mHandler = new Handler();
        this.mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void startScan() {
        if (!mIsStartScan) {
            if (!mWifiManager.isWifiEnabled())
                mWifiManager.setWifiEnabled(true);

            mContext.registerReceiver(mScanResultAvailableReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            // The first scan starts at once, and the periodic loop begins 2000 ms later.
            mWifiManager.startScan();
            mIsStartScan = true;
            L.d("start scan");
            // keep triggering scans periodically
            mHandler.postDelayed(mManualScanResultGetRunnable, 2000);
        }
    }

    public void stopScan() {
        mIsStartScan = false;
        mHandler.removeCallbacks(mManualScanResultGetRunnable);
        if (mContext != null) {
            // unregisterReceiver throws when the receiver is not registered, for example when
            // stopScan runs without a prior startScan; swallowing it lets stopScan be called
            // repeatedly.
            try {
                mContext.unregisterReceiver(mScanResultAvailableReceiver);
            } catch (Exception e) {
            }
        }
    }

    public boolean connect(String ssid) {
        // Up to 3 attempts; the returned true does not reflect whether joining succeeded.
        Utils.connectWithRetry(mContext, ssid, 3);
        return true;
    }


    public void setOnPairDeviceDiscoveryListener(OnPairDeviceDiscoveryListener onPairDeviceDiscoveryListener) {
        this.mOnPairDeviceDiscoveryListener = onPairDeviceDiscoveryListener;
    }
}
