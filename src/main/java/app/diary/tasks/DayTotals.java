package app.diary.tasks;

/** Holds one day's note count, money total and a date of that day, all starting at zero. */
public class DayTotals {

    /**
     * Public and mutable, with no unit fixed here; each value starts at zero.
     */
    public long count;
    public long money;
    public long date;

    public DayTotals() {
        count = 0L;
        money = 0L;
        date = 0L;
    }
}
