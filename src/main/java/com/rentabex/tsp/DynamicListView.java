package com.rentabex.tsp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.rentabex.TouchListView;

import java.util.ArrayList;

/**
 * The fund list of ListViewDraggingAnimation: a TouchListView whose dragged row moves to where it
 * is dropped, in the list that the adapter shows.
 */
public class DynamicListView extends TouchListView {

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheeseList(final ArrayList<String> cheeseList) {
		setDropListener(new DropListener() {
			public void drop(int from, int to) {
				cheeseList.add(to, cheeseList.remove(from));
				((BaseAdapter) getAdapter()).notifyDataSetChanged();
			}
		});
	}
}
