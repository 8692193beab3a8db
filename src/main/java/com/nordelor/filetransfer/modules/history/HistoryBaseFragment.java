package com.nordelor.filetransfer.modules.history;

import android.support.v4.app.Fragment;

/**
 * The activity casts each page to this type to call cleanupAll.
 */
public class HistoryBaseFragment extends Fragment{

    // Does nothing by default; subclasses clear their own history.
    protected void cleanupAll() {

    }
}
