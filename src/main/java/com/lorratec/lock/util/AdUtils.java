package com.lorratec.lock.util;

import com.lorratec.lock.logic.LogicSettingMgr;

public class AdUtils {

    /**
     * The lock SDK's pages show ads unless the user is a VIP.
     */
    public static boolean isCanShowAd() {
        // Reads the stored VIP flag on each call, so a change applies at once.
        return !LogicSettingMgr.getInstance().getIsVip();
    }
}
