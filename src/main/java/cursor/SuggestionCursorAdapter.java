package cursor;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * Shows the rows of a suggestion cursor in a search box's drop-down: each column in from goes to
 * the view with the id at the same index in to.
 */
public class SuggestionCursorAdapter extends SimpleCursorAdapter {

	public SuggestionCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}
}
