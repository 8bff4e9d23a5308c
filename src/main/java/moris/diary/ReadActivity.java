/*
 * Shows one note read-only, with the list's two search words highlighted and links made clickable,
 * and passes every action on it to another screen or handler. The edit menu item and the text
 * view's custom listener both lead to onDoubleTapText, which opens NoteActivity with the text and
 * a caret offset capped at charCode. The editor's result, like those of the open and save document
 * pickers, arrives at a ResultHandler told apart by 0, 1 and 2. The text shown at creation is kept
 * so that back can close at once when nothing changed, and otherwise asks whether to keep the
 * current text.
 */
package moris.diary;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.diary.tasks.ClickHandler;
import app.diary.tasks.ClipboardCopyTask;
import app.diary.tasks.DiaryUtils;
import app.diary.tasks.RestoreClickListener;
import app.diary.tasks.ResultHandler;
import databinding.ActivityReadBinding;
import databinding.DialogLayout;

/** Shows one note of the list ("pos"), highlighted for the list's searches and linkified. */
public class ReadActivity extends AppCompatActivity {

    public ActivityReadBinding binding;
    public String keyword, highlightKeyword;
    public int position;
    /** The editor's longest text, and so the furthest caret. */
    public int charCode;
    public ActivityResultLauncher<Intent> editLauncher, openLauncher, saveLauncher;
    private String shownText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityReadBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Intent intent = getIntent();
        position = intent.getIntExtra("pos", 0);
        keyword = intent.getStringExtra("baseQuery");
        highlightKeyword = intent.getStringExtra("query");
        // Taken from the content_length integer resource, so the caret cap does not depend on the
        // note's own length.
        charCode = getResources().getInteger(R.integer.content_length);
        // One handler both receives the editor's result and listens on the text view, so a gesture
        // there and the edit result meet in one object.
        ResultHandler editHandler = new ResultHandler(this, 0);
        editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), editHandler);
        openLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 1));
        saveLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultHandler(this, 2));
        // Either word may be null when the list had no search; for null or blank words highlight
        // leaves the text itself unchanged.
        binding.contentView.setText(CustomTextView.highlight(intent.getStringExtra("content"), new String[]{keyword, highlightKeyword}));
        binding.contentView.linkify();
        binding.contentView.setOnCustomListener(editHandler);
        // Captured after highlighting and linkifying, but compared as plain strings, so spans
        // added here never count as a change.
        shownText = getContentText();
    }

    public String getContentText() {
        return binding.contentView.getText().toString();
    }

    /** Opens the editor with the text, the caret at offset but not past charCode. */
    public void onDoubleTapText(int charCode, int offset, String text) {
        Intent intent = new Intent(this, NoteActivity.class);
        intent.putExtra("content", text);
        // Example: with charCode 5000 and a 6200-character text opened from the menu, offset 6200
        // becomes 5000.
        intent.putExtra("offset", Math.min(offset, charCode));
        editLauncher.launch(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_read, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String text = getContentText();
        if (id == R.id.action_edit) {
            onDoubleTapText(charCode, text.length(), text);
        } else if (id == R.id.action_open) {
            openLauncher.launch(DiaryUtils.documentIntent(Intent.ACTION_OPEN_DOCUMENT, "text/*"));
        } else if (id == R.id.action_save) {
            saveLauncher.launch(DiaryUtils.documentIntent(Intent.ACTION_CREATE_DOCUMENT, "text/plain"));
        } else if (id == R.id.action_copy) {
            // Posted to the view, so the copy runs on the main thread after this menu callback has
            // returned.
            binding.contentView.post(new ClipboardCopyTask(this, text));
        } else if (id == R.id.action_share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(DiaryUtils.createShareChooser(this, send, new String[]{getPackageName()}));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Closes at once when the text is as shown at the start; else asks to keep or drop it. */
    @Override
    public void onBackPressed() {
        String text = getContentText();
        if (text.equals(shownText)) {
            // Unchanged text ends the same way as choosing discard in the dialog below.
            new ClickHandler(this).onClick(null, 0);
            return;
        }
        DialogLayout layout = DialogLayout.inflateMessage(getLayoutInflater());
        layout.message.setText(R.string.keep_continue);
        new AlertDialog.Builder(this)
                .setView(layout.getRoot())
                .setNegativeButton(R.string.discard, new ClickHandler(this))
                .setPositiveButton(R.string.keep, new RestoreClickListener(this, text))
                .show();
    }
}
