package com.landalia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whole hours and the days around a time.
 */
public class IntegralPointUtils {
    private static final IntegralPointUtils INSTANCE = new IntegralPointUtils();
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static IntegralPointUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Exactly on a whole hour (in whole seconds).
     */
    public boolean isIntegralPoint(long millis) {
        return millis / 1000 % 3600 == 0;
    }

    public String getLastDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis - DAY));
    }

    public String getNextDay(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis + DAY));
    }
}
