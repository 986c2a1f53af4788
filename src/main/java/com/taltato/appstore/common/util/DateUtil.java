/*
 * Formats epoch-millisecond timestamps in the default time zone as month-day, a Chinese-style full
 * date, a 1-based month, or a localized weekday name.
 */
package com.taltato.appstore.common.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.taltato.appstore.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * 将时间戳格式化为"MM-dd"形式的字符串
     *
     * @param time 时间戳
     * @return String
     */
    public static String formatMonthDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        return sdf.format(new Date(time));
    }

    public static String formatChinese(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf.format(new Date(time));
    }

    public static int getMonth(long time)
    {
        Date date = new Date(time);
        // Date.getMonth counts from 0, so January gives 1.
        return date.getMonth() +1;
    }

    public static String getWeekday(Context mContext, long time)
    {
        String weekdays[] = mContext.getResources().getStringArray(R.array.weeks);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the weeks array is read with
        // Sunday at index 0 and needs seven entries.
        int index = cal.get(Calendar.DAY_OF_WEEK) -1;
        if(index < 0)
        {
            index = 0;
        }
        return weekdays[index];
    }
}
