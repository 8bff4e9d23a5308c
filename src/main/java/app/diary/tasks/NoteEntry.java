/*
 * Holds one diary note for the list. The three-argument constructor derives money from the text
 * with parseAmountSum, so code that changes text must recompute money too.
 */
package app.diary.tasks;

public class NoteEntry {
  public long id;
  public long money;
  public long date;
  public String text;

  public NoteEntry() {
    id = 0;
    text = "";
    money = 0;
    date = 0;
  }

  public NoteEntry(long i, String t, long d) {
    id = i;
    text = t;
    money = DiaryUtils.parseAmountSum(t);
    date = d;
  }
}
