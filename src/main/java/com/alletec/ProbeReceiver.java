/*
 * Listens for broadcasts and passes only connectivity-change actions to ProbeService, along with
 * the receiving context.
 */
package com.alletec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProbeReceiver extends BroadcastReceiver {

    private static final Logger log = LoggerFactory.getLogger(ProbeReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        log.debug("onReceive intent:" + intent);
        // A null intent gives a null action, which equals() rejects, so nothing is forwarded.
        String action = intent != null ? intent.getAction() : null;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ProbeService.onConnectivityChange(context);
        }
    }
}
