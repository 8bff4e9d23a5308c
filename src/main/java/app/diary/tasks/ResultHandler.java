package app.diary.tasks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import databinding.DialogLayout;
import moris.diary.CustomTextView;
import moris.diary.R;
import moris.diary.ReadActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Handles activity results for the reading screen, with the branch chosen by type. Type 0 takes a
 * "content" extra from a returned intent and shows it highlighted. Type 1 takes a picked document
 * uri and asks for confirmation before a RestoreClickListener opens it. Any other type takes a
 * target uri, shows a progress dialog that cannot be cancelled, and schedules a ReadTask of type 0
 * to write the text there. A result that is not RESULT_OK, or has no intent, does nothing.
 */
public final class ResultHandler implements
        ActivityResultCallback,
        CustomTextView.OnCustomListener {

    // selects which result branch runs
    public final int type;
    public final ReadActivity activity;

    public ResultHandler(ReadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    /**
     * result is cast to ActivityResult in every branch, so this handler must only be registered
     * where results come in that form.
     */
    @Override
    public void onActivityResult(Object result) {
        switch (type) {
            case 0:
                ReadActivity activity = this.activity;
                ActivityResult data = (ActivityResult) result;
                Intent intent = data.getData();
                if (data.getResultCode() != Activity.RESULT_OK || intent == null) {
                    break;
                }
                // The text is highlighted with the screen's keyword and its highlightKeyword
                // before it is shown.
                String text = intent.getStringExtra("content");
                activity.binding.contentView
                        .setText(CustomTextView.highlight(text, new String[]{activity.keyword, activity.highlightKeyword}));
                activity.binding.contentView.linkify();
                activity.invalidateOptionsMenu();
                break;
            case 1:
                ReadActivity activity1 = this.activity;
                ActivityResult data1 = (ActivityResult) result;
                Intent intent1 = data1.getData();
                if (data1.getResultCode() != Activity.RESULT_OK || intent1 == null) {
                    break;
                }
                Uri uri = intent1.getData();
                DialogLayout layout = DialogLayout.inflateMessage(activity1.getLayoutInflater());
                layout.message.setText(R.string.open_continue);
                LinearLayout l2 = layout.getRoot();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
                builder.setView(l2);
                // Cancel only dismisses the dialog; the uri is passed on only through the Open
                // button's listener.
                builder.setNegativeButton(android.R.string.cancel, DialogNoOpListener.readNoOp);
                builder.setPositiveButton(R.string.open, new RestoreClickListener(activity1, uri));
                builder.show();
                break;
            default:
                ReadActivity activity2 = this.activity;
                ActivityResult data2 = (ActivityResult) result;
                Intent intent2 = data2.getData();
                if (data2.getResultCode() != Activity.RESULT_OK || intent2 == null) {
                    break;
                }
                Uri uri2 = intent2.getData();
                try {
                    DialogLayout layout2 = DialogLayout.inflateProgress(activity2.getLayoutInflater());
                    layout2.message.setText(R.string.now_copying);
                    LinearLayout l3 = layout2.getRoot();
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(activity2);
                    // The dialog cannot be dismissed by the user; ReadTask dismisses it once the
                    // write ends.
                    builder3.setCancelable(false);
                    builder3.setView(l3);
                    AlertDialog dialog = builder3.create();
                    dialog.show();
                    Handler r = new Handler(Looper.getMainLooper());
                    // The write runs on the main thread 60 ms later, after show() has returned,
                    // and it receives this dialog so it can close it.
                    r.postDelayed(new ReadTask(activity2, uri2, dialog, 0), 60L);
                } catch (NullPointerException e) {
                    // A NullPointerException while building or showing the dialog only shows the
                    // failure toast; nothing is written.
                    DiaryUtils.showToast(activity2, R.string.failed);
                }
                break;
        }
    }
}
