/*
 * Builds the screen for sharing this app with others in three ways: a grid of share channels,
 * Bluetooth sending of the installed APK, and a link to the Wi-Fi screen. initData fills
 * mInviteFriendItems before the adapter and click listener read it. Each grid item's type picks
 * the SendIntentHelper target and also becomes the channel number inside the store link that
 * getSendObject builds. The Bluetooth path either asks the system to turn the adapter on, and
 * waits for the answer in onActivityResult, or calls sendSelfWithBluetooth at once. That method
 * hands the APK to a Bluetooth share activity. Labels come from getStringValue, which looks up
 * string resources by name and falls back to fixed English text.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;
import com.nordelor.filetransfer.utils.L;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SendSelfActivity extends FileTransferBaseActivity {

    private final String TAG = getClass().getSimpleName();

    private LinearLayout mContentLinearLayout;
    private GridView mGridView;
    private TextView mMoreView;
    private TextView mBluetoothTextView;
    private TextView mWifiTextView;
    private InviteFriendAdapter inviteFriendAdapter;
    /**
     * Shared by the adapter and the click listener, which indexes it by grid position; it may end
     * with blank padding items of type -1.
     */
    private List<InviteFriendItem> mInviteFriendItems;
    private SendIntentHelper sendIntentHelper;

    /**
     * The two request codes let onActivityResult tell the Bluetooth-enable answer apart from the
     * result of the Bluetooth send.
     */
    private final int REQUEST_CODE_ENABLE_BLUETOOTH = 0;
    private final int REQUEST_CODE_SEND_FILE        = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_self);

        findViewById(R.id.backToolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mContentLinearLayout = (LinearLayout) findViewById(R.id.contentLinearLayout);
        mGridView = (GridView) findViewById(R.id.inviteFriendGridView);

        // Must run before the adapter is built, because the adapter and the click listener both
        // use the list it creates.
        initData();
        sendIntentHelper = new SendIntentHelper(this);
        inviteFriendAdapter = new InviteFriendAdapter(this, mInviteFriendItems);
        mGridView.setAdapter(inviteFriendAdapter);
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the listed types act, so the blank padding cells (type -1) do nothing when
                // tapped.
                switch (mInviteFriendItems.get(position).getType()) {
                    case 0:
                        // The same number passed here is written into the link's referrer as
                        // sw_invite_channel, so each channel shares a distinct link.
                        SendObject sendObjectMail = getSendObject(0);
                        sendIntentHelper.send(SendIntentHelper.SendApp.MAIL, sendObjectMail);
                        break;
                    case 1:
                        SendObject sendObjectSMS = getSendObject(1);
                        sendIntentHelper.send(SendIntentHelper.SendApp.SMS, sendObjectSMS);
                        break;
                    case 3:
                        SendObject sendObjectFacebook = getSendObject(3);
                        sendIntentHelper.send(SendIntentHelper.SendApp.FACEBOOK, sendObjectFacebook);
                        break;
                    case 4:
                        SendObject sendObjectTwitter = getSendObject(4);
                        sendIntentHelper.send(SendIntentHelper.SendApp.TWITTER, sendObjectTwitter);
                        break;
                    case 5:
                        SendObject sendObjectGoogle = getSendObject(5);
                        sendIntentHelper.send(SendIntentHelper.SendApp.GOOGLEPULS, sendObjectGoogle);
                        break;
                    case 6:
                        SendObject sendObjectFacebookMessenger = getSendObject(6);
                        sendIntentHelper.send(SendIntentHelper.SendApp.MESSENGER, sendObjectFacebookMessenger);
                        break;
                    case 7:
                        SendObject sendObjectWhatsapp = getSendObject(7);
                        sendIntentHelper.send(SendIntentHelper.SendApp.WHATSAPP, sendObjectWhatsapp);
                        break;
                }
            }
        });

        mMoreView = (TextView) findViewById(R.id.moreTextView);
        mBluetoothTextView = (TextView) findViewById(R.id.bluetoothTextView);
        mWifiTextView = (TextView) findViewById(R.id.wifiTextView);

        mBluetoothTextView.setText(getStringValue(this, "bluetooth", "Bluetooth"));
        mWifiTextView.setText(getStringValue(this, "tab_wifi", "Wifi"));

        mMoreView.setText(getStringValue(this,"more","More"));
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Channel -1 marks the generic "More" share, which goes through sendDefault
                // instead of a specific app.
                SendObject sendObject = getSendObject(-1);
                sendIntentHelper.sendDefault(sendObject);
            }
        });

        TextView tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        tipsTextView.setText(String.format(getString(R.string.send_self_behind_tips), getString(R.string.app_name)));
    }

    /**
     * Email and Messages are always added; each social item is added only when its package is
     * found on the device, in the order shown.
     */
    private void initData() {
        mInviteFriendItems = new ArrayList<InviteFriendItem>();

        mInviteFriendItems.add(new InviteFriendItem(0, R.drawable.v3_friend_invite_mail, getStringValue(this, "mail", "Email")));
        mInviteFriendItems.add(new InviteFriendItem(1, R.drawable.v3_friend_invite_sms, getStringValue(this, "message", "Messages")));

        if (checkApkExist(this, "com.facebook.katana")) {
            mInviteFriendItems.add(new InviteFriendItem(3, R.drawable.v3_friend_invite_facebook, "Facebook"));
        }
        if (checkApkExist(this, "com.whatsapp")) {
            mInviteFriendItems.add(new InviteFriendItem(7, R.drawable.v3_friend_invite_whatsapp, "WhatsApp"));
        }
        if (checkApkExist(this, "com.twitter.android")) {
            mInviteFriendItems.add(new InviteFriendItem(4, R.drawable.v3_friend_invite_twitter, "Twitter"));
        }
        if (checkApkExist(this, "com.google.android.apps.plus")) {
            mInviteFriendItems.add(new InviteFriendItem(5, R.drawable.v3_friend_invite_google, "Google+"));
        }
        if (checkApkExist(this, "com.facebook.orca")) {
            mInviteFriendItems.add(new InviteFriendItem(6, R.drawable.v3_friend_invite_fb_messenger, "Messenger"));
        }

        // Fill blank objects
        if (mInviteFriendItems.size() % 3 == 2) {
            // Pads the list to a multiple of three so the last grid row is full; for example, five
            // items leave remainder 2, so one blank is added, giving 6.
            mInviteFriendItems.add(new InviteFriendItem(-1, 0, ""));
        } else if (mInviteFriendItems.size() % 3 == 1) {
            // Remainder 1 needs two blanks; for example, Email, Messages, WhatsApp and Twitter
            // give 4 items, so 2 blanks are added, giving 6.
            mInviteFriendItems.add(new InviteFriendItem(-1, 0, ""));
            mInviteFriendItems.add(new InviteFriendItem(-1, 0, ""));
        }
    }

    /**
     * Entry point for the Bluetooth option; the sending itself is done by enableBluetooth.
     */
    public void onSendSelfWithBluetooth(View view) {
        enableBluetooth();
    }

    /**
     * Opens the screen that serves the APK over a local Wi-Fi hotspot.
     */
    public void onSendSelfWithWiFi(View view) {
        startActivity(new Intent(SendSelfActivity.this, SendSelfWithWiFiActivity.class));
    }

    /**
     * Builds a Play Store link for this package with a URL-encoded referrer; for type 3 the
     * referrer is sw_inviter%3D-1%26sw_invite_channel%3D3. The subject is always empty, and the
     * text comes from the invite_frientd_tips string resource, or is empty when that resource is
     * missing.
     */
    public SendObject getSendObject(int type){
        SendObject sendObject = new SendObject();
        String packageName = getPackageName();
        StringBuilder linkUri = new StringBuilder("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=");
        try {
            linkUri.append(URLEncoder.encode("sw_inviter=-1&sw_invite_channel=" + type, "UTF-8"));
            sendObject.linkUri = linkUri.toString();
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so in practice this branch is not reached; if it were,
            // the link would be empty.
            sendObject.linkUri = "";
            e.printStackTrace();
        }

        sendObject.subject = "";
        sendObject.text = getStringValue(this,"invite_frientd_tips","");
        return sendObject;
    }

    /**
     * There are three outcomes: with no adapter, a toast is shown; with the adapter off, the
     * system is asked to enable it; with the adapter on, the APK is sent right away.
     */
    private void enableBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.device_not_support_bluetooth, Toast.LENGTH_LONG).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back to onActivityResult with code 0, and the APK is sent
            // only if the answer is RESULT_OK.
            startActivityForResult(enableIntent, REQUEST_CODE_ENABLE_BLUETOOTH);
        } else {
            sendSelfWithBluetooth();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d(TAG + " onActivityResult ");

        // If the user refuses or cancels, nothing happens and the user stays on this screen.
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
           if (resultCode == Activity.RESULT_OK) {
               sendSelfWithBluetooth();
           }
        } else if (requestCode == REQUEST_CODE_SEND_FILE) {
            // The toast shows only when the Bluetooth share activity reports RESULT_OK; other
            // results are ignored.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, R.string.send_self_ok, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the installed APK, found at sourceDir, as EXTRA_STREAM with a file URI. The method
     * asks which activities handle ACTION_SEND and keeps only those whose process name contains
     * "bluetooth". It prefers com.android.bluetooth, then com.mediatek.bluetooth, then any
     * remaining match.
     */
    private void sendSelfWithBluetooth() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String selfFilePath = getApplicationInfo().sourceDir;
            Uri uri = Uri.fromFile(new File(selfFilePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The wildcard type lets every ACTION_SEND handler match, so the Bluetooth handler
            // appears among the results.
            intent.setType("*/*");

            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,0);

            Map<String,ActivityInfo> activityInfoMap = new HashMap<String, ActivityInfo>();
            for (ResolveInfo resolveInfo : resolveInfos) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo.applicationInfo.processName.contains("bluetooth")) {
                    // The map is keyed by process name, so a later activity in the same process
                    // replaces an earlier one.
                    activityInfoMap.put(activityInfo.applicationInfo.processName,activityInfo);
                }
            }

            ActivityInfo targetActivityInfo = activityInfoMap.get("com.android.bluetooth");
            if (targetActivityInfo == null) {
                targetActivityInfo = activityInfoMap.get("com.mediatek.bluetooth");
            }

            if (targetActivityInfo == null) {
                Set<Map.Entry<String,ActivityInfo>> entrySet = activityInfoMap.entrySet();
                for (Map.Entry<String,ActivityInfo> entry : entrySet) {
                    // HashMap iteration order is unspecified, so which fallback activity is chosen
                    // cannot be predicted.
                    targetActivityInfo = entry.getValue();
                    break;
                }
            }

            // If no Bluetooth handler is found, no activity starts and no message is shown.
            if (targetActivityInfo != null) {
                ComponentName comp = new ComponentName(targetActivityInfo.packageName, targetActivityInfo.name);
                intent.setComponent(comp);
                startActivityForResult(intent, REQUEST_CODE_SEND_FILE);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is reported to the user as missing
            // Bluetooth support.
            e.printStackTrace();
            Toast.makeText(this, R.string.device_not_support_bluetooth, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when the package manager knows the package; the GET_UNINSTALLED_PACKAGES flag
     * also counts packages that were removed but kept their data. A null or empty name returns
     * false.
     */
    private boolean checkApkExist(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Resolves a string resource by name in this app's package. getIdentifier returns 0 when the
     * name is missing, so defaultResult is kept; any exception also leaves the default in place.
     */
    private static String getStringValue(Context context, String id, String defaultResult) {
        String result = defaultResult;
        try {
            int resID = context.getResources().getIdentifier(id, "string", context.getPackageName());
            if (resID > 0)
                result = context.getString(resID);
        } catch (Exception e) {
        }
        return result;
    }
}
