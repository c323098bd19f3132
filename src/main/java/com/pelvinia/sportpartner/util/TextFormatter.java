/*
 * Formats durations, distances, money and date-times for display, and parses the yyyy-MM-dd
 * HH:mm:ss form back to milliseconds. formatTimeAgo turns such a string into a relative label,
 * measuring its age against ServerTimeClock rather than the device clock. It relies on
 * parseDateTime and formatDateTime sharing one pattern. All the formatters are static instances
 * reused across calls.
 */
package com.pelvinia.sportpartner.util;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class TextFormatter {

    private static StringBuilder formatBuffer = new StringBuilder();
    /**
     * Writes into formatBuffer, which formatDuration clears before each use so output does not
     * pile up.
     */
    private static Formatter formatter = new Formatter(formatBuffer, Locale.getDefault());
    /**
     * Groups digits in threes and always shows two decimals. With the DOWN rounding set below,
     * 1234.567 becomes "1,234.56".
     */
    private static final DecimalFormat moneyFormat = new DecimalFormat(",###,###,###,##0.00");

    private static final DateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    static {
        moneyFormat.setRoundingMode(RoundingMode.DOWN);
    }

    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long s = seconds % 60;
        long m = (seconds / 60) % 60;
        // Hours do not wrap at 24: 90,061,000 ms gives "25:01:01".
        long h = seconds / 3600;
        formatBuffer.setLength(0);
        return formatter.format("%02d:%02d:%02d", h, m, s).toString();
    }

    public static String formatDistance(int distanceM) {
        // Exactly 1000 stays "1000m", while 1500 becomes "1.50km".
        if (distanceM > 1000) {
            return String.format(Locale.CHINA, "%.2fkm", distanceM / 1000f);
        }
        return distanceM + "m";
    }

    public static String formatMoney(Object yuan) {
        return moneyFormat.format(yuan);
    }

    public static String formatDateTime(long millis) {
        return dateFormat.format(new Date(millis));
    }

    public static long parseDateTime(String dateTimeStr) {
        try {
            return dateFormat.parse(dateTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input returns 0, the epoch, after the stack trace is printed.
            return 0;
        }
    }

    /**
     * 将完整的时间格式化为"1分钟前"或"2小时前"等形式
     *
     * @param fullDateTime 完整的时间字符串
     */
    public static String formatTimeAgo(String fullDateTime) {
        long now = ServerTimeClock.currentServerTimeMillis();
        long diffSeconds = (now - TextFormatter.parseDateTime(fullDateTime)) / 1000;
        // Past one day, a yyyy-MM-dd HH:mm:ss string is cut to MM-dd HH:mm when its year matches
        // the current server year, and otherwise to yyyy-MM-dd HH:mm. The input needs at least 16
        // characters.
        if (diffSeconds > 24 * 60 * 60) {
            if(formatDateTime(now).substring(0, 4).equals(fullDateTime.substring(0, 4))) {
                return fullDateTime.substring(5, 16);
            }
            return fullDateTime.substring(0, 16);
        }
        // For example, 7,380 s gives 123 minutes, shown as "2小时前". Anything under 60 s, including
        // a future time with a negative difference, shows "1分钟前".
        int minutes = (int)(diffSeconds / 60f);
        if (minutes >= 60) {
            int hours = minutes / 60;
            return hours + "小时前";
        } else {
            if (minutes < 1) {
                return "1分钟前";
            }
            return minutes + "分钟前";
        }
    }

}
