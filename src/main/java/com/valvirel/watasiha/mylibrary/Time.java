/*
 * Converts epoch milliseconds to and from local calendar fields and formats them as text, using
 * java.util.Calendar in the device's default time zone. Two array shapes recur. toArray produces
 * six fields, {year, 0-based month, day, hour, minute, second}, which toLong, the getJoinedTime
 * variants and getJoinedTimeForSavingItem consume. getDate produces the three-field {year, month,
 * day}. Localized text comes from android.text.format.DateFormat, and day names come from the
 * R.array.day_of_week resource, indexed by Calendar.DAY_OF_WEEK minus one. Duration formatters
 * turn counts of seconds or milliseconds into zero-padded "d h m s" text. Apart from the constant,
 * no state is held, and each call reads the clock or builds a fresh Calendar.
 */
package com.valvirel.watasiha.mylibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Pair;

import java.util.Calendar;
import java.util.Locale;

public class Time {
    /**
     * 24 * 60 * 60 * 1000 milliseconds, used as a fixed-length day. On a local day of 23 or 25
     * hours, stepping by it does not land on the same clock time.
     */
    public static final long MILLISECONDS_24HOURS = 86400000L;

    /**
     * Gives the locale's short date, then the bracketed day name with no space, three spaces, and
     * the time without seconds. The time format follows the user's 12/24-hour setting.
     */
    public static String formatDateTime(Context context, long time) {
        java.text.DateFormat dateFormat =
                android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        java.text.DateFormat timeFormat =
                android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return dateFormat.format(date.getTime()) +
                getDayOfWeekString(context, date)
                + "   "
                + timeFormat.format(date.getTime());
    }
    /**
     * Same layout as the three-argument overload, with three spaces as the separator.
     */
    public static String formatTimeDate(Context context, long time) {
        return formatTimeDate(context, time, "   ");
    }
    /**
     * Puts the time first and appends ":" plus two-digit seconds to the locale time text. Then
     * come the delimiter, the date and the bracketed day name. Locale.ENGLISH keeps the seconds
     * digits ASCII whatever the default locale is.
     */
    public static String formatTimeDate(Context context, long time, String delimiter) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return timeFormat.format(date.getTime())
                + ":"
                + String.format(Locale.ENGLISH,"%02d", date.get(Calendar.SECOND))
                + delimiter
                + dateFormat.format(date.getTime())
                + getDayOfWeekString(context, date)
                ;
    }
    /**
     * The reverse order of formatTimeDate: date and bracketed day name, delimiter, then the time
     * with ":ss" appended.
     */
    public static String formatDateTime(Context context, long time, String delimiter) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return dateFormat.format(date.getTime())
                + getDayOfWeekString(context, date)
                + delimiter
                + timeFormat.format(date.getTime())
                + ":"
                + String.format(Locale.ENGLISH,"%02d", date.get(Calendar.SECOND))
                ;
    }
    /**
     * Date plus bracketed day name, with no time.
     */
    public static String getFormatDate(Context context, long time) {
        java.text.DateFormat dateFormat =
                android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return dateFormat.format(date.getTime()) + getDayOfWeekString(context, date);
    }
    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives index 0..6. The
     * resource array therefore needs seven entries with Sunday first.
     */
    private static String getDayOfWeekString(Context context, Calendar date) {
        return
                "("
                + getDows(context)[date.get(Calendar.DAY_OF_WEEK)-1]
                + ")"
                ;
    }
    /**
     * Same lookup as getDayOfWeekString, without the brackets.
     */
    public static String getDayOfWeekStringWithoutBrackets(Context context, long time) {
        String[] dows = getDows(context);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return dows[date.get(Calendar.DAY_OF_WEEK)-1];
    }
    /**
     * Reads the resource on every call, with nothing cached.
     */
    public static String[] getDows(Context context) {
        return context.getResources().getStringArray(R.array.day_of_week);
    }
    /**
     * Days forward from today's weekday to the weekday of time, in the range 0..6. Example: today
     * Friday (6) and time Monday (2) gives 2 - 6 = -4, plus 7 = 3. Only weekdays are compared, so
     * a time exactly one week away gives 0.
     */
    public static int getDowDifferenceFromTodays(long time) {
        int dowDiff = getDow(time) - getDow(System.currentTimeMillis());
        if(dowDiff < 0) {
            return dowDiff + 7;
        }
        return dowDiff;
    }
    /**
     * 1 = Sunday through 7 = Saturday.
     */
    public static int getDow(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.DAY_OF_WEEK);
    }
    public static int getElapsedMinutesSinceTheBeginningOfToday() {
        return getElapsedMinutesSinceTheBeginningOfDay(System.currentTimeMillis());
    }
    /**
     * Minutes since local midnight, 0..1439, with seconds dropped. Example: 14:35:50 gives 14 * 60
     * + 35 = 875.
     */
    public static int getElapsedMinutesSinceTheBeginningOfDay(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        int elapsedHours = 0 + date.get(Calendar.HOUR_OF_DAY);
        return (elapsedHours * 60) + date.get(Calendar.MINUTE);
    }
    /**
     * Day of the month, starting at 1.
     */
    public static int getDay(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.DAY_OF_MONTH);
    }
    public static int getHourOfDay(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.HOUR_OF_DAY);
    }
    public static int getMinute(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.MINUTE);
    }
    public static String getFormatTime(Context context) {
        return getFormatTime(context, System.currentTimeMillis());
    }
    /**
     * Time only, in the locale's format, without seconds.
     */
    public static String getFormatTime(Context context, long time) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return timeFormat.format(date.getTime());
    }
    /**
     * For a time on today's local date this gives only the time; otherwise it gives date,
     * bracketed day name and time. "Today" is decided by comparing year, month and day in isToday.
     */
    public static String getFormatDateTime(Context context, long time) {
        if(isToday(time)) {
            return getFormatTime(context, time);
        } else {
            return formatDateTime(context, time);
        }
    }
    /**
     * Locale short date alone.
     */
    public static String getFormatDateWithoutDow(Context context, long time) {
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return dateFormat.format(date.getTime());
    }
    /**
     * The separator before the seconds is ": " with a space, unlike the plain ":" in
     * formatTimeDate. A time of 14:05 with 9 seconds yields the locale text followed by ": 09".
     */
    public static String getFormatTimeHMS(Context context, long time) {
        java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context.getApplicationContext());
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return timeFormat.format(date.getTime())
                + ": "
                + String.format(Locale.ENGLISH,"%02d", date.get(Calendar.SECOND))
                ;
    }
    /**
     * Snapshot of now in toArray order. Index 1 is Calendar.MONTH, so January is 0.
     */
    public static int[] getCurrentTime() {
        int[] currentTime = new int[6];

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis());

        currentTime[0] = date.get(Calendar.YEAR);
        currentTime[1] = date.get(Calendar.MONTH);
        currentTime[2] = date.get(Calendar.DAY_OF_MONTH);

        currentTime[3] = date.get(Calendar.HOUR_OF_DAY);
        currentTime[4] = date.get(Calendar.MINUTE);
        currentTime[5] = date.get(Calendar.SECOND);
        return currentTime;
    }
    /**
     * Builds "year-MM-dd HH:mm:ss", adding one to the month. Example: {2024, 0, 5, 9, 3, 7} gives
     * "2024-01-05 09:03:07". The year is not padded, and the array needs at least six elements.
     */
    public static String getJoinedTime(int[] time) {
        StringBuilder str = new StringBuilder();
        str.append(time[0]);
        str.append("-");
        str.append(orthopedy(time[1] + 1));
        str.append("-");
        str.append(orthopedy(time[2]));
        str.append(" ");
        str.append(orthopedy(time[3]));
        str.append(":");
        str.append(orthopedy(time[4]));
        str.append(":");
        str.append(orthopedy(time[5]));
        return str.toString();
    }
    /**
     * Pads only a one-character decimal to two characters: 7 gives "07", while 12 and 123 stay as
     * they are. A negative single digit such as -5 is already two characters, so it is left as
     * "-5".
     */
    public static String orthopedy(long num) {
        String s = "" + num;
        if(s.length() == 1) {
            s = "0" + num;
        }
        return s;
    }
    /**
     * Int overload with the same rule, picked for int arguments such as calendar fields.
     */
    public static String orthopedy(int num) {
        String s = "" + num;
        if(s.length() == 1) {
            s = "0" + num;
        }
        return s;
    }
    /**
     * Hour (0..23), minute and second of time in local time.
     */
    public static int[] toHMSArray(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return new int[] {
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE),
                date.get(Calendar.SECOND)
        };
    }
    public static long getTheBeginningToday() {
        return getTheBeginningOfDay(System.currentTimeMillis());
    }
    /**
     * Subtracts the local hour, minute and second, each scaled to milliseconds, and then the
     * sub-second remainder. Example: 14:35:20.500 has 14 h, 35 m, 20 s and 500 ms removed, which
     * leaves 00:00:00.000 of that day.
     */
    public static long getTheBeginningOfDay(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        long hourTime = 1000L * 60L * 60L;
        long minuteTime = 1000 * 60L;
        long secondTime = 1000L;

        return time
                - hourTime * date.get(Calendar.HOUR_OF_DAY)
                - minuteTime * date.get(Calendar.MINUTE)
                - secondTime * date.get(Calendar.SECOND)
                - (time % secondTime)
                ;
    }
    /**
     * Only indexes 0..2 (year, month, day) are compared, so time of day is ignored. Any mismatch
     * gives true.
     */
    public static boolean isDifferentDate(int[] start, int[] end) {
        if( start[0] != end[0] ||
            start[1] != end[1] ||
            start[2] != end[2]) {
            return true;
        }
        return false;
    }
    /**
     * Both instants are split into fields in the default time zone before comparing.
     */
    public static boolean isDifferentDate(long date1, long date2) {
        return isDifferentDate(toArray(date1), toArray(date2));
    }
    public static boolean isToday(long time) {
        return !isDifferentDate(time, System.currentTimeMillis());
    }
    public static int getCurrentYear() {
        return getYear(System.currentTimeMillis());
    }
    public static int getCurrentMonth() {
        return getMonth(System.currentTimeMillis());
    }
    /**
     * Calendar.getInstance is already set to now, so no setTimeInMillis is needed here.
     */
    public static int getCurrentDate() {
        Calendar date = Calendar.getInstance();
        return date.get(Calendar.DAY_OF_MONTH);
    }
    public static int getYear(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.YEAR);
    }
    /**
     * Calendar.MONTH, where January is 0.
     */
    public static int getMonth(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.get(Calendar.MONTH);
    }

    /**
     * Pads to three digits and adds "ms": 45 gives "045ms" and 999 gives "999ms".
     */
    private static String getMs(long time) {
        return String.format(Locale.ENGLISH,"%03d", time) + "ms";
    }
    /**
     * Adds a fixed 86,400,000 ms rather than one calendar day.
     */
    public static long add24Hours(long time) {
        return time + MILLISECONDS_24HOURS;
    }
    /**
     * Total seconds. Example: 1, 2, 3 gives 3600 + 120 + 3 = 3723.
     */
    public static long convert(int hours, int minutes, int seconds) {
        return 0L + hours * 60 * 60 + minutes * 60 + seconds;
    }

    /**
     * When the TIME_12_24 setting has never been stored, the read returns null and this is treated
     * as 24-hour. Otherwise the result is true when the stored value contains "24". The setting is
     * read twice.
     */
    public static boolean is24(Context context) {
        if (get12_24(context) == null) {
            return true;
        }
        return get12_24(context).contains("24");
    }
    /**
     * Under a Japanese default locale, hour and minute are written unpadded, each followed by its
     * escaped character. Otherwise the text is "HH:mm", so 9:05 gives "09:05".
     */
    public static String getTimeWithUnit(long time) {

        int[] clocks = new int[3];

        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        clocks[0] = date.get(Calendar.HOUR_OF_DAY);
        clocks[1] = date.get(Calendar.MINUTE);
        clocks[2] = date.get(Calendar.SECOND);

        String clockText;
        if(Time.isSettingLanguageJapanese()) {
            clockText = clocks[0] + "\u6642" + clocks[1] + "\u5206";
        } else {
            clockText = Time.orthopedy(clocks[0]) + ":" + Time.orthopedy(clocks[1]);
        }

        return clockText;
    }

    /**
     * Raw system setting string, which may be null.
     */
    public static String get12_24(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
    }
    /**
     * Checks the JVM default locale, not the Context's configuration.
     */
    public static boolean isSettingLanguageJapanese() {
        return Locale.getDefault().getLanguage().equals("ja");
    }
    /**
     * "HH:mm" from indexes 3 and 4 of a six-field array.
     */
    public static String getJoinedTimeWithoutDate(int[] time) {
        return orthopedy(time[3]) + ":" + orthopedy(time[4]);
    }
    /**
     * "HH:mm:ss" of time in local time.
     */
    public static String getJoinedTimeHMS(long time) {
        int[] fields = toArray(time);
        return getJoinedTime(fields[3], fields[4], fields[5]);
    }
    public static String getJoinedTime(long time) {
        return getJoinedTime(toArray(time));
    }
    /**
     * Every field is separated by "-" so that getSeparatedTimeForLoadingItem can split on one
     * character. Example: {2024, 0, 5, 9, 3, 7} gives "2024-01-05-09-03-07".
     */
    public static String getJoinedTimeForSavingItem(int[] time) {
        if(time == null) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        str.append(time[0]);
        str.append("-");
        str.append(orthopedy(time[1] + 1));
        str.append("-");
        str.append(orthopedy(time[2]));
        str.append("-");
        str.append(orthopedy(time[3]));
        str.append("-");
        str.append(orthopedy(time[4]));
        str.append("-");
        str.append(orthopedy(time[5]));
        return str.toString();
    }

    /**
     * Month is 0-based on input: (2024, 0, 5) gives "2024-01-05".
     */
    public static String getJoinedTimeYtoD(int y, int m, int d) {
        return y + "-" + orthopedy(m + 1) + "-" + orthopedy(d);
    }

    /**
     * "HH:mm:ss" with each part padded by orthopedy.
     */
    public static String getJoinedTime(int h, int m, int s) {
        StringBuilder str = new StringBuilder();
        str.append(orthopedy(h));
        str.append(":");
        str.append(orthopedy(m));
        str.append(":");
        str.append(orthopedy(s));
        return str.toString();
    }

    public static String getJoinedTime(int hour, int min) {
        return orthopedy(hour) + ":" + orthopedy(min);
    }

    /**
     * This reads text written by getJoinedTimeForSavingItem back into the saved array, the month
     * 0-based again, and "" gives null to mirror null giving "". Fewer than six parts leave zeros.
     * More than six throw ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public static int[] getSeparatedTimeForLoadingItem(String str) {
        if (str.equals("")) {
            return null;
        }
        String[] parts = str.split("-");
        int[] time = new int[6];
        for (int i = 0; i < parts.length; i++) {
            // Only index 1 is decremented, undoing the month + 1 applied when saving. Example:
            // "2024-01-05-09-03-07" gives {2024, 0, 5, 9, 3, 7}.
            time[i] = Integer.parseInt(parts[i]) - (i == 1 ? 1 : 0);
        }
        return time;
    }

    /**
     * Whole seconds from start to end, negative when end is earlier. Example: 09:00:00 to 10:30:15
     * on the same day gives 5415.
     */
    public static long getInterval(int[] start, int[] end) {
        long s = getTimeSecond(start);
        long e = getTimeSecond(end);
        return e - s;
    }

    /**
     * Two full "yyyy-MM-dd HH:mm:ss" texts joined by " - ".
     */
    public static String getStartToEnd(int[] start, int[] end) {
        return getStartToEnd(start, end, " - ");
    }

    public static String getStartToEnd(int[] start, int[] end, String mark) {
        return getJoinedTime(start) + mark + getJoinedTime(end);
    }

    /**
     * set() leaves the millisecond field of the current instant untouched. Dividing by 1000
     * truncates it away, so both ends of getInterval count in whole seconds.
     */
    private static long getTimeSecond(int[] time) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(time[0], time[1], time[2], time[3], time[4],time[5]);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * clear() first so that no leftover field from now affects the maximum. Month is 0-based:
     * (2024, 1) gives 29.
     */
    public static int getLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();

        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * This returns the six-field array of midnight of the following calendar day, so a 23- or
     * 25-hour day still gives the next date. The lenient calendar rolls the day over into the
     * next month or year.
     */
    public static int[] getNextDate(int[] date) {
        return toArray(toLong(new int[]{date[0], date[1], date[2] + 1, 0, 0, 0}));
    }
    /**
     * Compares only year, month and day, so it accepts both three-field and six-field arrays.
     */
    static boolean isSameData(int[] date1, int[] date2) {
        return date1[0] == date2[0] && date1[1] == date2[1] && date1[2] == date2[2];
    }
    /**
     * Equal when the local year, month and day match, regardless of time of day.
     */
    public static boolean isSameDate(long date1, long date2) {
        int[] time1 = toArray(date1);
        int[] time2 = toArray(date2);
        for(int i=0;i<3;i++) {
            if(time1[i] != time2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares over args1's length, and once a mismatch is found the result stays false. args2
     * must be at least that long, extra entries in args2 are ignored, and an empty args1 gives
     * true.
     */
    public static boolean isSame(int[] args1, int[] args2) {
        boolean same = true;
        for (int i = 0; i < args1.length; i++) {
            if (!same || args1[i] != args2[i]) {
                same = false;
            }
        }
        return same;
    }

    /**
     * For example, 3725 gives "01h 02m 05s" and 90061 gives "01d 01h 01m 01s".
     */
    public static String convertSec(long seconds) {

        long secondsPerMinute = 60;
        long secondsPerHour = secondsPerMinute * 60;
        long secondsPerDay = secondsPerHour * 24;

        long min = seconds/secondsPerMinute;
        // Under one minute only seconds are shown: 45 gives "45s" and 0 gives "00s". Each larger
        // branch is entered only when its unit is at least one.
        if(min < 1) {
            return orthopedy(seconds) + "s";
        }
        long hour = seconds/secondsPerHour;
        if(hour < 1) {
            return orthopedy((int)Math.floor(min)) + "m " + orthopedy(seconds%secondsPerMinute) + "s";
        }
        long day = seconds/secondsPerDay;
        if(day < 1) {
            return orthopedy((int)Math.floor(hour)) + "h " + orthopedy((int)Math.floor((seconds % secondsPerHour)/secondsPerMinute))
                    + "m " + orthopedy(seconds%secondsPerMinute) + "s";
        }
        // Days are not capped and are only padded to two digits, so 100 days prints "100d".
        return orthopedy((int)Math.floor(day)) + "d " + orthopedy((int)Math.floor((seconds % secondsPerDay)/secondsPerHour))
                + "h " + orthopedy((int)Math.floor((seconds % secondsPerHour)/secondsPerMinute))
                + "m " + orthopedy(seconds%secondsPerMinute) + "s";
    }

    /**
     * Like convertSec but with hours never rolled into days: 90061 gives "25h 01m 01s".
     */
    public static String convertSecToHour(long seconds) {

        long secondsPerMinute = 60;
        long secondsPerHour = secondsPerMinute * 60;

        long min = seconds/secondsPerMinute;
        if(min < 1) {
            return orthopedy(seconds) + "s";
        }
        long hour = seconds/secondsPerHour;
        if(hour < 1) {
            return orthopedy((int)Math.floor(min)) + "m " + orthopedy(seconds%secondsPerMinute) + "s";
        }
        return orthopedy((int)Math.floor(hour)) + "h " + orthopedy((int)Math.floor((seconds % secondsPerHour)/secondsPerMinute))
                    + "m " + orthopedy(seconds%secondsPerMinute) + "s";
    }

    /**
     * clear() resets every field, milliseconds included, so results end in .000. The calendar is
     * lenient, so out-of-range fields roll over: January 32 becomes February 1. getNextDate and
     * getThisWeekDates rely on this.
     */
    public static long toLong(int[] args) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, args[0]);
        calendar.set(Calendar.MONTH, args[1]);
        calendar.set(Calendar.DATE, args[2]);
        calendar.set(Calendar.HOUR_OF_DAY, args[3]);
        calendar.set(Calendar.MINUTE, args[4]);
        calendar.set(Calendar.SECOND, args[5]);
        return calendar.getTimeInMillis();
    }

    /**
     * Inverse of toArray's layout for toLong. Calendar.DATE is the day of the month.
     */
    public static int[] toArray(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);

        return new int[]{
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DATE),
                date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE),
                date.get(Calendar.SECOND)
        };
    }

    /**
     * The string must be decimal epoch milliseconds; otherwise Long.parseLong throws
     * NumberFormatException.
     */
    public static int[] toArray(String timeInMillis) {
        return toArray(Long.parseLong(timeInMillis));
    }

    /**
     * "HH:mm:ss" of a millisecond string.
     */
    public static String decodeHtoS(String timeInMills) {
        int[] date = toArray(timeInMills);
        return getJoinedTime(date[3], date[4], date[5]);
    }

    /**
     * Fraction of a 24-hour span elapsed since local midnight, milliseconds included. Example:
     * 06:00:00.000 gives 21,600,000 / 86,400,000 = 0.25.
     */
    static double positionOfInThe24H(String time) {

        int[] t = toArray(time);
        t[5] = 0;
        t[4] = 0;
        t[3] = 0;

        long sub = Long.parseLong(time) - toLong(t);

        return (double)sub/MILLISECONDS_24HOURS;
    }

    static double positionOfInThe24H(int[] time) {

        // The array is cloned so that zeroing the clock fields does not alter the caller's array.
        // Resolution here is whole seconds.
        int[] t = time.clone();
        t[5] = 0;
        t[4] = 0;
        t[3] = 0;

        long sub = toLong(time) - toLong(t);

        return (double)sub/MILLISECONDS_24HOURS;
    }

    /**
     * Pure arithmetic with no calendar involved: (18, 0, 0) gives 64,800 / 86,400 = 0.75.
     */
    public static double positionOfInThe24H(int hour, int min, int seconds) {
        double totalSeconds = (hour * 60 * 60) + (min * 60) + seconds;
        return totalSeconds/(double)(24L*60*60);
    }

    /**
     * Returns the start and end positions within their days. An end exactly at local midnight that
     * lies after start maps to 1.0 instead of 0. Example: 22:00 to the next midnight gives
     * (0.9166…, 1.0). Equal instants at midnight both stay 0.
     */
    public static Pair<Double,Double> positionOfInThe24H(String start, String end) {
        double endPosition = positionOfInThe24H(end);
        int[] endArray = toArray(end);
        if(endArray[3] == 0 && endArray[4] == 0 && endArray[5] == 0) {
            if(Long.parseLong(end) - Long.parseLong(start) > 0) {
                endPosition = 1;
            }
        }
        return Pair.create(positionOfInThe24H(start), endPosition);
    }
    /**
     * Midnight is rebuilt from the date fields on a cleared calendar rather than by subtracting
     * clock fields.
     */
    public static double positionOfInThe24H(long time) {
        int[] date = getDate(time);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date[0], date[1], date[2], 0, 0, 0);
        long startOfDay = calendar.getTimeInMillis();
        return (double)(time - startOfDay) / MILLISECONDS_24HOURS;
    }
    /**
     * set() keeps the current time of day, which does not change the weekday returned.
     */
    static int getDayOfWeek(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * startDayOfWeek uses DAY_OF_WEEK numbering, 1 = Sunday. Example: Wednesday (4) with a Monday
     * (2) start steps back 2 days. Sunday (1) with a Monday start steps back 7 - 2 + 1 = 6 days,
     * to the previous Monday.
     */
    public static long getFirstDateOfThisWeek(int year, int month, int date, int startDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date, 0, 0, 0);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        // Whole calendar days are stepped back, so a 23- or 25-hour day on the way keeps midnight.
        if(dow >= startDayOfWeek) {
            calendar.add(Calendar.DATE, -(dow - startDayOfWeek));
        } else {
            calendar.add(Calendar.DATE, -(7 - startDayOfWeek + dow));
        }
        long time = calendar.getTimeInMillis();
        // set() did not clear milliseconds, which still hold the current instant's value, so they
        // are removed here to land on :00.000.
        time -= (time % 1000L);
        return time;
    }
    /**
     * Seven {year, 0-based month, day} entries, from the week's first day onward.
     */
    public static int[][] getThisWeekDates(int year, int month, int date, int startDayOfWeek) {//[7][3]
        int[][] dates = new int[7][3];
        int[] first = toArray(getFirstDateOfThisWeek(year, month, date, startDayOfWeek));
        for(int i=0;i<7;i++) {
            // Calendar days, not 24-hour steps, so a 25-hour day does not repeat a date.
            int[] dayDate = toArray(toLong(new int[]{first[0], first[1], first[2] + i, 0, 0, 0}));
            dates[i][0] = dayDate[0];
            dates[i][1] = dayDate[1];
            dates[i][2] = dayDate[2];
        }
        return dates;
    }

    /**
     * Rotates the names so that index 0 is startDayOfWeek. Example: a start of 2 reads resource
     * entries 1..6 and then 0.
     */
    public static String[] getDayOfTheWeeks(Context context, int startDayOfWeek) {
        String[] dows = context.getResources().getStringArray(R.array.day_of_week);
        String[] shiftDows = new String[7];
        for (int i = 0; i < 7; i++) {
            shiftDows[i] = dows[(startDayOfWeek - 1 + i) % 7];
        }
        return shiftDows;
    }
    /**
     * Local midnight of day 1 of the current month.
     */
    public static long getTheBeginningOfCurrentMonth() {
        int[] currentYMD = getCurrentYMD();
        return getTheBeginningOfDay(currentYMD[0], currentYMD[1], 1);
    }
    public static int[] getCurrentYMD() {
        return getDate(System.currentTimeMillis());
    }
    /**
     * Three-field {year, 0-based month, day} in local time.
     */
    public static int[] getDate(long time) {
        int[] date = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        date[0] = calendar.get(Calendar.YEAR);
        date[1] = calendar.get(Calendar.MONTH);
        date[2] = calendar.get(Calendar.DATE);
        return date;
    }

    /**
     * Sunday-started week containing now.
     */
    public static int[] getFirstDateOfThisWeek() {
        return getFirstDateOfWeek(System.currentTimeMillis());
    }
    public static int[] getLastDateOfThisWeek() {
        return getLastDateOfWeek(System.currentTimeMillis());
    }
    public static int[] getFirstDateOfThisMonth() {
        return getFirstDateOfMonth(System.currentTimeMillis());
    }
    public static int[] getLastDateOfThisMonth() {
        return getLastDateOfMonth(System.currentTimeMillis());
    }
    public static int[] getFirstDateOfThisYear() {
        return getFirstDateOfYear(System.currentTimeMillis());
    }
    public static int[] getLastDateOfThisYear() {
        // Always 31 December of the current year.
        return getLastDateOfYear(System.currentTimeMillis());
    }
    /**
     * Milliseconds between 1 January midnight of the year of time and of the following year. A
     * 365-day year gives 31,536,000,000.
     */
    public static long getDurationOfYear(long time) {
        int year = getYear(time);
        return toLong(new int[]{year+1, 0, 1, 0, 0, 0}) - toLong(new int[]{year, 0, 1, 0, 0, 0});
    }
    public static long getTheBeginningOfYear(long time) {
        return toLong(new int[]{getYear(time), 0, 1, 0, 0, 0});
    }
    //日曜日が始まり土曜日が終わり
    public static int[] getFirstDateOfWeek(long time) {
        // Steps back (weekday - 1) fixed days, so Sunday steps 0 and Wednesday (4) steps 3. Only
        // the date part of the result is returned.
        long firstDayOfWeekTime = time - ((getDow(time) - 1) * MILLISECONDS_24HOURS);
        return getDate(firstDayOfWeekTime);
    }
    public static int[] getLastDateOfWeek(long time) {
        // Steps forward to Saturday: Thursday (5) adds 2 days.
        long lastDayOfWeekTime = time + ((7 - getDow(time)) * MILLISECONDS_24HOURS);
        return getDate(lastDayOfWeekTime);
    }
    public static int[] getFirstDateOfMonth(long time) {

        int[] date = getDate(time);
        return new int[]{date[0], date[1], 1};
    }
    public static int[] getLastDateOfMonth(long time) {

        int[] date = getDate(time);
        // Last day computed by getLastDate for that year and month.
        return new int[]{date[0], date[1], getLastDate(date[0], date[1])};
    }
    public static int[] getFirstDateOfYear(long time) {

        int[] date = getDate(time);
        return new int[]{date[0], 0, 1};
    }
    public static int[] getLastDateOfYear(long time) {

        int[] date = getDate(time);
        // Month 11 is December.
        return new int[]{date[0], 11, 31};
    }

    public static int getWeek(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        // The week number depends on the locale's first day of week and its minimal days in the
        // first week.
        return date.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Weekday (1..7) of the 1st of the month. The current time of day is kept but does not matter.
     */
    public static int getFirstDateDow(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    public static int getLastDate(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Setting the day to 1 keeps the current day of month, such as the 31st, from rolling the
        // month over before the maximum is read.
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DATE);
    }
    public static int getLastDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Number of days in the month that contains time.
        return calendar.getActualMaximum(Calendar.DATE);
    }
    public static String getFormatDate(Context context) {
        return getFormatDate(context, System.currentTimeMillis());
    }
    /**
     * The accurate form includes milliseconds; otherwise the value is truncated to whole seconds
     * first.
     */
    public static String getTimeForUI(long timeMil, boolean isAccurately) {
        if(isAccurately) {
            return convertMilliSec(timeMil);
        } else {
            return convertSec(timeMil/1000);
        }
    }
    /**
     * Example: 875 gives "14:35". Values of 1440 or more give hours above 23, so 1500 gives
     * "25:00".
     */
    public static String toHourMinute(int minutesOfDay) {
        int hour = minutesOfDay/60;
        int minute = minutesOfDay%60;
        return Time.orthopedy(hour) + ":" + Time.orthopedy(minute);
    }

    /**
     * Last millisecond of a 0-based month. Example: (2024, 1) gives 29 February, 23:59:59.999
     * local time.
     */
    public static long getTheLastMillis(int year, int month) {
        long theLastMillis = toLong(new int[] {year, month, Time.getLastDate(year, month), 23, 59, 59});
        return theLastMillis - (theLastMillis % 1000L) + 999L;
    }

    //14:36:05 or 14:36
    public static String toHMS(long timeInMillis, boolean includeSeconds) {
        int[] clock = toArray(timeInMillis);
        if(includeSeconds) {
            return Time.getJoinedTime(clock[3], clock[4], clock[5]);
        } else {
            return Time.getJoinedTime(clock[3], clock[4]);
        }
    }

    public static String convertMilliSec(long timeMil) {

        long oneDay = 1000L * 60 * 60 * 24;
        long oneHour = 1000 * 60 * 60;
        long oneMinute = 1000 * 60;
        long oneSecond = 1000;

        // Below one second only milliseconds are shown: 45 gives "045ms".
        if(timeMil < oneSecond) {//[ms]
            return getMs(timeMil);
        }
        long min = timeMil/oneMinute;
        if(min < 1) {
            // Example: 5,250 gives "05s 250ms".
            return orthopedy((timeMil % oneMinute)/oneSecond) + "s " + getMs(timeMil % oneSecond);
        }
        long hour = timeMil/oneHour;
        if(hour < 1) {
            // Example: 61,005 gives "01m 01s 005ms".
            return orthopedy((int)Math.floor(min)) + "m " + orthopedy((timeMil % oneMinute)/oneSecond) + "s " +
                    getMs(timeMil % oneSecond);
        }
        long day = timeMil/oneDay;
        if(day < 1) {
            // Example: 3,723,004 gives "01h 02m 03s 004ms".
            return orthopedy((int)Math.floor(hour)) + "h " + orthopedy((int)Math.floor((timeMil % oneHour)/oneMinute))
                    + "m " + orthopedy((timeMil % oneMinute)/oneSecond) + "s " + getMs(timeMil % oneSecond);
        }
        return orthopedy((int)Math.floor(day)) + "d " + orthopedy((int)Math.floor((timeMil % oneDay)/oneHour))
                + "h " + orthopedy((int)Math.floor((timeMil % oneHour)/oneMinute))
                + "m " + orthopedy((timeMil % oneMinute)/oneSecond) + "s "
                + getMs(timeMil % oneSecond);
    }
    /**
     * Local midnight of a 0-based-month date. toLong already yields .000, so the remainder step
     * leaves it unchanged.
     */
    public static long getTheBeginningOfDay(int year, int month, int date) {
        long time = 0L;
        time = toLong(new int[] {year, month, date, 0, 0, 0});
        return time - time % 1000L;
    }
    public static long getTheBeginningOfWeek(long timeMils) {//日曜日が初めの日として計算
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMils);
        int dow = calendar.get(Calendar.DAY_OF_WEEK);//1->sunday 7->saturday
        int diff = dow - 1;
        // Goes back to Sunday by fixed 24-hour steps, then takes the start of that day.
        return getTheBeginningOfDay(timeMils - (diff * MILLISECONDS_24HOURS));
    }
    /**
     * Adds a fixed hour * 3,600,000 ms to the day's start: hour 9 adds 32,400,000.
     */
    public static long getTheBeginningOfHour(long dateBase, int hour) {
        return getTheBeginningOfDay(dateBase) + 1000*60*60*hour;
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        // Returns 0 when this package's own info cannot be found.
        if (packageInfo == null) {
            return 0L;
        }
        return packageInfo.firstInstallTime;
    }

    public static int getElapsedDaysSinceFirstInstall(Context context) {
        // Counts whole 24-hour periods since install, truncated toward zero. If the install time
        // came back as 0, the count runs from the epoch.
        return (int) ((System.currentTimeMillis() - getFirstInstallTime(context)) / MILLISECONDS_24HOURS);
    }
}
