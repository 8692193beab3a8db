package com.nordelor.filetransfer.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.nordelor.filetransfer.model.FileTransportableObject;
import com.nordelor.filetransfer.modules.main.FileTransferMainActivity;

/**
 * A chooser tab of FileTransferMainActivity. Its selection is handed to the activity, which keeps
 * the list of objects to send.
 */
public abstract class FileChooserBaseFragment extends Fragment {

    /**
     * Only valid while attached to a FileTransferMainActivity. Under another activity the cast
     * throws, and when detached getActivity() is null.
     */
    protected void addFileTransportableObject(FileTransportableObject object) {
        ((FileTransferMainActivity) getActivity()).addFileTransportableObject(object);
    }

    /**
     * The removal goes to the activity, which owns the list. The same attachment rule as adding
     * applies.
     */
    public void removeFileTransportableObject(FileTransportableObject object) {
        ((FileTransferMainActivity) getActivity()).removeFileTransportableObject(object);
    }

    /**
     * Called after an object of this tab was removed elsewhere (the selected-files dialog).
     */
    public void nofityFileTransportableObjectRemoved(FileTransportableObject object) {
    }

    /**
     * The host passes each key here first; true consumes it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // By default a tab consumes no key, so the host handles it.
        return false;
    }
}
