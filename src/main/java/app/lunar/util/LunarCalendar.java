/*
 * Static helpers for Chinese lunar calendar arithmetic. Most of them read one packed word per year
 * from CalendarArray.lunarInfo, indexed by year minus 1900, so those lookups need a year at or
 * above 1900 that the table covers. Month and year lengths all come from bits of that word: flags
 * 0x8000 down to 0x10 size the twelve months, the low four bits give the leap month, and bit
 * 0x10000 sizes the leap month. getYearDays therefore builds on getLeapMonthDays, which builds on
 * getLeapMonth. getGanzhiMonth turns a solar-term number into a branch index through getTermIndex.
 */
package app.lunar.util;

import java.util.Calendar;
import java.util.Date;

import app.lunar.data.CalendarArray;

/**
 * 一个农历日历类
 *
 */
public class LunarCalendar {

    /**
     * Month 1 tests bit 0x8000 and month 12 tests bit 0x10; a set bit gives a 30-day month and a
     * clear bit gives 29 days.
     */
    public static int getMonthDays(int year, int month) {
        return (CalendarArray.lunarInfo[year - 1900] & (0x10000 >> month)) == 0 ? 29 : 30;
    }

    public static String getZodiac(int lunarYear) {
        // The year is offset by 4 and reduced mod 12, so 2020 gives index 0 and 2021 gives index
        // 1.
        int index = (lunarYear - 4) % 12;
        return CalendarArray.zodiacAnimals[index];
    }

    /**
     * 计算从公元纪年起算的天数（以3月为年首）
     */
    public static long dayCount(int year, int month, int day) {
        // Shifting months so March is 0 and February is 11 puts any leap day at the end of the
        // counted year, and January and February (mm 10 and 11) count toward the previous year.
        // (mm * 306 + 5) / 10 is the number of days before the month, e.g. 31 for April. For
        // 2000-03-01 the result is 730000 + 500 - 20 + 5 + 0 + 0 = 730485.
        int mm = (month + 9) % 12;
        int yy = year - mm / 10;
        return yy * 365 + yy / 4 - yy / 100 + yy / 400 + (mm * 306 + 5) / 10 + (day - 1);
    }

    /**
     * 天干地支计算 传入农历年
     */
    public static String getGanzhiYear(int lunarYear) {
        // Both indexes come straight from the year: 2024 gives stem index 4 and branch index 8.
        int ganNum = lunarYear % 10;
        int zhiNum = lunarYear % 12;
        String gan = CalendarArray.heavenlyStems[ganNum];
        String zhi = CalendarArray.earthlyBranches[zhiNum];
        return gan + zhi;
    }


    /**
     * LUNAR_YEAR 农历年份  返回农历 闰月
     */
    public static int getLeapMonth(int lunarYear) {
        // A result of 0 means the year has no leap month; getLeapMonthDays relies on that.
        return CalendarArray.lunarInfo[lunarYear - 1900] & 0xf;
    }

    public static int getLeapMonthDays(int lunarYear) {
        if (getLeapMonth(lunarYear) != 0) {
            return ((CalendarArray.lunarInfo[lunarYear - 1900] & 0x10000) != 0) ? 30 : 29;
        } else
            return 0;
    }

    /**
     * 按回归年长度推算某年第n个节气的时刻，换算为UTC后返回所在的日
     */
    public static int getTermDay(int year, int n) {
        long offsetYears = year - 1900;
        // 31556925974 ms is one tropical year. Table entries are minutes, and every second entry
        // is read for the nth term.
        long millis = 31556925974L * offsetYears + CalendarArray.solarTermInfo[(n - 1) * 2] * 60000L;
        Date date = new Date(millis - 2208549300000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Date is built from UTC milliseconds, but Calendar reports fields in the default zone.
        // Subtracting the zone and daylight offsets makes DAY_OF_MONTH the UTC day. For n = 1 the
        // table entry read is index 0; for n = 2 it is index 2.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getYearDays(int lunarYear) {
        // 348 is twelve 29-day months. The loop visits the twelve flags 0x8000 down to 0x10, adds
        // one day for each 30-day month, and then adds the leap month's length. Seven flags set
        // with no leap month gives 355.
        int i, sum = 348;
        for (i = 0x8000; i > 0x8; i >>= 1) {
            if ((CalendarArray.lunarInfo[lunarYear - 1900] & i) != 0)
                sum += 1;
        }

        return sum + getLeapMonthDays(lunarYear);
    }


//    获取天干和地支
    public static String getGanzhiMonth(int lunarYear, int month) {
        // The stem head is year mod 10 mod 5, and the month argument is treated as a solar-term
        // number. For year 2024 and term 3: head 4, index 2, stem (48 + 2) % 10 = 0, branch 2. An
        // out-of-range term gives index 0.
        int ganNumHead = lunarYear % 10 % 5;
        int currentTermMonth = getTermIndex(month);
        int ganNum = (ganNumHead * 12 + currentTermMonth) % 10;
        int zhiNum = currentTermMonth % 12;
        String gan = CalendarArray.heavenlyStems[ganNum];
        String zhi = CalendarArray.earthlyBranches[zhiNum];
        return gan + zhi;

    }

    /**
     * 取出value中从offset位开始、长度为length的位段
     */
    public static int getBits(int value, int length, int offset) {
        // For getBits(52, 3, 2) the mask is 7 << 2 = 28, and 52 & 28 = 20, which shifted right by
        // 2 gives 5.
        return (value & (((1 << length) - 1) << offset)) >> offset;
    }

    /**
     * 按每两个节气一组换算为地支序号（1～11），超出1～22时返回0
     */
    public static int getTermIndex(int term) {
        // Terms map in consecutive pairs: 1-2 give 1, 3-4 give 2, and so on, with 21-22 falling
        // through to 11.
        if (term >= 23 || term < 1) {
            return 0;
        }
        if (term < 3) {
            return 1;
        }
        if (term < 5) {
            return 2;
        }
        if (term < 7) {
            return 3;
        }
        if (term < 9) {
            return 4;
        }
        if (term < 11) {
            return 5;
        }
        if (term < 13) {
            return 6;
        }
        if (term < 15) {
            return 7;
        }
        if (term < 17) {
            return 8;
        }
        if (term < 19) {
            return 9;
        }
        if (term < 21) {
            return 10;
        }
        return 11;
    }
}
