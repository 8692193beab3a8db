package com.lorratec.lock.util;

/**
 * The lock-screen SDK's settings (set through ScreenLock's chained setters) and its constants.
 */
public class Constant {
    /** Logs through ScreenLockLog when set. */
    public static boolean DEBUG = false;
    /**
     * Static fields: they last only as long as the process.
     */
    public static String lockName;
    public static String token;
    public static String pubid;
    public static boolean isHaveSlot;
    public static boolean isHaveLockGif;
    /** The module id of the lock config on the config server. */
    public static String moduleId = "lock";
    /** When set, the server's config is only logged and the bundled default config applies. */
    public static boolean FUNCTION_DEBUG = false;

    /** Page types: each is one digit of the config's screen_show_type. */
    public static final int SCREEN_TYPE_NEWS = 1;
    /**
     * Each value must stay one digit, since screen_show_type holds one digit per show.
     */
    public static final int SCREEN_TYPE_AD = 2;
    public static final int SCREEN_TYPE_GIRL = 3;
    public static final int SCREEN_TYPE_GIF = 4;
    public static final int SCREEN_TYPE_SLOTS = 5;
    public static final int SCREEN_TYPE_H5_GAME = 6;

    /** Preference key of the lock gif's index. */
    public static final String lockGifIndex = "lockGifIndex";

    /** Event ids sent to the ReportListener. */
    public static final String lock_clean_page_show = "lock_clean_page_show";
    /**
     * The event id is the string itself; renaming it changes what the ReportListener receives.
     */
    public static final String no_ad_show = "no_ad_show";
    public static final String show_lock_clean = "show_lock_clean";
    public static final String show_sdk_ad_after_delay_time = "show_sdk_ad_after_delay_time";
}
