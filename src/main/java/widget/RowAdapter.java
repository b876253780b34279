package widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row a string, in a row layout whose root is the TextView that shows it.
 */
public class RowAdapter extends ArrayAdapter<String> {

	public RowAdapter(Context context, int rowLayout, ArrayList<String> rows) {
		super(context, rowLayout, rows);
	}
}
