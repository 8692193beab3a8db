/*
 * Screen that makes sure Bluetooth is available and turned on: with no adapter it shows a toast
 * and closes, and with the adapter off it asks the system to enable it using request code 1. If
 * the user cancels that request, onActivityResult closes the screen. The click handler opens
 * SendSelfActivity.
 */
package com.nordelor.filetransfer.modules.sendself;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.base.FileTransferBaseActivity;

public class SendSelfWithBluetoothActivity extends FileTransferBaseActivity {

    private final String TAG = getClass().getSimpleName();

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_self_with_wifi);

        mTextView = (TextView) findViewById(R.id.tips);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.device_not_support_bluetooth, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(enableIntent, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public void onSendSelfWithBluetooth(View view) {
        startActivity(new Intent(SendSelfWithBluetoothActivity.this, SendSelfActivity.class));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Only a cancel closes the screen; RESULT_OK and any other result leave it open.
            if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }
}
