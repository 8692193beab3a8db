package com.lorratec.callend.bean;

/**
 * The call-end config response (Gson): status "success", "unchanged" or "failure", its version
 * and data.
 */
public class Config {
    public String status;
    public String version;
    public Data data;

    public static class Data {
        public boolean function_open;
        /** Minutes between two after-call screens. */
        public int time_interval;
        /** After-call screens a day. */
        public int daily_limit;
        public boolean is_show_inapp_switch;
        public boolean is_show_name;
        public boolean is_show_close;
    }
}
