/*
 * Shows the month calendar grid and routes its menu to month jumps, search, the all-notes list,
 * backup and restore. onCreate registers four result launchers, each with a MainResultHandler in a
 * different mode, then builds NoteDatabase over the grid. The mode-0 handler also serves as the
 * grid's day-click listener. NoteDatabase holds the shown month, the query and the selected day
 * that the handlers and dialogs read. A month saved under "dateView" in the "options" preferences
 * becomes an offset from the current month before the first refresh.
 */
package moris.diary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.diary.tasks.DialogNoOpListener;
import app.diary.tasks.DiaryUtils;
import app.diary.tasks.NavigationClickListener;
import app.diary.tasks.NoteRestoreHandler;
import app.diary.tasks.PickerChangeListener;
import app.diary.tasks.PickerFormatter;
import app.diary.tasks.PickerPresetListener;
import app.diary.tasks.RangeDialogClickListener;
import app.diary.tasks.MainResultHandler;
import databinding.DialogPickerHolder;

/** The month calendar: the app's start. */
public class MainActivity extends AppCompatActivity {

    public NoteDatabase noteDatabase;
    /**
     * noteLauncher opens the editor and inserts the returned note, listLauncher opens the list and
     * reloads afterwards, and backupLauncher and restoreLauncher open document pickers.
     */
    public ActivityResultLauncher<Intent> noteLauncher, listLauncher, backupLauncher, restoreLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainResultHandler noteHandler = new MainResultHandler(this, 0);
        noteLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), noteHandler);
        listLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainResultHandler(this, 1));
        backupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainResultHandler(this, 2));
        // Mode 3 falls to MainResultHandler's default branch, which asks before restoring.
        restoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainResultHandler(this, 3));

        CustomGrid grid = findViewById(R.id.grid);
        // NoteDatabase is created before the grid listeners, since the handlers read
        // activity.noteDatabase.
        noteDatabase = new NoteDatabase(this, grid);
        grid.clickListener = noteHandler;
        grid.selectListener = new NoteRestoreHandler(noteDatabase);
        String saved = savedMonth();
        if (saved.length() > 0) {
            // The saved value "year.month" is split on a literal dot, escaped because split takes
            // a regex in which "." matches any character.
            String[] parts = saved.split("\\.");
            // The saved month becomes a month offset from now, narrowed to int for range.
            noteDatabase.range = (int) DiaryUtils.monthsFromNow(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }
        // Refresh runs after range is set, so the first drawing already shows the saved month.
        noteDatabase.refresh();
        findViewById(R.id.homepage).setOnClickListener(new NavigationClickListener(this));
    }

    /** The month saved as "year.month" in the go-to-month dialog, or "". */
    private String savedMonth() {
        return getSharedPreferences("options", MODE_PRIVATE).getString("dateView", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_go_to_month) {
            showMonthDialog();
        } else if (id == R.id.action_search) {
            DiaryUtils.showSearchDialog(this, noteDatabase.query, DialogNoOpListener.mainNoOpC, query -> {
                noteDatabase.query = query;
                noteDatabase.refresh();
            });
        } else if (id == R.id.action_all_notes) {
            Intent intent = new Intent(this, ListActivity.class);
            intent.putExtra("mainQuery", noteDatabase.query);
            intent.putExtra("allNotes", true);
            listLauncher.launch(intent);
        } else if (id == R.id.action_backup) {
            Intent intent = DiaryUtils.documentIntent(Intent.ACTION_CREATE_DOCUMENT, "application/octet-stream");
            // The document picker suggests "diary.db" as the file name.
            intent.putExtra(Intent.EXTRA_TITLE, "diary.db");
            backupLauncher.launch(intent);
        } else if (id == R.id.action_restore) {
            restoreLauncher.launch(DiaryUtils.documentIntent(Intent.ACTION_OPEN_DOCUMENT, "*/*"));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showMonthDialog() {
        String saved = savedMonth();
        DialogPickerHolder holder = DialogPickerHolder.inflate(getLayoutInflater());
        holder.firstPicker.setFormatter(PickerFormatter.yearFormatterAlt);
        holder.secondPicker.setFormatter(PickerFormatter.dayFormatterAlt);
        holder.firstPicker.setValue(noteDatabase.year);
        holder.secondPicker.setValue(noteDatabase.month);
        // Index 0 marks the year picker's listener and 1 the month's, both given the saved month
        // string.
        PickerChangeListener yearListener = new PickerChangeListener(holder, saved, 0);
        holder.firstPicker.setOnValueChangedListener(yearListener);
        holder.secondPicker.setOnValueChangedListener(new PickerChangeListener(holder, saved, 1));
        // Run once by hand with 0 as both values, after both pickers hold their starting values.
        yearListener.onValueChange(holder.firstPicker, 0, 0);
        holder.preset.setOnClickListener(new PickerPresetListener(saved, holder, DiaryUtils.getToday()));
        new AlertDialog.Builder(this)
                .setView(holder.getRoot())
                .setNegativeButton(android.R.string.cancel, DialogNoOpListener.mainNoOpB)
                .setPositiveButton(android.R.string.ok, new RangeDialogClickListener(this, holder, saved))
                .show();
    }

    /** Copies one Uri's bytes to another, shows the outcome and returns whether it copied. */
    public boolean copyFile(Uri from, Uri to) {
        try (InputStream in = getContentResolver().openInputStream(from);
             OutputStream out = getContentResolver().openOutputStream(to, "wt")) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException | RuntimeException e) {
            DiaryUtils.showToast(this, R.string.failed);
            return false;
        }
        // Reached only after both streams closed without error, so success is shown only for a
        // finished copy.
        DiaryUtils.showToast(this, R.string.succeeded);
        return true;
    }
}
