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
     * @param timeStr 时间戳
     * @return String
     */
    public static String formatMonthDay(long timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Date date = new Date(timeStr);
        String abc = sdf.format(date);

        return abc;
    }

    public static String formatChinese(long timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(timeStr);
        String abc = sdf.format(date);

        return abc;
    }

    public static int getMonth2(long time)
    {
        Date date = new Date(time);
        int month = date.getMonth() +1;
        return month;
    }

    public static String getWeekday(Context mContext, long time)
    {
        String weekdays[] = mContext.getResources().getStringArray(R.array.weeks);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int index = cal.get(Calendar.DAY_OF_WEEK) -1;
        if(index < 0)
        {
            index = 0;
        }
        return weekdays[index];
    }
}
