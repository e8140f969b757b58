/*
 * Static formatting and parsing of dates in fixed patterns with Locale.CHINA. A new
 * SimpleDateFormat is made on every call, so no formatter is shared between callers. A null input
 * gives "" when formatting and null when parsing. Most named helpers only choose a pattern and
 * pass it to format(Date, String).
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried in this order because SimpleDateFormat.parse(String) ignores unparsed trailing text.
     * Putting the date-only pattern first would silently drop the time from "2020-01-02 10:30".
     */
    private static final String[] PARSE_PATTERNS = {SERVER_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String format(Date date) {
        return format(date, SERVER_PATTERN);
    }

    public static String format(Long millis) {
        return millis == null ? "" : format(new Date(millis));
    }

    /**
     * Normalises any string parse accepts to the server pattern; a string parse rejects gives "".
     */
    public static String format(String time) {
        return format(parse(time));
    }

    public static String formatPattern(Date date, String pattern) {
        return format(date, pattern);
    }

    public static Date parse(String time) {
        if (time == null) {
            return null;
        }
        for (String pattern : PARSE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException e) {
                // next pattern
            }
        }
        // A string no pattern accepts is read as epoch milliseconds if it is a whole number;
        // otherwise the result is null.
        try {
            return new Date(Long.parseLong(time));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String toRequestTime(Date date) {
        return format(date);
    }

    public static String formatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String formatDateTime(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatSchedule(Date date) {
        return format(date, "MM-dd HH:mm");
    }

    public static String formatEndTime(Date date) {
        return format(date, "MM-dd HH:mm");
    }

    public static String formatWithHour(Date date, String hour) {
        // hour is appended after a space exactly as given; a null date still yields a space
        // followed by hour.
        return format(date, "yyyy-MM-dd") + " " + hour;
    }

    public static String formatBirthday(String birthday) {
        Date date = parse(birthday);
        return date == null ? "" : format(date, "yyyy-MM-dd");
    }

    /** Today's time for today's dates, else the date: "HH:mm" or "MM-dd HH:mm". */
    public static String formatPublishTime(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // "Today" means the same year and day-of-year in the default time zone. So yesterday's
        // date, even a minute before midnight, is shown with its month and day.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return format(date, today ? "HH:mm" : "MM-dd HH:mm");
    }

    public static String formatCommentTime(Date date) {
        return formatPublishTime(date);
    }

    public static String toDisplay(Date date) {
        return formatPublishTime(date);
    }

    /** The next seven days, starting today, as "yyyy-MM-dd". */
    public static ArrayList<String> getDates() {
        // Starts at the current moment; each step adds one day, and Calendar carries over month
        // and year ends.
        ArrayList<String> dates = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            dates.add(format(calendar.getTime(), "yyyy-MM-dd"));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }
}
