package com.lorratec.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String formatDateTime(long time) {
        // SimpleDateFormat isn't thread-safe, so each call makes its own. The output is in the
        // default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * Whether the time of day of the date falls in one of the periods, written "HH:mm-HH:mm" and
     * joined by "|" (e.g. "08:00-12:00|22:00-02:00"; a period whose end is before its start runs
     * past midnight). The end is excluded. A malformed period matches nothing.
     */
    public static boolean checkInPeriods(Date date, String periods) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Minutes since midnight, e.g. 22:30 is 1350.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        for (String period : periods.split("\\|")) {
            String[] range = period.trim().split("-");
            if (range.length != 2) {
                continue;
            }
            int start = toMinute(range[0]);
            int end = toMinute(range[1]);
            if (start < 0 || end < 0) {
                continue;
            }
            // E.g. "22:00-02:00": start 1320 > end 120, so 23:00 (1380) and 01:00 (60) match but
            // 02:00 does not. Equal start and end match nothing.
            boolean in = start <= end ? minute >= start && minute < end : minute >= start || minute < end;
            if (in) {
                return true;
            }
        }
        return false;
    }

    private static int toMinute(String time) {
        String[] parts = time.trim().split(":");
        try {
            // A missing minute part counts as 0, so "8-12" reads as 08:00-12:00. Values aren't
            // range-checked: "25:00" gives 1500. An empty hour gives -1.
            return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
