package com.lorratec.lock.view;

import com.lorratec.lock.logic.LogicSettingMgr;

/**
 * The lock screen's state that the SDK asks about: whether the lock screen is on, which page the
 * user left it for (the jump flags), and its current type (1 or 2).
 */
public class LockView {
    /**
     * Static and starts at 2; other code sets it.
     */
    public static int CURRENT_LOCK_TYPE = 2;

    private static LockView instance;

    /**
     * Nothing in this class resets these flags; whoever sets one must clear it.
     */
    public boolean isJumpClean;
    public boolean isJumpGirls;
    public boolean isJumpNews;
    public boolean isJumpAD;
    public boolean isJumpVideo;
    public boolean isJumpVideoAd;
    public boolean isJumpGif;
    public boolean isJumpH5;

    private LockView() {
    }

    public static LockView getInstance() {
        if (instance == null) {
            instance = new LockView();
        }
        return instance;
    }

    /**
     * Whether the lock screen is switched on.
     */
    public boolean isHaveLock() {
        // Read fresh from the settings on every call.
        return LogicSettingMgr.getInstance().getIsUsingLock();
    }
}
