package com.lorratec.lock.bean;

/**
 * The lock config response (Gson): status "success", "unchanged" or "failure", its version and
 * data.
 */
public class Config {
    public String status;
    public String version;
    /**
     * Gson leaves absent fields at their defaults: null for objects, false for booleans, 0 for
     * ints.
     */
    public Data data;

    public static class Data {
        public LockConfig lockConfig;
        public CleanConfig cleanConfig;
        public WifiConfig wifiConfig;
    }

    /**
     * Field names are the JSON keys as sent; renaming one makes Gson leave it at its default.
     */
    public static class LockConfig {
        /** One page type digit (Constant.SCREEN_TYPE_*) a show, in turn. */
        public String screen_show_type;
        /** One lock type digit (1 or 2) a show, in turn. */
        public String lock_type;
        public boolean is_show_inapp_switch;
        public boolean is_show_name;
        public boolean is_show_close;
    }

    public static class CleanConfig {
        public boolean is_show_inapp_switch;
        public boolean is_show_name;
        public boolean is_show_close;
        /** Seconds the clean page shows. */
        public int display_time;
    }

    public static class WifiConfig {
        public boolean is_show_inapp_switch;
        public boolean is_show_name;
        public boolean is_show_close;
    }
}
