package app.diary.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moris.diary.R;

/** Common static helpers shared across multiple activities. */
public final class DiaryUtils {

    
    // ── Date arithmetic ──────────────────────────────────────────────────────────

    /** Days per month table (non-leap); indices 0-11. */
    public static final int[] MONTH_DAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /** Returns {year, month(1-indexed)} for (year, month1indexed) shifted by delta months. */
    public static int[] addMonthsYm(int year, int month1, int delta) {
        // Fixing the day to 1 avoids month-end clamping. For example, (2024, 11, +3) gives
        // {2025, 2}.
        Calendar c = makeCalendar(year, month1, 1);
        c.add(Calendar.MONTH, delta);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1};
    }

    /** epoch-millis from year/month(1-indexed)/day at midnight. */
    public static long dateMillis(int year, int month, int day) {
        return makeCalendar(year, month, day).getTimeInMillis();
    }

    /** epoch-millis for the given date with the current time-of-day. */
    public static long dateWithCurrentTime(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1.
        cal.set(year, month - 1, day, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** {year, month(1-indexed), day} from epoch-millis. */
    public static int[] ymdFromMillis(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Today as {year, month(1-indexed), day}. */
    public static int[] getToday() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Epoch-millis for 00:00:00.000 today. */
    public static long getTodayStartMillis() {
        Calendar c = Calendar.getInstance();
        // HOUR is the 12-hour field, so AM_PM must be set too to reach midnight.
        c.set(Calendar.AM_PM, Calendar.AM);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Returns [newYear, newMonth(1-indexed), newDay, newEpochMillis] after adding days. */
    public static long[] addDaysToMillis(long timeMillis, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        // add carries over into months and years. For example, Jan 31 plus 1 gives {year, 2, 1,
        // millis}.
        c.add(Calendar.DAY_OF_MONTH, days);
        return new long[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.getTimeInMillis()};
    }

    /** Epoch-millis for 23:59:59.000 of the day containing {@code ms}. */
    public static long endOfDayMillis(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        // Millis are zeroed, so a time such as 23:59:59.500 lies after the returned value.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Epoch-millis for 00:00:00.000 of the day containing {@code ms}. */
    public static long startOfDayMillis(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Week number within the year for the first week of the given month (1-indexed);
     * firstDow is the weekday of January 1st, and one week is added when addOne is 1.
     */
    public static int getWeekOfMonth(int firstDow, int year, int month0, int addOne) {
        // firstDow uses Calendar's 1 = Sunday … 7 = Saturday. month0 is 1-based here: for month0 =
        // 3 the offset is 31 + 28, plus 1 in a leap year.
        int dayOffset; // days counted before the first of this month
        if (month0 > 1) {
            dayOffset = 0;
            for (int i = 0; i <= month0 - 2; i++) {
                dayOffset += MONTH_DAYS[i];
            }
            if (month0 > 2 && isLeapYear(year)) {
                ++dayOffset;
            }
        } else { // January: count the whole previous year
            int prevYear = year - 1;
            // For January the whole previous year is counted, and the passed firstDow is replaced
            // by that year's Jan 1 weekday.
            firstDow = makeCalendar(prevYear, 1, 1).get(Calendar.DAY_OF_WEEK);
            dayOffset = 0;
            for (int i : MONTH_DAYS) {
                dayOffset += i;
            }
            if (isLeapYear(prevYear)) {
                ++dayOffset;
            }
        }

        // A year starting Friday or Saturday does not count its first partial week. Example:
        // firstDow 7 with offset 31 gives ceil(30 / 7) = 5; firstDow 1 gives ceil(31 / 7) = 5.
        float raw = firstDow > 5
                ? ((float)(dayOffset - (7 - (firstDow - 1)))) / 7.0f
                : ((float)(dayOffset + (firstDow - 1))) / 7.0f;

        int result = (int) Math.ceil((double) raw);
        if (addOne == 1) {
            ++result;
        }
        return result;
    }

    /**
     * Returns the months-from-now ((year - currentYear)*12 + (month - currentMonth)).
     */
    public static double monthsFromNow(int year, int month1) {
        int[] today = getToday();
        // Example: in May 2024, (2025, 2) gives 12 - 3 = 9.
        return (double) ((year - today[0]) * 12) + (month1 - today[1]);
    }

    // ── Internal helpers ─────────────────────────────────────────────────────────

    /** Creates a Calendar for (year, month1indexed, day) at midnight. */
    public static Calendar makeCalendar(int year, int month1, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based.
        cal.set(year, month1 - 1, day, 0, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Leap-year test: every fourth year before 1582, the Gregorian rule from then on. */
    public static boolean isLeapYear(int year) {
        // Before 1582 every multiple of 4 is leap, so 1500 is leap; after that 1900 is not and
        // 2000 is.
        if (year < 1582) {
            return year % 400 == 0 || year % 4 == 0;
        }
        return year % 400 == 0 || year % 4 == 0 && year % 100 != 0;
    }

    // ── Month grid ──────────────────────────────────────────────────────────────

    /**
     * Builds the 42 cells of the month {@code offset} months away from (year, month),
     * padded with days of the previous and next months; the cell equal to
     * (year, month, day) is marked as today.
     */
    public static ArrayList<DayItem> buildMonthGrid(int year, int month, int day, int offset) {
        // The previous and next months are needed to pad the 6-row grid.
        int[] prev = addMonthsYm(year, month, offset - 1);
        int prevYear = prev[0];
        int prevMonth = prev[1];
        int[] shown = addMonthsYm(year, month, offset);
        int shownYear = shown[0];
        int shownMonth = shown[1];
        int[] next = addMonthsYm(year, month, offset + 1);
        int nextYear = next[0];
        int nextMonth = next[1];
        Calendar cal = makeCalendar(shownYear, shownMonth, 1);
        // DAY_OF_WEEK counts from 1 = Sunday, so firstDow - 1 leading cells come from the
        // previous month.
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDow = cal.get(Calendar.DAY_OF_WEEK);
        // cal now sits on the 1st of the previous month, which gives prevFirstDow.
        cal.add(Calendar.MONTH, -1);
        int prevDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int prevFirstDow = cal.get(Calendar.DAY_OF_WEEK);
        int yearFirstDow = makeCalendar(shownYear, 1, 1).get(Calendar.DAY_OF_WEEK);
        int weekOfYear;
        if (shownMonth > 1 || yearFirstDow > 5) {
            // The shown month's firstDow is passed as addOne, so the extra week is added only when
            // the month starts on Sunday.
            weekOfYear = getWeekOfMonth(yearFirstDow, shownYear, shownMonth, firstDow);
        } else {
            weekOfYear = 1;
        }
        ArrayList<DayItem> list = new ArrayList<>();
        int weekOfMonth = 1;
        // Last days of the previous month
        for (int cell = 1; cell < firstDow; cell++) {
            DayItem item = new DayItem();
            // Column 0 is Sunday. Week numbers are set only on column 1 cells, one per row.
            item.column = list.size() % 7;
            item.year = prevYear;
            item.month = prevMonth;
            // Example: a 30-day previous month with firstDow 4 fills cells with 28, 29 and 30.
            item.day = prevDaysInMonth - (firstDow - (cell + 1));
            item.millis = dateMillis(prevYear, prevMonth, item.day);
            if (item.column == 1) {
                if (cell > 1 && firstDow <= 5) {
                    item.weekOfMonth = weekOfMonth;
                    weekOfMonth++;
                } else {
                    int lastDow = (prevDaysInMonth - 28 + (prevFirstDow - 1)) % 7 + 1;
                    int tailDays = (lastDow + 5) % 7 + 1;
                    int headDays = 7 - (prevFirstDow + 6) % 7;
                    if (headDays == 7) {
                        headDays = 0;
                    }
                    if (tailDays == 7) {
                        tailDays = 0;
                    }
                    item.weekOfMonth = (prevFirstDow > 1 && prevFirstDow <= 5 ? 1 : 0)
                            + (int) Math.ceil((prevDaysInMonth - (headDays + tailDays)) / 7.0F)
                            + (lastDow <= 5 ? 0 : 1);
                }
                item.weekOfYear = weekOfYear;
                // In January, a row that began in December keeps its number, and the next row
                // restarts at 1.
                if (shownMonth == 1 && weekOfYear > 1) {
                    weekOfYear = 1;
                } else {
                    weekOfYear++;
                }
            }
            list.add(item);
        }
        // Days of the shown month
        int usedCells = firstDow - 1 + daysInMonth;
        int lastColumn = usedCells % 7;
        int fullRows = usedCells / 7;
        int dayOfMonth = 0;
        while (dayOfMonth < daysInMonth) {
            DayItem item = new DayItem();
            item.column = list.size() % 7;
            item.year = shownYear;
            item.month = shownMonth;
            dayOfMonth++;
            item.day = dayOfMonth;
            item.millis = dateMillis(shownYear, shownMonth, dayOfMonth);
            if (item.column == 1) {
                // When lastColumn is below 5, the final partial row restarts week of month at 1,
                // and week of year too in December.
                if (lastColumn < 5 && list.size() / 7 >= fullRows) {
                    if (shownMonth == 12) {
                        weekOfMonth = 1;
                        weekOfYear = 1;
                    } else {
                        weekOfMonth = 1;
                    }
                }
                item.weekOfMonth = weekOfMonth;
                item.weekOfYear = weekOfYear;
                weekOfYear++;
                weekOfMonth++;
            }
            item.currentMonth = true;
            // Only cells of the shown month can be marked today.
            item.today = item.year == year && item.month == month && item.day == day;
            list.add(item);
        }
        if (lastColumn >= 5 || lastColumn <= 1) {
            weekOfMonth = 1;
            if (shownMonth == 12) {
                weekOfYear = 1;
            }
        }
        // First days of the next month, up to 6 full rows
        int remaining = 42 - list.size();
        int nextDay = 0;
        while (nextDay < remaining) {
            DayItem item = new DayItem();
            item.column = list.size() % 7;
            item.year = nextYear;
            item.month = nextMonth;
            nextDay++;
            item.day = nextDay;
            item.millis = dateMillis(nextYear, nextMonth, nextDay);
            if (item.column == 1) {
                item.weekOfMonth = weekOfMonth;
                item.weekOfYear = weekOfYear;
                weekOfMonth++;
                weekOfYear++;
            }
            list.add(item);
        }
        return list;
    }

    // ── Amount extraction ───────────────────────────────────────────────────────

    /**
     * Scans {@code text} for amounts like "1,234 won", "5,000 yen" or "100 euro"
     * and returns their sum as a long.
     */
    public static long parseAmountSum(String text) {
        // Group 1 is the number with optional commas, followed by one optional space and one of
        // the listed unit words or symbol characters.
        Pattern p = Pattern.compile("(-?[0-9]+(,?[0-9]?)+)\\s?(won|yen|euro|dollar|[\\uC6D0\\u5186\\u0E1A\\u0111\\u20AC])");
        Matcher m = p.matcher(text);
        long sum = 0L;
        try {
            while (m.find()) {
                String s = m.group(1);
                if (s != null) {
                    // Commas are stripped before parsing. Example: "1,234 won and -500 yen" sums
                    // to 734.
                    sum += Long.parseLong(s.replaceAll("[^0-9-]", ""));
                }
            }
            return sum;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // ── Number formatting ───────────────────────────────────────────────────────

    /**
     * Formats a long with locale-aware grouping (e.g. "1,234,567").
     */
    public static String formatNumber(long num) {
        // Grouping follows the default locale, so the separator may be "." or a space instead of
        // ",".
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(num);
    }

    // ── Toast ───────────────────────────────────────────────────────────────────

    /**
     * Safe toast: shows a short toast if context is non-null.
     */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for a search word, starting from {@code current}, and hands the trimmed word to
     * {@code apply}; an empty word searches nothing.
     */
    public static void showSearchDialog(Context context, String current,
            DialogInterface.OnClickListener cancel, java.util.function.Consumer<String> apply) {
        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(current);
        new AlertDialog.Builder(context)
                .setTitle(R.string.search)
                .setView(input)
                .setNegativeButton(android.R.string.cancel, cancel)
                .setPositiveButton(R.string.search,
                        (dialog, which) -> apply.accept(input.getText().toString().trim()))
                .show();
    }

    /** The system's document picker for an openable file of this type (ACTION_OPEN_DOCUMENT or ACTION_CREATE_DOCUMENT). */
    public static android.content.Intent documentIntent(String action, String type) {
        android.content.Intent intent = new android.content.Intent(action);
        intent.addCategory(android.content.Intent.CATEGORY_OPENABLE);
        intent.setType(type);
        return intent;
    }

    // ── Locale ──────────────────────────────────────────────────────────────────

    /**
     * Returns {country, ISO3 language} both lowercased, or empty strings on error.
     */
    public static String[] getLanguageCodes() {
        String country = "";
        String language = "";
        try {
            // getISO3Language can throw MissingResourceException. country is assigned only after
            // it succeeds, so both values come back empty together.
            String defaultCountry = Locale.getDefault().getCountry();
            language = Locale.getDefault().getISO3Language();
            country = defaultCountry;
        } catch (MissingResourceException e) {
        }
        return new String[]{
                country.length() > 0 ? country.toLowerCase() : country,
                language.length() > 0 ? language.toLowerCase() : language
        };
    }

    // ── Share chooser ───────────────────────────────────────────────────────────

    /**
     * Builds a chooser that leaves out the apps listed in {@code exclude}.
     */
    public static android.content.Intent createShareChooser(
            Context context, android.content.Intent base, String[] exclude) {
        String title = context.getResources().getString(R.string.share);
        java.util.ArrayList<android.content.Intent> list = new java.util.ArrayList<>();
        java.util.ArrayList<java.util.HashMap<String, String>> rList = new java.util.ArrayList<>();
        // Activities are queried by base's action and type only. Extras and data play no part in
        // the match.
        android.content.Intent intent =
                new android.content.Intent(base.getAction());
        intent.setType(base.getType());
        android.content.pm.PackageManager pm = context.getPackageManager();
        java.util.List<android.content.pm.ResolveInfo> rList2 =
                pm.queryIntentActivities(intent, 0);
        if (!rList2.isEmpty()) {
            for (android.content.pm.ResolveInfo ri : rList2) {
                if (ri.activityInfo == null) continue;
                // exclude must not be null.
                if (java.util.Arrays.asList(exclude).contains(ri.activityInfo.packageName)) continue;
                String label = String.valueOf(ri.activityInfo.loadLabel(pm));
                java.util.HashMap<String, String> map = new java.util.HashMap<>();
                map.put("packageName", ri.activityInfo.packageName);
                map.put("className",   ri.activityInfo.name);
                map.put("simpleName",  label);
                rList.add(map);
            }
            if (!rList.isEmpty()) {
                for (java.util.HashMap<String, String> map : rList) {
                    String pkg = map.get("packageName");
                    String cls = map.get("className");
                    if (pkg != null && cls != null) {
                        // Each target is a clone of base, so it keeps base's extras but is pinned
                        // to one activity.
                        android.content.Intent item = (android.content.Intent) base.clone();
                        item.setPackage(pkg);
                        item.setClassName(pkg, cls);
                        list.add(item);
                    }
                }
                // The last target becomes the chooser's main intent and the rest become initial
                // intents. If every app was excluded, the plain chooser over base is returned
                // below.
                android.content.Intent chooser = android.content.Intent.createChooser(
                        list.remove(list.size() - 1), title);
                chooser.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS,
                        list.toArray(new android.os.Parcelable[0]));
                return chooser;
            }
        }
        return android.content.Intent.createChooser(base, title);
    }

    // ── File I/O ────────────────────────────────────────────────────────────────

    /**
     * Reads the entire content of a content Uri as a String.
     * Returns an empty string on null input, "ERROR" on a null stream, or the
     * exception message on IOException.
     */
    public static String readTextFromUri(Context context, Uri uri) {
        String ret;
        // A null uri gives "", which DialogTask treats as nothing to load.
        if (uri == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is == null) {
                return "ERROR";
            }
            InputStreamReader inputStreamReader = new InputStreamReader(is, StandardCharsets.UTF_8);
            BufferedReader br = new BufferedReader(inputStreamReader);
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // Every line, the last one included, is followed by "\n", and a "\r\n" ending
                // comes out as "\n".
                sb.append(line);
                sb.append("\n");
            }
            br.close();
            is.close();
            ret = sb.toString();
        } catch (IOException e) {
            ret = e.getMessage();
        }
        return ret;
    }
}
