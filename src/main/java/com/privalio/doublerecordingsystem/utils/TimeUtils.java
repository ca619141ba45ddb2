/*
 * Converts between durations, Chronometer text and date-time strings. formatTime renders
 * milliseconds as H:M:S or M:S. The two Chronometer readers parse the widget's displayed text back
 * into total seconds. getCurrentTime parses a date-time string into a Date.
 */
package com.privalio.doublerecordingsystem.utils;

import android.widget.Chronometer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * @param time 传入的时长为毫秒
     * @return 返回格式化的时长 格式为 时:分:秒 或 分:秒
     */
    public static String formatTime(int time) {
        // Integer division drops any sub-second remainder, and hours are not capped. Example:
        // 3,725,000 ms gives 3725 s, hour 1, remainder 125, minute 2 and second 5, so the output
        // is "1:2:5".
        StringBuffer sb = new StringBuffer();
        // 秒
        int currentSecond = time / 1000;
        // 时
        int hour = currentSecond / 60 / 60;
        currentSecond = currentSecond - hour * 60 * 60;
        // 分
        int minute = currentSecond / 60;
        // 秒
        currentSecond = currentSecond - minute * 60;
        // Fields are not zero-padded: 65,000 ms gives "1:5", and 5,000 ms gives "0:5".
        if (hour >= 1) {
            if (minute >= 1) {
                sb.append(hour + ":" + minute + ":" + currentSecond);
            } else {
                sb.append(hour + ":0:" + currentSecond);
            }

        } else {
            if (minute >= 1) {
                sb.append(minute + ":" + currentSecond);
            } else {
                sb.append("0:" + currentSecond);
            }
        }
        return sb.toString();
    }

    /**
     * @param chronometer 计时器
     * @return 格式为 00：00：00 或 00：00  转为秒
     */
    public static String getChronometerSeconds(Chronometer chronometer) {
        String string = chronometer.getText().toString();
        LogUtils.d("TAG", "string------>" + string.length());
        // The text length alone picks the format: 8 characters are read as HH:MM:SS and 5 as
        // MM:SS, so "01:02:03" gives "3723". Any other length, such as "1:02:03", returns "0", and
        // a non-digit field makes parseInt throw NumberFormatException.
        if (string.length() == 8) {
            String[] split1 = string.split(":");
            int i = Integer.parseInt(split1[0]) * 60 * 60 + Integer.parseInt(split1[1]) * 60 + Integer.parseInt(split1[2]);
            return String.valueOf(i);
        } else if (string.length() == 5) {
            String[] split = string.split(":");
            int i = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            return String.valueOf(i);
        }
        return String.valueOf(0);
    }

    /**
     * @param chronometer 计时器
     * @return 格式为 00：00：00 或 00：00  转为秒
     */
    public static int getChronometerTotalSeconds(Chronometer chronometer) {
        // Same parsing as getChronometerSeconds, but the result is an int; for example, "12:34"
        // gives 754.
        String string = chronometer.getText().toString();
        LogUtils.d("TAG", "string------>" + string.length());
        if (string.length() == 8) {
            String[] split1 = string.split(":");
            int i = Integer.parseInt(split1[0]) * 60 * 60 + Integer.parseInt(split1[1]) * 60 + Integer.parseInt(split1[2]);
            return i;
        } else if (string.length() == 5) {
            String[] split = string.split(":");
            int i = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
            return i;
        }
        return 0;
    }

    public static Date getCurrentTime(String time){

        // A new SimpleDateFormat is built on each call; that class keeps parse state and is not
        // thread-safe.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        Date date = null;
        try {
            if (!StrUtils.isEmpty(time)) {
                // Strings of 21 or more characters lose their last two characters before parsing.
                // The pattern itself covers 19 characters, and DateFormat.parse ignores any text
                // after a leading match.
                if (time.length()>=21) {
                    String newTime = time.substring(0,time.length()-2);
                    date = df.parse(newTime);
                }else{
                    date = df.parse(time);
                }
            }else{
                // Null or empty input returns null without attempting a parse.
                return date;
            }
        } catch (ParseException e) {
            // A parse failure is only printed, so the method also returns null in this case.
            e.printStackTrace();
        }
        return date;
    }
}
