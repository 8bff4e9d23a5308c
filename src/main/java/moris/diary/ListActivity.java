/*
 * Shows the notes of one day, or of all days, filtered by the query passed in from MainActivity,
 * and lets the user search, delete or move them. onCreate reads the intent extras, registers two
 * result launchers, wires the list's listeners and loads the first page through LoadMoreTask.
 * Later pages load when scrolling stops at the end, guarded by the loading flag. An action mode
 * keeps its selected rows in adapter.selected and clears them when it ends. Removing notes sets
 * RESULT_OK, which makes MainActivity's list launcher reload the calendar.
 */
package moris.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import java.text.DateFormat;

import app.diary.tasks.ActivityResultHandler;
import app.diary.tasks.ClickHandler;
import app.diary.tasks.DatePresetClickListener;
import app.diary.tasks.DayMaxValueChangeListener;
import app.diary.tasks.DialogNoOpListener;
import app.diary.tasks.DiaryDbHelper;
import app.diary.tasks.DiaryUtils;
import app.diary.tasks.ListItemClickListener;
import app.diary.tasks.ListItemLongClickListener;
import app.diary.tasks.LoadMoreTask;
import app.diary.tasks.NavigationClickListener;
import app.diary.tasks.NoteListAdapter;
import app.diary.tasks.PickerFormatter;
import app.diary.tasks.RestoreClickListener;
import databinding.ActivityListBinding;
import databinding.DatePickers;
import databinding.DialogLayout;

