/*
 * Formats dates for display. The format overloads turn a Date, a Calendar, epoch milliseconds or a
 * date string into text with a SimpleDateFormat pattern. getTimeDiff, getTime and getDate turn a
 * past moment into relative labels (seconds, minutes, hours or days ago, today, yesterday) by
 * comparing it with the current clock. The string-based methods parse "yyyy-MM-dd HH:mm:ss" in the
 * default time zone and use the current time when parsing fails. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.log.yun.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    public static String format(String formatStr, Date date) {
        String result;
        // A null or empty pattern, or a null date, returns null instead of throwing.
        if (TextUtils.isEmpty(formatStr) || date == null) {
            result = null;
        } else {
            // Uses the default locale and time zone. An invalid pattern throws
            // IllegalArgumentException.
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            result = format.format(date);
        }

        return result;
    }

    public static String format(String formatStr, Calendar calendar) {
        String result;
        if (TextUtils.isEmpty(formatStr) || calendar == null) {
            result = null;
        } else {
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            result = format.format(calendar.getTime());
        }

        return result;
    }

    /**
     * milliseconds counts from the epoch; only the pattern is validated.
     */
    public static String format(String formatStr, long milliseconds) {
        String result;
        if (TextUtils.isEmpty(formatStr)) {
            result = null;
        } else {
            Date date = new Date(milliseconds);
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            result = format.format(date);
        }

        return result;
    }

    /**
     * Parses the text with the same pattern and formats it back, which pads short numeric fields.
     * Empty input, or text that fails to parse, is returned unchanged.
     */
    public static String format(String formatStr, String milliseconds) {
        String result;
        if (TextUtils.isEmpty(formatStr) || TextUtils.isEmpty(milliseconds)) {
            result = milliseconds;
        } else {
            try {
                SimpleDateFormat formater = new SimpleDateFormat(formatStr);
                Date date = formater.parse(milliseconds);
                result = format(formatStr, date);
            } catch (ParseException e) {
                e.printStackTrace();
                result = milliseconds;
            }
        }

        return result;
    }

    public static String getTimeDiff(String formatStr, long time) {
        Calendar currentTime = Calendar.getInstance();
        // delta is in whole seconds. A time in the future gives a negative delta and ends in "刚刚".
        // For example, 7,500 s gives 7500/3600 = 2, so "2小时前".
        long delta = (currentTime.getTimeInMillis() - time) / 1000;

        String result;
        // The comparisons are strict. Exactly 60 s still shows "60秒前", and exactly 86,400 s shows
        // "24小时前". Only past 365 days (31,536,000 s) is formatStr applied.
        if (delta > 60 * 60 * 24 * 365) {
            result = TimeUtil.format(formatStr, time);
        } else if (delta > 60 * 60 * 24) {
            int day = (int) (delta / (60 * 60 * 24));
            result = day + "天前";
        } else if (delta > 60 * 60) {
            int hour = (int) (delta / (60 * 60));
            result = hour + "小时前";
        } else if (delta > 60) {
            int minute = (int) (delta / 60);
            result = minute + "分前";
        } else if (delta > 1) {
            result = delta + "秒前";
        } else {
            result = "刚刚";
        }

        return result;
    }

    /**
     * Null or unparseable input leaves millisecond at now, so the result is "刚刚".
     */
    public static String getTimeDiff(String time) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar currentTime = Calendar.getInstance();
        Date date = new Date();
        long millisecond = date.getTime();

        try {
            date = formater.parse(time);
            millisecond = date.getTime();
        } catch (Exception ex) {
        }

        long delta = (currentTime.getTimeInMillis() - millisecond) / 1000;

        String result;

        // Past 3 days (259,200 s), the date is shown as yyyy/MM/dd. For example, 200,000 s gives
        // 200000/86400 = 2, so "2天前".
        if (delta > 3 * 24 * 60 * 60) {
            currentTime.setTimeInMillis(millisecond);
            result = format("yyyy/MM/dd", millisecond);
        } else if (delta > 60 * 60 * 24) {
            // 24小时和3天之间显示n天前
            int day = (int) (delta / (60 * 60 * 24));
            result = day + "天前";
        } else if (delta > 60 * 60) {
            // 1小时和24小时之间显示n小时前
            int hour = (int) (delta / (60 * 60));
            result = hour + "小时前";
        } else if (delta > 60) {
            // 1分钟和1小时之间显示n分钟前
            int minute = (int) (delta / 60);
            result = minute + "分钟前";
        } else if (delta > 1) {
            // 1秒钟和1分钟之间显示n秒钟前
            result = delta + "秒前";
        } else {
            result = "刚刚";
        }

        return result;
    }

    /**
     * Over a day, only HH:mm of the parsed time is shown, with no date. Unlike getTimeDiff(String,
     * long), minutes read "分钟前" rather than "分前".
     */
    public static String getTime(String time) {
        SimpleDateFormat formater = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Calendar currentTime = Calendar.getInstance();
        Date date = new Date();
        long millisecond = date.getTime();

        try {
            date = formater.parse(time);
            millisecond = date.getTime();
        } catch (Exception ex) {
        }

        String result;
        long delta = (currentTime.getTimeInMillis() - millisecond) / 1000;

        if (delta > 60 * 60 * 24) {
            // 1天以上时间显示时间
            formater = new SimpleDateFormat("HH:mm");
            result = formater.format(date);
        } else if (delta > 60 * 60) {
            // 1小时和24小时之间显示n小时前
            int hour = (int) (delta / (60 * 60));

            result = hour + "小时前";
        } else if (delta > 60) {
            // 1分钟和1小时之间显示n分钟前
            int minute = (int) (delta / 60);

            result = minute + "分钟前";
        } else if (delta > 1) {
            // 1秒钟和1分钟之间显示n秒钟前
            result = delta + "秒前";
        } else {
            result = "刚刚";
        }

        return result;
    }

    /**
     * Compares yyyy/M/d strings of the parsed time, today and yesterday, so "昨天" means the
     * previous calendar day, not the last 24 hours.
     */
    public static String getDate(String time) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result;
        Date date = new Date();

        final Calendar c = Calendar.getInstance();

        try {
            date = formater.parse(time);
            formater = new SimpleDateFormat("yyyy/M/d");
            String nowDate = formater.format(c.getTime());
            String showDate = formater.format(date);

            if (nowDate.equals(showDate)) {
                result = "今天";
            } else {
                // Calendar.add rolls over months and years, so the first of a month is compared
                // with the last day of the previous month.
                c.add(Calendar.DATE, -1);
                String yesterDate = formater.format(c.getTime());
                if (yesterDate.equals(showDate)) {
                    result = "昨天";
                } else {
                    result = formater.format(date);
                }
            }
        } catch (Exception ex) {
            // If parse failed, formater still holds the full pattern and date is now, so the
            // current time is returned as yyyy-MM-dd HH:mm:ss.
            ex.printStackTrace();
            result = formater.format(date);
        }

        return result;
    }
}
