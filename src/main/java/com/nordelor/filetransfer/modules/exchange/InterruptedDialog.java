package com.nordelor.filetransfer.modules.exchange;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.nordelor.filetransfer.R;

/**
 * Tells that the other device went away during the transfer. OK leaves the transfer screen.
 */
public class InterruptedDialog extends DialogFragment {
    /**
     * Built on each onCreateDialog, so the fragment recreates it after a configuration change.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext()).setTitle(R.string.transfer_interrupted_title)
                .setMessage(R.string.transfer_interrupted_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishes the host activity, which ends the transfer screen, not just the
                        // dialog.
                        getActivity().finish();
                    }
                }).create();
    }
}
