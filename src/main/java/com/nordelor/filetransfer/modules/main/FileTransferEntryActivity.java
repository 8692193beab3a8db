/*
 * Home screen that fills the shared user defaults with this device's identity and opens the send,
 * receive, self-send, history and settings screens from click handlers, and it can also show a
 * gift ad. When the usage-stats dialog may be shown, it starts a permission watchdog with this
 * activity as its listener. Once permission is granted, the watchdog is stopped and this activity
 * is brought back to the front. onDestroy stops the watchdog and removes its listener either way.
 */
package com.nordelor.filetransfer.modules.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.core.common.UserDefault;
import com.nordelor.filetransfer.modules.app.AppLoad;
import com.nordelor.filetransfer.modules.exchange.FileReceiveActivity;
import com.nordelor.filetransfer.modules.history.HistoryActivity;
import com.nordelor.filetransfer.modules.sendself.SendSelfActivity;
import com.nordelor.filetransfer.utils.GlobalContext;
import com.nordelor.filetransfer.utils.Preference;
import com.nordelor.filetransfer.utils.Utils;
import com.nordelor.filetransfer.widget.UserStatsDialog;
import com.lorratec.lock.init.ScreenLock;

public class FileTransferEntryActivity extends FileTransferBaseActivity implements GetPermissionWatchDog.PermissionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_file_transfer_entry);
        initUserDefault();
        AppLoad.getInstance(this).init();
        ((TextView) this.findViewById(R.id.title)).setText(String.format(getString(R.string.solid_apps_just_picked), getString(R.string.app_name)));
        startUser();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).stop();
        GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).removeWatchdogEventListener();
    }

    /**
     * The name is the manufacturer and the model joined by a dash, for example Maker-Model1, and
     * the hotspot name is built from it. The portrait falls back to 0 when no value was stored.
     * This runs before the rest of onCreate, so later steps see these values.
     */
    private void initUserDefault() {
        UserDefault userDefault = UserDefault.get();
        userDefault.setContext(this.getApplicationContext());
        userDefault.name = Build.MANUFACTURER+"-"+Build.MODEL;
        userDefault.hotspotName = Utils.buildHotspotName(userDefault.name);
        userDefault.context = this.getApplicationContext();
        userDefault.portrait = Preference.getInt("default_portrait" , 0);
    }

    /**
     * These public methods take a View so they can serve as button click handlers set in the
     * layout, and each one just starts its screen.
     */
    public void onSendSelf(View view) {
        Intent intent = new Intent(this, SendSelfActivity.class);
        startActivity(intent);
    }

    public void onReceiveFile(View view) {
        Intent intent = new Intent(this, FileReceiveActivity.class);
        startActivity(intent);
    }

    public void onSendFile(View view) {
        Intent intent = new Intent(this, FileTransferMainActivity.class);
        startActivity(intent);
    }

    public void onCheckHistory(View view) {
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }


    public void onClickGift(View v) {
        ScreenLock.getInstance().showGiftAd("gift_slots", ContextCompat.getColor(GlobalContext.getAppContext(), R.color.colorPrimary), 5000L);
    }

    public void onClickSettings(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    private void startUser() {
      // The watchdog and the dialog start only when UserStatsDialog.canShow allows it.
      if (UserStatsDialog.canShow(this)) {
          // 获取使用权限
          GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).addWatchdogEventListener(this);
          GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).start();

          // 显示 加强使用
          new UserStatsDialog(this).show();
      }
    }

    @Override
    public void onPermissionGranted(int type) {
        // Stopping the watchdog and removing the listener sit in a try block so that any exception
        // is ignored and the activity is still brought forward.
        try {
            GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).stop();
            GetPermissionWatchDog.getInstance(GlobalContext.getAppContext()).removeWatchdogEventListener();
        } catch (Exception e) {

        }

        Intent i = new Intent(GlobalContext.getAppContext(), FileTransferEntryActivity.class);
        // REORDER_TO_FRONT brings a running instance of this activity to the top of its task
        // instead of stacking a new one.
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }
}
