package com.fenberix.speed.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * Today as yyyyMMdd, e.g. 20261216, so two calendar dates never share a value.
     */
    public static int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Minute of the hour, 0 to 59.
     */
    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
