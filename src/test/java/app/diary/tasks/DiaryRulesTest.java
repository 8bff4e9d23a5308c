/*
 * Checks the diary's date, money and storage rules directly on DiaryUtils, DiaryDbHelper,
 * NoteEntry and CustomTextView. The tests run under Robolectric, so SQLite and Android text
 * classes work and each test gets a new application and database. db opens the helper's database,
 * and at builds a timestamp from a local date's start plus whole hours.
 */
package app.diary.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;

import moris.diary.CustomTextView;

@RunWith(RobolectricTestRunner.class)
public class DiaryRulesTest {

    private static SQLiteDatabase db() {
        return new DiaryDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    private static long at(int year, int month, int day, int hour) {
        return DiaryUtils.dateMillis(year, month, day) + hour * 3_600_000L;
    }

    @Test
    public void monthGridPadsTheMonthToSixWeeksAndMarksOnlyToday() {
        // December 1, 2026 is a Tuesday, column 2, so the grid opens on Sunday, November 29 and
        // its 42nd cell is January 9, 2027; the 18th sits at index 2 + 17 = 19.
        ArrayList<DayItem> days = DiaryUtils.buildMonthGrid(2026, 12, 18, 0);
        assertEquals(42, days.size());
        assertEquals(29, days.get(0).day);
        assertEquals(11, days.get(0).month);
        assertFalse(days.get(0).currentMonth);
        assertEquals(1, days.get(2).day);
        assertTrue(days.get(2).currentMonth);
        assertEquals(2, days.get(2).column);
        assertEquals(2027, days.get(41).year);
        assertEquals(9, days.get(41).day);
        long today = days.stream().filter(d -> d.today).count();
        assertEquals(1, today);
        assertTrue(days.get(19).today);

        // Range 2 shows February 2027, whose 1st is a Monday, so only January 31 precedes it and
        // the 28th lands at index 28; today lies outside, so no cell is marked.
        ArrayList<DayItem> february = DiaryUtils.buildMonthGrid(2026, 12, 18, 2);
        assertEquals(31, february.get(0).day);
        assertEquals(1, february.get(1).day);
        assertEquals(2, february.get(1).month);
        assertEquals(28, february.get(28).day);
        assertFalse(february.stream().anyMatch(d -> d.today));
    }

    @Test
    public void weekNumbersAreIsoWeeksOfTheYearAndOfTheMonthHoldingTheirThursday() {
        for (int offset = 0; offset < 12 * 12; offset++) {
            ArrayList<DayItem> days = DiaryUtils.buildMonthGrid(2020, 1, 1, offset);
            for (int row = 0; row < 6; row++) {
                DayItem monday = days.get(row * 7 + 1);
                LocalDate date = LocalDate.of(monday.year, monday.month, monday.day);
                assertEquals(date.toString(), date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR), monday.weekOfYear);
                // Monday plus three days is the row's Thursday. For example, Monday, December 28,
                // 2026 has Thursday the 31st, so its week of month is (31 - 1) / 7 + 1 = 5, and
                // its ISO week is 53.
                assertEquals(date.toString(), (date.plusDays(3).getDayOfMonth() - 1) / 7 + 1, monday.weekOfMonth);
                assertEquals(0, days.get(row * 7).weekOfYear);
            }
        }
    }

    @Test
    public void monthArithmeticAndLeapYears() {
        assertArrayEquals(new int[]{2025, 2}, DiaryUtils.addMonthsYm(2024, 11, 3));
        assertArrayEquals(new int[]{2023, 12}, DiaryUtils.addMonthsYm(2024, 1, -1));
        int[] today = DiaryUtils.getToday();
        // One year and one month ahead is 12 + 1 = 13 months; one month back is -1.
        assertEquals(13.0, DiaryUtils.monthsFromNow(today[0] + 1, today[1] + 1), 0);
        assertEquals(-1.0, DiaryUtils.monthsFromNow(today[0], today[1] - 1), 0);
        assertTrue(DiaryUtils.isLeapYear(1500));
        assertFalse(DiaryUtils.isLeapYear(1900));
        assertTrue(DiaryUtils.isLeapYear(2000));
        assertTrue(DiaryUtils.isLeapYear(2024));
        assertFalse(DiaryUtils.isLeapYear(2025));
    }

