package com.lorratec.lock.util;

import android.app.KeyguardManager;
import android.content.Context;

import com.lorratec.lock.init.ScreenLock;

public class SystemLockUtils {

    /**
     * Whether the device has a secure system lock (PIN, pattern or password).
     */
    public static boolean isHaveSystemLock() {
        KeyguardManager keyguardManager = (KeyguardManager) ScreenLock.getCtx().getSystemService(Context.KEYGUARD_SERVICE);
        // Also true while the SIM card is locked; a swipe-only lock gives false.
        return keyguardManager.isKeyguardSecure();
    }
}
