/*
 * Scans for peer devices over Wi-Fi, shows each result in a RandomChildView, and hands the picked
 * device's SSID and BSSID back to the caller as the activity result. scanRemoteDevice stops a
 * running hotspot, arms a 12-second timeout on mHandler and starts the client scan. Its discovery
 * listener cancels or re-arms that timeout as results appear or vanish. When the timeout fires
 * with no device shown, showRetryView stops the scan and swaps the radar for a retry button, whose
 * click restores the radar and scans again. onDestroy removes the pending timeout and stops the
 * scan.
 */
package com.nordelor.filetransfer.modules.main;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.wifi.WifiClientManager;
import com.nordelor.filetransfer.core.wifi.WifiHostManager;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.widget.RandomChildView;
import com.nordelor.filetransfer.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearchActivity extends FileTransferBaseActivity implements RandomChildView.OnRandomViewClickListener {

    RandomChildView mRandomChildView;

    TextView mRetryBtn;

    ImageView mDotImage;

    TextView mHintText;

    WaveView mWaveView;

    ImageView mScanImage;

    TextView mFailView;

    /**
     * The timeout must be posted and removed on this same handler. It is created in onCreate
     * before the first scanRemoteDevice call, which posts to it.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_search);

        // 初始化
        mHandler = new Handler();

        mRandomChildView = (RandomChildView) findViewById(R.id.random);
        mRandomChildView.setOnRandomViewClickListener(this);

        mRetryBtn = (TextView) findViewById(R.id.btn_retry);

        mHintText = (TextView) findViewById(R.id.hint_text);

        mDotImage = (ImageView) findViewById(R.id.cursor);

        mWaveView = (WaveView) findViewById(R.id.wave);

        mScanImage = (ImageView) findViewById(R.id.scan_image);

        mFailView = (TextView) findViewById(R.id.fail_txt);

        // 默认显示
        mRandomChildView.setVisibility(View.VISIBLE);

        // 重新扫描点击
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses each visibility change that showRetryView made, then restarts the wave
                // and radar animations before starting a new scan.
                mRetryBtn.setVisibility(View.GONE);
                mHintText.setVisibility(View.VISIBLE);
                mDotImage.setVisibility(View.VISIBLE);
                mWaveView.reset();
                mWaveView.startAnimate();

                mRandomChildView.setVisibility(View.VISIBLE);
                mScanImage.setVisibility(View.VISIBLE);
                mFailView.setVisibility(View.GONE);

                Animation radarScan = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.radar_scan);

                mScanImage.startAnimation(radarScan);
                scanRemoteDevice();
            }
        });

        // The first scan starts at once, while the radar animation below starts 200 ms later.
        scanRemoteDevice();

        // 延迟雷达
        mWaveView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageView scanImage = (ImageView) findViewById(R.id.scan_image);
                scanImage.setVisibility(View.VISIBLE);
                Animation radarScan = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.radar_scan);
                scanImage.startAnimation(radarScan);
                mWaveView.startAnimate();
            }
        }, 200);

        mFailView.setText(String.format(getString(R.string.no_device_found), getString(R.string.app_name)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending timeout keeps showRetryView from running against views after the
        // activity is destroyed.
        mHandler.removeCallbacks(mRetryScanRunnable);
        WifiClientManager.get(getApplicationContext()).stopScan();
    }

    private void scanRemoteDevice() {
        WifiHostManager hostManager = WifiHostManager.get(this);
        if (hostManager.isApOn(this)) {
            L.d("WifiManagerTest", "Ap is On, stop it");
            hostManager.stopHotspot();
        }

        // 尝试上12秒后没有dev连上,尝试失败,并点亮重试
        mHandler.postDelayed(mRetryScanRunnable, 12000);

        // 主动开启搜索
        WifiClientManager clientManager = WifiClientManager.get(getApplicationContext());
        // Each call installs a new listener. isRemove records that a non-empty result cancelled
        // the timeout, so the timeout is re-armed once when results later drop to zero, not on
        // every empty result.
        clientManager.setOnPairDeviceDiscoveryListener(new WifiClientManager.OnPairDeviceDiscoveryListener() {
            public boolean isRemove = false;

            @Override
            public void onDeviceDiscovery(List<ScanResult> results) {
                if (results.size() != 0) {
                    mHandler.removeCallbacks(mRetryScanRunnable);
                    isRemove = true;
                }

                if (isRemove && results.size() == 0) {
                    // 尝试上12秒后没有dev连上,尝试失败,并点亮重试
                    mHandler.postDelayed(mRetryScanRunnable, 12000);
                    isRemove = false;
                }
                // Every callback rebuilds the whole list from each result's SSID and BSSID, so the
                // view shows only the latest scan.
                ArrayList<RandomChildView.DeviceEntity> list = new ArrayList<>();
                for (ScanResult result : results) {
                    list.add(new RandomChildView.DeviceEntity(result.SSID, result.BSSID));
                }
                mRandomChildView.setDevices(list);
            }
        });

        clientManager.startScan();
    }

    // 如果12秒后没有device连接到dev，失败
    Runnable mRetryScanRunnable = new Runnable() {
        @Override
        public void run() {
            // The retry screen appears only if no device is on screen when the 12 seconds run out;
            // otherwise this run does nothing.
            if (mRandomChildView != null && mRandomChildView.getDeviceCount() == 0) {
                showRetryView();
            }
        }
    };

    @Override
    public void onClick(View v, RandomChildView.DeviceEntity device) {
        Intent intent = new Intent();
        intent.putExtra("ssid", device.name);
        intent.putExtra("bsid", device.id);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onActionBackClick(View v) {
        // Back returns RESULT_CANCELED with an empty intent, so the caller can tell a cancel from
        // a pick.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void showRetryView() {
        // The scan is stopped before the radar is hidden. The retry button's handler starts a new
        // one.
        WifiClientManager.get(getApplicationContext()).stopScan();
        // 默认隐藏
        mRandomChildView.setVisibility(View.GONE);

        mRetryBtn.setVisibility(View.VISIBLE);
        mHintText.setVisibility(View.GONE);
        mDotImage.setVisibility(View.GONE);
        mWaveView.stopWave();

        mScanImage.setVisibility(View.INVISIBLE);
        // Clearing the animation as well as hiding the view stops the rotating scan image. The
        // retry handler loads and starts a fresh one.
        mScanImage.setAnimation(null);
        mFailView.setVisibility(View.VISIBLE);
    }
}
