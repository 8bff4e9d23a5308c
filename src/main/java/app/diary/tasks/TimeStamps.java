package app.diary.tasks;

/** Holds three time values, all starting at zero. */
public class TimeStamps {

    /**
     * Public and mutable, with no unit fixed here; each value starts at zero.
     */
    public long first;
    public long second;
    public long third;

    public TimeStamps() {
        first = 0L;
        second = 0L;
        third = 0L;
    }
}
