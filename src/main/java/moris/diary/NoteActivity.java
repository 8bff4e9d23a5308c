/*
 * Edits one note's text in a single EditText and hands it back to the caller. Started with a
 * "content" extra, it loads that text and puts the caret at "offset", or at the end when no offset
 * is given; without the extra the editor starts empty. Save returns the text as a "content" extra
 * with RESULT_OK and finishes, clear asks for confirmation first, and open starts a text document
 * picker whose result goes to a NoteRestoreHandler. refresh refocuses the field and raises the
 * keyboard.
 */
package moris.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.diary.tasks.ClickHandler;
import app.diary.tasks.DialogNoOpListener;
import app.diary.tasks.DiaryUtils;
import app.diary.tasks.NoteRestoreHandler;
import databinding.ActivityNoteBinding;
import databinding.DialogLayout;

/** The note editor: a new note, or the "content" extra with the caret at the "offset" extra. */
public class NoteActivity extends AppCompatActivity {

    public ActivityNoteBinding binding;
    public ActivityResultLauncher<Intent> openLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityNoteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The launcher is registered here because androidx only allows registration before the
        // activity reaches STARTED; registering it later, such as in the menu handler, would
        // throw.
        openLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new NoteRestoreHandler(this));
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            binding.contentEdit.setText(content);
            // A missing offset defaults to the text length, so the caret lands after the last
            // character.
            binding.contentEdit.setSelection(getIntent().getIntExtra("offset", binding.contentEdit.length()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            Intent result = new Intent();
            result.putExtra("content", binding.contentEdit.getText().toString());
            setResult(RESULT_OK, result);
            finish();
        } else if (id == R.id.action_clear) {
            DialogLayout layout = DialogLayout.inflateMessage(getLayoutInflater());
            layout.message.setText(R.string.clear_continue);
            new AlertDialog.Builder(this)
                    .setView(layout.getRoot())
                    .setNegativeButton(android.R.string.cancel, DialogNoOpListener.noteNoOpB)
                    .setPositiveButton(R.string.clear, new ClickHandler(this))
                    .show();
        } else if (id == R.id.action_open) {
            openLauncher.launch(DiaryUtils.documentIntent(Intent.ACTION_OPEN_DOCUMENT, "text/*"));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Puts the caret back in the note with the keyboard up. */
    public void refresh() {
        // Focus goes to the field first because showSoftInput acts on the focused view; for an
        // unfocused field the keyboard would not appear.
        binding.contentEdit.requestFocus();
        getSystemService(InputMethodManager.class).showSoftInput(binding.contentEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
