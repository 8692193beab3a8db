package com.nordelor.filetransfer.modules.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opens the start screen and finishes at once, so it never stays in the back stack.
 */
public class HideIconActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this,FileTransferEntryActivity.class);
        startActivity(intent);
        finish();
    }
}
