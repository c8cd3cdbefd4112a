package app.lunar.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

/**
 * LunarCalendar is static and needs no Android runtime.
 */
public class LunarCalendarTest {

    @Test
    public void knownYears() {
        // 2023 (癸卯) has a 29-day leap second month and 384 days (2023-01-22 to 2024-02-10).
        assertEquals(2, LunarCalendar.getLeapMonth(2023));
        assertEquals(29, LunarCalendar.getLeapMonthDays(2023));
        assertEquals(384, LunarCalendar.getYearDays(2023));
        // Regular months are numbered 1 to 12.
        assertEquals(29, LunarCalendar.getMonthDays(2023, 1));
        assertEquals(30, LunarCalendar.getMonthDays(2023, 2));
        // 2024 has no leap month: 354 days (2024-02-10 to 2025-01-29); 2017 has a 30-day leap sixth month.
        assertEquals(0, LunarCalendar.getLeapMonth(2024));
        // A year without a leap month gives 0 days for it.
        assertEquals(0, LunarCalendar.getLeapMonthDays(2024));
        assertEquals(354, LunarCalendar.getYearDays(2024));
        assertEquals(6, LunarCalendar.getLeapMonth(2017));
        assertEquals(30, LunarCalendar.getLeapMonthDays(2017));
        assertEquals("鼠", LunarCalendar.getZodiac(2020));
        assertEquals("龙", LunarCalendar.getZodiac(2024));
        assertEquals("庚子", LunarCalendar.getGanzhiYear(2020));
        assertEquals("甲辰", LunarCalendar.getGanzhiYear(2024));
        // The cycle repeats every 60 years: 1960 is 庚子 like 2020, so 1961 is the next pair.
        assertEquals("辛丑", LunarCalendar.getGanzhiYear(1961));
    }

    @Test
    public void yearDaysOfTheWholeTableMatchTheSolarCalendar() {
        // 1900-01-31 to 2101-01-29 (the lunar new years at both ends of the table).
        long total = 0;
        // Summed into a long across all 201 years of the table.
        for (int year = 1900; year <= 2100; year++) {
            total += LunarCalendar.getYearDays(year);
        }
        // The summed year lengths must equal the solar days between the two new years, so a wrong
        // month entry in any year shows up here.
        assertEquals(LunarCalendar.dayCount(2101, 1, 29) - LunarCalendar.dayCount(1900, 1, 31), total);
    }

    @Test
    public void termDayIsReadInUtcWhateverTheZone() {
        // The default zone is JVM-wide, so it is restored in finally.
        TimeZone zone = TimeZone.getDefault();
        try {
            for (String id : new String[]{"Asia/Shanghai", "America/Los_Angeles", "UTC"}) {
                // Read in the local zone the day could shift across midnight; it must be the same
                // in all three zones.
                TimeZone.setDefault(TimeZone.getTimeZone(id));
                // 小寒 of 2024 falls on January 6; the second term read (立春) on February 4.
                assertEquals(6, LunarCalendar.getTermDay(2024, 1));
                assertEquals(4, LunarCalendar.getTermDay(2024, 2));
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dayCountAndMonthStemBranch() {
        // 2024 is a leap year (366 days, with a February 29); 2023 is not.
        assertEquals(366, LunarCalendar.dayCount(2025, 1, 1) - LunarCalendar.dayCount(2024, 1, 1));
        assertEquals(2, LunarCalendar.dayCount(2024, 3, 1) - LunarCalendar.dayCount(2024, 2, 28));
        assertEquals(1, LunarCalendar.dayCount(2023, 3, 1) - LunarCalendar.dayCount(2023, 2, 28));
        assertEquals(1, LunarCalendar.dayCount(2000, 1, 1) - LunarCalendar.dayCount(1999, 12, 31));
        // Terms pair up into indexes 1..11; out of range gives index 0.
        assertEquals(1, LunarCalendar.getTermIndex(2));
        assertEquals(2, LunarCalendar.getTermIndex(3));
        assertEquals(11, LunarCalendar.getTermIndex(22));
        assertEquals(0, LunarCalendar.getTermIndex(23));
        assertEquals(0, LunarCalendar.getTermIndex(0));
        // Stem (head * 12 + index) % 10 and branch index % 12 over the 庚/申-based tables.
        assertEquals("庚申", LunarCalendar.getGanzhiMonth(2020, 0));
        assertEquals("己酉", LunarCalendar.getGanzhiMonth(2024, 1));
        // Three bits starting at bit 2: 0b110100 >> 2 is 0b1101, and & 0b111 leaves 0b101 = 5.
        assertEquals(5, LunarCalendar.getBits(0b110100, 3, 2));
    }
}
