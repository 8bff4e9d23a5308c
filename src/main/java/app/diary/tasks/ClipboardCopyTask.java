/*
 * Copies a string to the system clipboard as plain text, labelled with the copy_label string
 * resource, and reports success or failure with a short toast when run.
 */
package app.diary.tasks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;

import moris.diary.R;

public final class ClipboardCopyTask implements Runnable {

    public final String text;
    public final Context context;

    public ClipboardCopyTask(final Context context, final String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String str = this.text;
        Resources resources = context.getResources();
        // A null at any step (the resources, the clipboard service or the built clip) skips to the
        // failure toast at the end, so each run shows one toast.
        if (resources != null) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData newPlainText = ClipData.newPlainText(resources.getString(R.string.copy_label), str);
                if (newPlainText != null) {
                    clipboardManager.setPrimaryClip(newPlainText);
                    DiaryUtils.showToast(context, R.string.succeeded);
                    // Returning here keeps the failure toast from also showing after a successful
                    // copy.
                    return;
                }
            }
        }
        DiaryUtils.showToast(context, R.string.failed);
    }
}
