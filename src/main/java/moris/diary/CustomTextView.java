/*
 * A text view that can show search matches highlighted, turn web, phone and e-mail text into
 * links, and report double taps as a character offset. highlight is a static helper that builds
 * styled text from plain text, and linkify adds the three link patterns to the current text. A
 * GestureDetector fed from onTouchEvent passes double taps to DoubleTapListener. A double tap is
 * reported only after setOnCustomListener has supplied a ResultHandler.
 */
package moris.diary;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import app.diary.tasks.ResultHandler;

import java.util.regex.Pattern;

public class CustomTextView extends AppCompatTextView
{
	public CustomTextView.OnCustomListener listener;
	public GestureDetector gestureDetector;

	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		gestureDetector = new GestureDetector(context, new DoubleTapListener());
	}
	
	public static Spanned highlight(String text, String[] token)
	{
		// Null text is shown as an error message instead; empty text skips escaping and
		// highlighting and goes straight to HTML parsing.
		if(text == null)
			text = "ERROR - NullPointerException";

		if(text.length() > 0)
		{
            // The text is escaped before highlighting so that user-typed angle brackets are not
            // parsed as HTML. Runs of two spaces become a space plus &nbsp; so they are not
            // collapsed.
            text = text.replace("<", "&lt;").replace(">", "&gt;")
                    .replaceAll("[ ]{2}", " &nbsp;");
            if(token.length > 0)
            {
                for (String keyword : token)
                {
                    if (keyword != null)
                    {
                        keyword = keyword.trim();
                        if (keyword.length() > 0)
                        {
                            // Each keyword is matched literally, case-insensitive and Unicode-aware,
                            // and every match is wrapped in a yellow font tag.
                            text = text.replaceAll("(?ui)" + Pattern.quote(keyword), "<font color=yellow>$0</font>");
                        }
                    }
                }
            }
			// Newlines become <br> because HTML parsing would otherwise fold them into spaces.
			text = text.replace("\n", "<br>");
		}

		// From Android N on, the two-argument fromHtml with legacy mode replaces the deprecated
		// one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
		return Html.fromHtml(text);
	}
	
	public final static Pattern	URLPattern = Pattern.compile(
		"((http|https|ftp|file|content)://)+"  //protocol
		+ "(([\\w\\-]+\\.)+?([\\w\\-.~]+/?)*"   //domain and page
		+ "[\\p{Alnum}.,%_=?&#\\-+()\\[\\]*$~@!:/{};']*)" 	//parameters
		,
		Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE
		);

	// dash-separated digit groups, so area and exchange codes of any length match
	public final static Pattern phonePattern = Pattern.compile("[0-9]+(-[0-9]{1,4})+");

	public final static Pattern emailPattern = Pattern.compile(
		"[a-zA-Z0-9+._-]{1,256}" + "@" + "[a-zA-Z0-9-]{0,64}" + "(\\.[a-zA-Z]{1,4})+"
		);
	
	/**
	 * Each addLinks call adds links for one pattern to the current text; phone matches get a tel:
	 * prefix and e-mail matches a mailto: prefix.
	 */
	public void linkify()
	{
		String scheme = "";
			
		Linkify.addLinks(this, URLPattern, scheme, null, null);
		Linkify.addLinks(this, phonePattern, "tel:", null, null);	
		Linkify.addLinks(this, emailPattern, "mailto:", null, null);	
	}

	public class DoubleTapListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if(listener != null)
			{
				Layout layout = getLayout();
				int touchX = (int) e.getX();
				int touchY = (int) e.getY();

				// The touch is mapped to a line by its y coordinate, then to a character offset on
				// that line by its x coordinate.
				int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(touchY), touchX);

				// listener must be a ResultHandler; its activity receives its own charCode, the
				// offset and the full text of its content view.
				ReadActivity activity = ((ResultHandler) listener).activity;
				int charCode = activity.charCode;

                activity.onDoubleTapText(charCode, offset, activity.binding.contentView.getText().toString());
			}
			return true;
		}
	}
	
	public boolean onTouchEvent (MotionEvent event)
	{
		// When the gesture detector consumes the event, as it does for a double tap, false is
		// returned and the base view never sees it; otherwise a release triggers performClick
		// before normal handling.
		if(gestureDetector.onTouchEvent(event))
			return false;

		if(event.getAction() == MotionEvent.ACTION_UP)
			performClick();

		return super.onTouchEvent(event);
	}

	@Override
    public boolean performClick()
    {
		super.performClick();
		return true;
	}
	
	public interface OnCustomListener
	{
	}
	
    public void setOnCustomListener(CustomTextView.OnCustomListener listener)
    {
        this.listener = listener;     
    }
}
