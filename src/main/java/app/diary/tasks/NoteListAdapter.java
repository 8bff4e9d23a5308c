/*
 * Adapts the in-memory notes list to list rows, one per NoteEntry. Callers change notes and
 * selected directly and then notify the adapter. Selection is keyed by row position, not note id,
 * so removing a row shifts what later stored positions refer to. Each row shows the note text with
 * the base query and the search term highlighted, an info line with the money sum or the note id,
 * and a date line formatted for the device language.
 */
package app.diary.tasks;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import moris.diary.CustomTextView;
import moris.diary.R;

public class NoteListAdapter extends BaseAdapter {
  /**
   * Public and changed by other classes; index 0 is the top row.
   */
  public ArrayList<NoteEntry> notes;
  /**
   * Maps row positions to selection state; getView highlights a row only when its value is true.
   */
  public SparseBooleanArray selected;
  /**
   * Live search string highlighted alongside baseQuery; starts as an empty string.
   */
  public String searchTerm;

  public final Activity activity;
  public final String baseQuery;
  public final boolean showWeekday;

  public NoteListAdapter(Activity activity_, String query, boolean showWeekDay) {
    activity = activity_;
    notes = new ArrayList<>();
    selected = new SparseBooleanArray();
    showWeekday = showWeekDay;
    baseQuery = query;
    searchTerm = "";
  }

  @Override
  public int getCount() {
    return notes.size();
  }

  @Override
  public Object getItem(int position) {
    return notes.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Returns the position, not the note's database id.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    NoteEntry note = notes.get(position);
    databinding.ItemViewHolder holder;
    // Inflates and binds a row only when no recycled view is offered; recycled views carry their
    // holder in the tag.
    if (convertView == null) {
      View itemView = LayoutInflater.from(activity).inflate(R.layout.layout_item, parent, false);
      // missingId tracks the lookups in the order date, info, text and names the first view not
      // found, since each lookup runs only if the previous one succeeded.
      int missingId = R.id.date;
      TextView dateText = (TextView) ViewBindings.findChildViewById(itemView, R.id.date);
      TextView infoText = null;
      TextView bodyText = null;
      if (dateText != null) {
        missingId = R.id.info;
        infoText = (TextView) ViewBindings.findChildViewById(itemView, R.id.info);
        if (infoText != null) {
          missingId = R.id.text;
          bodyText = (TextView) ViewBindings.findChildViewById(itemView, R.id.text);
        }
      }
      // bodyText is non-null only when all three views were found, so one check covers every
      // missing case.
      if (bodyText == null) {
        throw new NullPointerException("Missing required view with ID: "
            .concat(itemView.getResources().getResourceName(missingId)));
      }
      RelativeLayout root = (RelativeLayout) itemView;
      convertView = root;
      holder = new databinding.ItemViewHolder(root, dateText, infoText, bodyText);
      convertView.setTag(holder);
    } else {
      holder = (databinding.ItemViewHolder) convertView.getTag();
    }
    // The background is set in both cases because a recycled view may still carry another row's
    // selected colour.
    if (selected.get(position, false)) {
      convertView.setBackgroundColor(
          activity.getColor(R.color.color_select_item));
    } else {
      convertView.setBackgroundColor(
          activity.getColor(R.color.color_normal_item));
    }
    // Trims the text and collapses runs of two or more line breaks into one, e.g. "a\n\n\nb" is
    // shown as "a\nb".
    String text = note.text.trim()
        .replaceAll("[\n]{2,}", "\n");
    holder.text.setText(CustomTextView.highlight(text, new String[] {baseQuery, searchTerm}));
    int textColor = activity.getColor(R.color.color_normal_info);
    // A non-zero money sum is shown in the money colour; otherwise the note id is shown in the
    // normal info colour.
    if (note.money != 0) {
      textColor = activity.getColor(R.color.color_money);
      holder.info.setText(DiaryUtils.formatNumber(note.money));
    } else {
      holder.info.setText(DiaryUtils.formatNumber(note.id));
    }
    holder.info.setTextColor(textColor);
    // getLanguageCodes()[0] is the country and [1] the three-letter language code.
    String[] localeCodes = DiaryUtils.getLanguageCodes();
    String country = localeCodes[0];
    String language = localeCodes[1];
    String pattern;
    // These languages write the date year first and the AM/PM marker before the time.
    if (!language.equals("kor") && !language.equals("jpn") && !language.equals("hun")
        && !language.equals("lav") && !language.equals("swe") && !language.equals("mon")
        && !language.equals("dan") && !language.equals("lit") && !language.equals("ara")
        && !language.equals("nep") && !language.equals("chi") && !language.equals("zho")) {
      // Among the remaining languages, only English with country us, ca or ph puts the month
      // before the day; with showWeekday it gives "E MM.dd.yyyy, KK:mm a".
      if (language.equals("eng")
          && (country.equals("us") || country.equals("ca") || country.equals("ph"))) {
        if (showWeekday) {
          pattern = "E MM.dd.yyyy, KK:mm a";
        } else {
          pattern = "KK:mm a";
        }
      } else if (showWeekday) {
        pattern = "E dd.MM.yyyy, KK:mm a";
      } else {
        pattern = "KK:mm a";
      }
    } else {
      // Without showWeekday, every branch shows only the time. KK is the 0 to 11 hour, so the a
      // marker carries AM or PM.
      pattern = showWeekday ? "yyyy.MM.dd E, a KK:mm" : "a KK:mm";
    }
    Locale locale = Locale.getDefault();
    // Formatting uses the default locale, so weekday names and the AM/PM marker follow the device
    // language.
    holder.date.setText(new SimpleDateFormat(pattern, locale).format(new Date(note.date)));
    return convertView;
  }

  public int selectedCount() {
    // Counts every key stored in selected.
    return selected.size();
  }

  /**
   * A SparseBooleanArray returns its keys in ascending order, so this list runs from the top row
   * down; RestoreClickListener relies on that when it removes rows from the end.
   */
  public List<Integer> getSelectedPositions() {
    ArrayList<Integer> elements = new ArrayList<>(selected.size());
    for (int i = 0; i < selected.size(); i += 1) {
      elements.add(selected.keyAt(i));
    }
    return elements;
  }
}
