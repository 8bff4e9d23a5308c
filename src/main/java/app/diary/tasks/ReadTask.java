/*
 * Runs one file job for the reading screen and then dismisses the progress dialog it was given.
 * Type 0 writes the displayed text to the document uri and shows a success or failure toast. Any
 * other type reads text from the uri and shows it with the screen's keywords highlighted and links
 * made clickable.
 */
package app.diary.tasks;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.appcompat.app.AlertDialog;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

import moris.diary.CustomTextView;
import moris.diary.R;
import moris.diary.ReadActivity;

public final class ReadTask implements Runnable {

    // 0 writes the shown text to the uri, otherwise the uri's text is loaded
    public final int type;
    public final ReadActivity activity;
    public final Uri uri;
    public final AlertDialog dialog;

    /**
     * type 0 selects writing, and any other value selects reading.
     */
    public ReadTask(ReadActivity activity, Uri uri, AlertDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.uri = uri;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                ReadActivity activity = this.activity;
                Uri uri = this.uri;
                AlertDialog dialog = this.dialog;
                byte[] data = null;
                // Empty text writes nothing and shows the failure toast.
                String text = activity.getContentText();
                if (text.length() > 0) {
                    // getBytes() encodes with the platform's default charset.
                    data = text.getBytes();
                    if (uri != null && data != null) {
                        // Opening for "w" writes from the start of the document. If the uri cannot
                        // be opened, the FileNotFoundException is an IOException and leads to the
                        // failure toast.
                        try (ParcelFileDescriptor pfd = activity.getContentResolver()
                                    .openFileDescriptor(uri, "w")) {
                            if (pfd != null) {
                                FileDescriptor fd = pfd.getFileDescriptor();
                                FileOutputStream out = new FileOutputStream(fd);
                                out.write(data);
                                out.close();
                                pfd.close();
                                DiaryUtils.showToast(activity, R.string.succeeded);
                            } else {
                                DiaryUtils.showToast(activity, R.string.failed);
                            }
                        } catch (IOException io) {
                            DiaryUtils.showToast(activity, R.string.failed);
                        }
                    } else {
                        DiaryUtils.showToast(activity, R.string.failed);
                    }
                } else {
                    DiaryUtils.showToast(activity, R.string.failed);
                }
                // The dialog is dismissed whichever path ran.
                dialog.dismiss();
                break;
            default:
                ReadActivity activity1 = this.activity;
                Uri uri1 = this.uri;
                AlertDialog dialog1 = this.dialog;
                // Null or empty text leaves the current view and menu as they are.
                String text1 = DiaryUtils.readTextFromUri(activity1, uri1);
                if (text1 != null && text1.length() > 0) {
                    activity1.binding.contentView
                            .setText(CustomTextView.highlight(text1, new String[]{activity1.keyword, activity1.highlightKeyword}));
                    activity1.binding.contentView.linkify();
                    // Rebuilds the options menu so it reflects the newly loaded text.
                    activity1.invalidateOptionsMenu();
                }
                dialog1.dismiss();
                break;
        }
    }
}
