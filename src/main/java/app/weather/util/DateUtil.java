/*
 * Both methods split a year-month-day string on hyphens and parse the parts, throwing if a part is
 * missing or non-numeric.
 */
package app.weather.util;

import java.util.Calendar;

/**
 * describe 时间工具类
 */
public class DateUtil {

    //格式化日期
    public static String formatMonthDay(String date) {
        String[] split = date.split("-");
        // Parsing drops leading zeros, so the parts 03 and 05 give 3.5.
        return Integer.parseInt(split[1]) + "." + Integer.parseInt(split[2]);
    }

    //获取星期几
    public static String getWeekDay(String date) {
        String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
        Calendar cal = Calendar.getInstance();
        String[] split = date.split("-");

        // Calendar months are zero-based, hence the minus one; DAY_OF_WEEK starts at 1 for Sunday,
        // which the subtraction maps to index 0.
        cal.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

}
