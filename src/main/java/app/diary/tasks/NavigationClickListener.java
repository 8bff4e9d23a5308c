/*
 * One click listener with two uses, picked by the constructor. From a ListActivity it opens
 * NoteActivity through writeLauncher to write a new note. From a MainActivity it opens the address
 * in R.string.homepage with an ACTION_VIEW intent. The target is held as an Object and cast back
 * in onClick according to mode.
 */
package app.diary.tasks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.Objects;

import moris.diary.ListActivity;
import moris.diary.MainActivity;
import moris.diary.NoteActivity;
import moris.diary.R;

public final class NavigationClickListener implements View.OnClickListener {
  /**
   * Set to 0 by the ListActivity constructor and to 1 by the MainActivity one; it decides how
   * target is cast.
   */
  private final int mode;
  private final Object target;

  public NavigationClickListener(ListActivity list) {
    mode = 0;
    target = list;
  }

  public NavigationClickListener(MainActivity main) {
    mode = 1;
    target = main;
  }

  @Override public final void onClick(View v) {
    switch (mode) {
      case 0:
        ListActivity list = (ListActivity) target;
        Objects.requireNonNull(list);
        Intent startIntent = new Intent(list, NoteActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
          list.writeLauncher.launch(startIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {
          DiaryUtils.showToast(list, R.string.failed);
        }
        break;

      default:
        Activity main = (MainActivity) target;
        Objects.requireNonNull(main);
        Intent homepageIntent = new Intent(Intent.ACTION_VIEW);
        homepageIntent.setData(Uri.parse(main.getString(R.string.homepage)));
        main.startActivity(homepageIntent);
        break;
    }
  }
}
