/*
 * Robolectric tests of ReadActivity each start it through read with position 3, the note text and
 * two search words. They cover highlighting and links, editing through NoteActivity, and the
 * keep-or-drop dialog on back. They also cover double-tap editing and the file, clipboard and
 * share actions. Edits stay in the activity until back, where the dialog decides whether RESULT_OK
 * with pos and content is returned.
 */
package moris.diary;

import static moris.diary.Host.answer;
import static moris.diary.Host.click;
import static moris.diary.Host.dialog;
import static moris.diary.Host.idle;
import static moris.diary.Host.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private static ReadActivity read(String content) {
        // Both query and baseQuery are highlighted, and pos is echoed back in the result.
        return start(ReadActivity.class, new Intent().putExtra("pos", 3).putExtra("content", content)
                .putExtra("query", "coffee").putExtra("baseQuery", "ann"));
    }

    @Test
    public void showsTheNoteMarkedAndLinked() {
        ReadActivity read = read("Coffee with Ann: https://example.org/menu 010-1234-5678 ann@example.org");
        Spanned text = (Spanned) read.binding.contentView.getText();
        // Ignoring case, coffee occurs once and ann twice, once in the name and once in the mail
        // address, which gives three coloured spans.
        assertEquals(3, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // The web address, the phone number and the mail address each become a link, with the web
        // address first.
        assertEquals(3, links.length);
        assertEquals("https://example.org/menu", links[0].getURL());
    }

    @Test
    public void editedTextIsShownAndKeptOnBack() {
        ReadActivity read = read("Old text");
        shadowOf(read).clickMenuItem(R.id.action_edit);
        Intent editor = answer(read, Activity.RESULT_OK, new Intent().putExtra("content", "New text"));
        // The editor gets the current text with the caret at its end, which is 8 for "Old text".
        assertEquals("Old text", editor.getStringExtra("content"));
        assertEquals(8, editor.getIntExtra("offset", -1));
        assertEquals("New text", read.getContentText());
        read.onBackPressed();
        // Back after an edit asks first. The positive button returns RESULT_OK with the same pos
        // and the new text.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(read.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(read).getResultCode());
        assertEquals(3, shadowOf(read).getResultIntent().getIntExtra("pos", 0));
        assertEquals("New text", shadowOf(read).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void droppedChangesAndUnchangedTextCloseWithoutAResult() {
        ReadActivity same = read("Text");
        // Unchanged text closes at once, with no dialog.
        same.onBackPressed();
        assertTrue(same.isFinishing());
        assertNull(dialog());

        ReadActivity read = read("Text");
        shadowOf(read).clickMenuItem(R.id.action_edit);
        answer(read, Activity.RESULT_OK, new Intent().putExtra("content", "Other"));
        read.onBackPressed();
        // The negative button drops the edit and returns RESULT_CANCELED.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(read.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(read).getResultCode());
    }

    @Test
    public void doubleTapOpensTheEditorAtTheTappedCharacter() {
        String note = "Walk in the park\nnice weather today";
        ReadActivity read = read(note);
        CustomTextView view = read.binding.contentView;
        int tapped = note.indexOf("weather");
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Layout layout = view.getLayout();
        // The point is in window coordinates: the character's left edge plus one pixel, and the
        // middle of the second line, where the word sits after the line break.
        float x = at[0] + layout.getPrimaryHorizontal(tapped) + 1;
        float y = at[1] + (layout.getLineTop(1) + layout.getLineBottom(1)) / 2f;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down, up, down, up, 60 ms apart, is read as a double tap. The editor opens with the
            // tapped character's index as its offset.
            read.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 60 * i, actions[i], x, y, 0));
        }
        Intent editor = shadowOf(read).getNextStartedActivityForResult().intent;
        assertEquals(NoteActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(note, editor.getStringExtra("content"));
        assertEquals(tapped, editor.getIntExtra("offset", -1));
    }

    @Test
    public void openedFileIsShownAndSavedFileHoldsTheText() throws Exception {
        ReadActivity read = read("Note");
        File in = new File(read.getCacheDir(), "in.txt");
        Files.writeString(in.toPath(), "From a file");
        shadowOf(read).clickMenuItem(R.id.action_open);
        answer(read, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(in)));
        click(AlertDialog.BUTTON_POSITIVE);
        idle();
        // The opened text replaces the note, with one line break appended.
        assertEquals("From a file\n", read.getContentText());

        File out = new File(read.getCacheDir(), "out.txt");
        shadowOf(read).clickMenuItem(R.id.action_save);
        Intent picker = answer(read, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // Saving writes the shown text unchanged to the picked document and reports success in a
        // toast.
        idle();
        assertEquals("From a file\n", Files.readString(out.toPath()));
        assertEquals(read.getString(R.string.succeeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextIsNotSaved() throws Exception {
        ReadActivity read = read("");
        File out = new File(read.getCacheDir(), "empty.txt");
        shadowOf(read).clickMenuItem(R.id.action_save);
        answer(read, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        idle();
        // Empty text is refused with the failure toast, and the file is never created.
        assertEquals(read.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
        assertFalse(out.exists());
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndShareSendsIt() {
        ReadActivity read = read("Share me");
        shadowOf(read).clickMenuItem(R.id.action_copy);
        idle();
        ClipboardManager clipboard = read.getSystemService(ClipboardManager.class);
        assertEquals("Share me", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clip holds the text under the copy_label string.
        assertEquals(read.getString(R.string.copy_label), clipboard.getPrimaryClip().getDescription().getLabel());

        shadowOf(read).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(read).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser that wraps an intent whose EXTRA_TEXT is the note.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share me", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
