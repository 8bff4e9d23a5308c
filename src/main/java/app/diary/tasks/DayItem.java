package app.diary.tasks;

/**
 * One cell of the 42-cell month grid: DiaryUtils.buildMonthGrid fills the date fields, and
 * count and money come from the database.
 */
public class DayItem {
    public int column;
    public int year;
    public int month;
    public int day;
    public long millis;
    public int weekOfMonth;
    public int weekOfYear;
    public boolean currentMonth;
    public boolean today;
    public long count;
    public long money;
}
