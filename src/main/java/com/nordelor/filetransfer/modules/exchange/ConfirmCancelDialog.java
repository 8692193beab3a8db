/*
 * Asks the user whether to stop a transfer that is still running. The stop button finishes the
 * hosting activity. The continue button has no listener, so it only dismisses the dialog and the
 * transfer goes on.
 */
package com.nordelor.filetransfer.modules.exchange;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.nordelor.filetransfer.R;

public class ConfirmCancelDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        return builder.setTitle(R.string.confirm_cancel_title).setMessage(R.string.confirm_cancel_message).setNegativeButton
                (R.string.confirm_cancel_continue, null).setPositiveButton(R.string.confirm_cancel_stop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the whole host activity, not just the dialog; on the receive screen this
                // leads to onDestroy, which stops the receiver service.
                getActivity().finish();
            }
        }).create();
    }
}
