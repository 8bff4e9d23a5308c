/*
 * Supplies shared dialog button listeners that take no action of their own. The eight static
 * instances differ only in the mode passed to the constructor, and onClick behaves the same for
 * all of them.
 */
package app.diary.tasks;

import android.content.DialogInterface;

public final class DialogNoOpListener implements DialogInterface.OnClickListener {
  private final int mode;

  public DialogNoOpListener(int mode) { this.mode = mode; }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Nothing to do; the dialog closes itself.
  }

  public static final DialogNoOpListener
      listNoOpA = new DialogNoOpListener(0),
      listNoOpB = new DialogNoOpListener(1),
      mainNoOpA = new DialogNoOpListener(2),
      mainNoOpB = new DialogNoOpListener(3),
      mainNoOpC = new DialogNoOpListener(4),
      noteNoOpA = new DialogNoOpListener(5),
      noteNoOpB = new DialogNoOpListener(6),
      readNoOp = new DialogNoOpListener(7);
}
