package com.nordelor.filetransfer.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Common superclass of the app's screens.
 */
public class FileTransferBaseActivity extends AppCompatActivity {
}