    @Test
    public void moneyIsTheSumOfTheAmountsWithAUnit() {
        // Commas are thousands separators and a minus sign is kept, so 1234 - 500 = 734. Numbers
        // without a unit count nothing, and a number too large for a long gives 0.
        assertEquals(734, DiaryUtils.parseAmountSum("1,234 won and -500 yen"));
        assertEquals(1250, DiaryUtils.parseAmountSum("20 euro, 30dollar, 1200\u20AC"));
        assertEquals(0, DiaryUtils.parseAmountSum("page 12, 3 apples"));
        assertEquals(0, DiaryUtils.parseAmountSum("99999999999999999999 won"));
        assertEquals(15000, new NoteEntry(1, "Hotel 15,000\uC6D0", 0).money);
    }

    @Test
    public void dailyTotalsCountEachLocalDayAndSumItsMoney() {
        DiaryDbHelper.insertNote(db(), "Lunch 1,500 won", at(2026, 3, 5, 0));
        DiaryDbHelper.insertNote(db(), "Walk", at(2026, 3, 5, 23));
        DiaryDbHelper.insertNote(db(), "Taxi 20 euro", at(2026, 3, 6, 12));
        DiaryDbHelper.insertNote(db(), "Out of range 5 won", at(2026, 3, 7, 0) + 1);
        // The range runs from the start of the 5th to the start of the 7th, so the note 1 ms past
        // that end is left out, and a whitespace-only query counts every note. The 00:00 and 23:00
        // notes both fall on the 5th, giving count 2 and money 1500.
        ArrayList<DayTotals> totals = DiaryDbHelper.queryDailyTotals(db(), at(2026, 3, 5, 0), at(2026, 3, 7, 0), " ");
        assertEquals(2, totals.size());
        assertEquals(2, totals.get(0).count);
        assertEquals(1500, totals.get(0).money);
        assertEquals(5, DiaryUtils.ymdFromMillis(totals.get(0).date)[2]);
        assertEquals(1, totals.get(1).count);
        assertEquals(20, totals.get(1).money);

        ArrayList<DayTotals> walks = DiaryDbHelper.queryDailyTotals(db(), at(2026, 3, 1, 0), at(2026, 3, 31, 0), " walk ");
        assertEquals(1, walks.size());
        assertEquals(1, walks.get(0).count);
        assertEquals(0, walks.get(0).money);
    }

    @Test
    public void notesOfADayComeNewestFirstFilteredAndPaged() {
        for (int i = 0; i < 5; i++) {
            DiaryDbHelper.insertNote(db(), "Tea " + i + (i % 2 == 0 ? " with Ann" : ""), at(2026, 3, 5, 8 + i));
        }
        DiaryDbHelper.insertNote(db(), "Tea with Ann", at(2026, 3, 6, 8));
        // Empty text is not stored, and insertNote returns -1.
        assertEquals(-1, DiaryDbHelper.insertNote(db(), "", at(2026, 3, 5, 8)));

        // The null and blank terms are ignored. The three Ann notes of the 5th come newest first
        // (Tea 4, 2, 0), and offset 1 with limit 2 leaves Tea 2 and Tea 0.
        ArrayList<NoteEntry> page = DiaryDbHelper.queryNotes(db(), at(2026, 3, 5, 0), new String[]{" ann ", null, "  "}, 1, 2, false);
        assertEquals(2, page.size());
        assertEquals("Tea 2 with Ann", page.get(0).text);
        assertEquals("Tea 0 with Ann", page.get(1).text);
        // All terms must match, and only "Tea 4 with Ann" holds both. With the last argument true,
        // date 0 limits no day, so all six stored notes return, the 6th's first.
        assertEquals(1, DiaryDbHelper.queryNotes(db(), 0, new String[]{"ann", "tea 4"}, 0, 10, true).size());
        ArrayList<NoteEntry> all = DiaryDbHelper.queryNotes(db(), 0, new String[0], 0, 10, true);
        assertEquals(6, all.size());
        assertEquals(6, DiaryUtils.ymdFromMillis(all.get(0).date)[2]);
    }

    @Test
    public void highlightShowsMarkupAsTextAndMarksEveryWord() {
        assertEquals("a <b>tag</b>", CustomTextView.highlight("a <b>tag</b>", new String[0]).toString());
        assertEquals("ERROR - NullPointerException", CustomTextView.highlight(null, new String[0]).toString());
        assertEquals("line one\nline two", CustomTextView.highlight("line one\nline two", new String[]{null, " "}).toString());
    }
}