/** The notes of one day, or of every day, newest first, loaded a page at a time. */
public class ListActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    /** Notes loaded at a time. */
    public static final int PAGE = 20;

    public ActivityListBinding binding;
    public DiaryDbHelper dbHelper;
    public NoteListAdapter adapter;
    /**
     * Comes from the "mainDate" extra, or the current time when absent. It sets the title and the
     * move dialog's starting date.
     */
    public long selectedDate;
    public boolean showAll;
    /**
     * Never null after onCreate: an absent "mainQuery" extra becomes "".
     */
    public String baseQuery;
    /**
     * Set before a page load is posted, so later idle scroll events at the end post no further
     * load while it stays true.
     */
    public boolean loading;
    /**
     * Null while no action mode is active. toggleSelection calls finish or setTitle on it, so it
     * must run only during a mode.
     */
    public ActionMode actionMode;
    public ActivityResultLauncher<Intent> writeLauncher, readLauncher;

    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_list_action, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Every action item other than delete opens the move dialog.
            if (item.getItemId() == R.id.action_delete) {
                DialogLayout layout = DialogLayout.inflateMessage(getLayoutInflater());
                layout.message.setText(R.string.delete_continue);
                new AlertDialog.Builder(ListActivity.this)
                        .setView(layout.getRoot())
                        .setNegativeButton(android.R.string.cancel, DialogNoOpListener.listNoOpA)
                        .setPositiveButton(R.string.delete, new ClickHandler(ListActivity.this))
                        .show();
            } else {
                showMoveDialog();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Dropping the reference and the selection and redrawing leaves every row unselected
            // once the mode ends.
            actionMode = null;
            adapter.selected.clear();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        dbHelper = new DiaryDbHelper(this);
        Intent intent = getIntent();
        // The all-notes launch from MainActivity passes no date, so it falls back to now.
        selectedDate = intent.getLongExtra("mainDate", System.currentTimeMillis());
        showAll = intent.getBooleanExtra("allNotes", false);
        baseQuery = intent.getStringExtra("mainQuery");
        if (baseQuery == null) {
            baseQuery = "";
        }
        setTitle(showAll ? getString(R.string.all_notes)
                : DateFormat.getDateInstance(DateFormat.LONG).format(selectedDate));
        // Both launchers are registered in onCreate because registerForActivityResult must be
        // called before the activity starts. The handler modes are 0 and 1.
        writeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 0));
        readLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this, 1));

        adapter = new NoteListAdapter(this, baseQuery, showAll);
        binding.listView.setAdapter(adapter);
        binding.listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        binding.listView.setOnItemClickListener(new ListItemClickListener(this));
        binding.listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
        binding.listView.setOnScrollListener(this);
        binding.newNote.setOnClickListener(new NavigationClickListener(this));
        // The first page runs at once with run(), while later pages are posted from the scroll
        // listener.
        new LoadMoreTask(this, PAGE).run();
    }

    /** Loads the next page once a scroll stops at the last loaded note. */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading
                && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
            loading = true;
            // Posting defers the load until after this scroll callback returns.
            view.post(new LoadMoreTask(this, PAGE));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }
        DiaryUtils.showSearchDialog(this, adapter.searchTerm, DialogNoOpListener.listNoOpB, query -> {
            // A new search drops the loaded notes and loads its results from the first page.
            adapter.searchTerm = query;
            adapter.notes.clear();
            new LoadMoreTask(this, PAGE).run();
        });
        return true;
    }

    /** Selects or unselects a row of the action mode; with none left the mode ends. */
    public void toggleSelection(int position) {
        if (adapter.selected.get(position, false)) {
            adapter.selected.delete(position);
        } else {
            adapter.selected.put(position, true);
        }
        adapter.notifyDataSetChanged();
        // Deselecting the last row ends the mode, and onDestroyActionMode then clears the rest.
        if (adapter.selectedCount() == 0) {
            actionMode.finish();
        } else {
            // The title shows the selection count, for example "3".
            actionMode.setTitle(String.valueOf(adapter.selectedCount()));
        }
    }

    private void showMoveDialog() {
        DatePickers pickers = DatePickers.inflate(getLayoutInflater());
        pickers.yearPicker.setFormatter(PickerFormatter.yearFormatter);
        pickers.monthPicker.setFormatter(PickerFormatter.monthFormatter);
        pickers.dayPicker.setFormatter(PickerFormatter.dayFormatter);
        // ymdFromMillis gives year, month and day in that order. The all-notes list has no single
        // day, so it starts at today.
        int[] date = DiaryUtils.ymdFromMillis(showAll ? System.currentTimeMillis() : selectedDate);
        pickers.yearPicker.setValue(date[0]);
        pickers.monthPicker.setValue(date[1]);
        DayMaxValueChangeListener yearListener = new DayMaxValueChangeListener(pickers, 0);
        pickers.yearPicker.setOnValueChangedListener(yearListener);
        pickers.monthPicker.setOnValueChangedListener(new DayMaxValueChangeListener(pickers, 1));
        // The year listener is run once by hand, with 0 as both values, after year and month are
        // set and before the day is set.
        yearListener.onValueChange(pickers.yearPicker, 0, 0);
        pickers.dayPicker.setValue(date[2]);
        pickers.today.setOnClickListener(new DatePresetClickListener(pickers, DiaryUtils.getToday()));
        new AlertDialog.Builder(this)
                .setView(pickers.getRoot())
                .setNegativeButton(android.R.string.cancel, DialogNoOpListener.listNoOpB)
                .setPositiveButton(R.string.move, new RestoreClickListener(this, pickers))
                .show();
    }

    /** The calendar reloads when this list closes. */
    public void onNotesChanged() {
        // RESULT_OK makes MainActivity's list handler (mode 1) refresh the calendar when this
        // activity closes.
        setResult(RESULT_OK);
    }

    /** Notes left this list (moved or deleted): shows the rest and updates the calendars. */
    public void onNotesRemoved(int count) {
        // Redraws the remaining rows, marks the calendar for reload, then updates the home-screen
        // widget.
        adapter.notifyDataSetChanged();
        onNotesChanged();
        WidgetCalendar.update(getApplication());
    }

    public void onNotesDeleted(int count) {
        // Deletion follows the same path as any other removal.
        onNotesRemoved(count);
    }
}
