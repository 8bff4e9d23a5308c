/*
 * Robolectric tests start NoteActivity with content and offset extras and check what it hands
 * back. Saving returns RESULT_OK with the edited text, and back returns RESULT_CANCELED. Text read
 * from a picked file is loaded only after a confirm dialog. Host.idle lets the pending file read
 * finish before the field is checked.
 */
package moris.diary;

import static moris.diary.Host.answer;
import static moris.diary.Host.click;
import static moris.diary.Host.idle;
import static moris.diary.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @Test
    public void savedTextGoesBackAndBackWithoutSavingCancels() {
        NoteActivity note = start(NoteActivity.class, new Intent().putExtra("content", "Tea").putExtra("offset", 1));
        // An offset of 1 puts the caret after the first character.
        assertEquals(1, note.binding.contentEdit.getSelectionStart());
        note.binding.contentEdit.setText("Tea 4 euro");
        shadowOf(note).clickMenuItem(R.id.action_save);
        assertTrue(note.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(note).getResultCode());
        assertEquals("Tea 4 euro", shadowOf(note).getResultIntent().getStringExtra("content"));

        NoteActivity empty = start(NoteActivity.class, new Intent());
        assertEquals("", empty.binding.contentEdit.getText().toString());
        // Back without saving returns a cancelled result, even when the note is empty.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    @Test
    public void clearEmptiesTheNoteOnlyAfterConfirming() {
        NoteActivity note = start(NoteActivity.class, new Intent().putExtra("content", "Draft"));
        shadowOf(note).clickMenuItem(R.id.action_clear);
        // Clearing waits for the dialog. The negative button keeps the text, and the positive one
        // empties it and puts focus back in the field.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Draft", note.binding.contentEdit.getText().toString());
        shadowOf(note).clickMenuItem(R.id.action_clear);
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", note.binding.contentEdit.getText().toString());
        assertTrue(note.binding.contentEdit.hasFocus());
    }

    @Test
    public void openedTextFileFillsTheNoteWithTheCaretAtItsEnd() throws Exception {
        NoteActivity note = start(NoteActivity.class, new Intent().putExtra("content", "Old"));
        File file = new File(note.getCacheDir(), "letter.txt");
        // CRLF becomes LF and two line breaks are appended. The 18 characters of text plus those 2
        // put the caret at 20, the end of the text.
        Files.writeString(file.toPath(), "Dear Ann,\r\nsee you.");
        shadowOf(note).clickMenuItem(R.id.action_open);
        Intent picker = answer(note, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The file's text replaces "Old" only after this confirmation.
        click(AlertDialog.BUTTON_POSITIVE);
        idle();
        assertEquals("Dear Ann,\nsee you.\n\n", note.binding.contentEdit.getText().toString());
        assertEquals(20, note.binding.contentEdit.getSelectionStart());
    }

    @Test
    public void longFileIsCutAtTheNotesLimitWithTheCaretThere() throws Exception {
        NoteActivity note = start(NoteActivity.class, new Intent());
        int limit = note.getResources().getInteger(R.integer.content_length);
        File file = new File(note.getCacheDir(), "long.txt");
        // The 500 characters past R.integer.content_length are dropped, and the caret sits at the
        // cut.
        Files.writeString(file.toPath(), "x".repeat(limit + 500));
        shadowOf(note).clickMenuItem(R.id.action_open);
        answer(note, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        click(AlertDialog.BUTTON_POSITIVE);
        idle();
        assertEquals(limit, note.binding.contentEdit.length());
        assertEquals(limit, note.binding.contentEdit.getSelectionStart());
    }
}
