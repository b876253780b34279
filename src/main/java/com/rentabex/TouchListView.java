/*
 * Lets the user drag a row to another place or fling it sideways to delete it, and reports the
 * gesture to the two listeners. onInterceptTouchEvent records the row and point under the finger
 * on ACTION_DOWN, and on ACTION_MOVE it sets dragging once the finger passes the touch slop. From
 * then on, onTouchEvent gets the events and decides on ACTION_UP between a remove and a drop,
 * using the fields both methods share.
 */
package com.rentabex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows are dragged up or down to a new place, or flung sideways past half the
 * width to remove them.
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener dropListener;
	private RemoveListener removeListener;
	/**
	 * Stays INVALID_POSITION when the press lands outside any row, and then no move can start a
	 * drag.
	 */
	private int dragFrom = INVALID_POSITION;
	private float downX, downY;
	private boolean dragging;

	public TouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragFrom != INVALID_POSITION) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A move on either axis past the slop counts, so a vertical drag and a sideways fling
			// begin as the same gesture.
			dragging = Math.abs(ev.getY() - downY) > slop || Math.abs(ev.getX() - downX) > slop;
		}
		// Returning true once dragging takes the rest of the gesture away from the row views.
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Rows that take no touch of their own send the moves here, past onInterceptTouchEvent.
		if (!dragging && ev.getAction() == MotionEvent.ACTION_MOVE) {
			onInterceptTouchEvent(ev);
		}
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			dragging = false;
			// The remove test comes first: on a 1080 px wide list, a 600 px sideways move passes
			// 540 and removes the row, even if the finger also moved vertically.
			if (removeListener != null && Math.abs(ev.getX() - downX) > getWidth() / 2) {
				removeListener.remove(dragFrom);
			} else if (dropListener != null) {
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				if (to == INVALID_POSITION) {
					// A release outside any row drops onto the first visible row when the finger
					// went up and onto the last visible row when it went down.
					to = ev.getY() < downY ? getFirstVisiblePosition() : getLastVisiblePosition();
				}
				if (to != dragFrom) {
					dropListener.drop(dragFrom, to);
				}
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			dragging = false;
		}
		// Every event is consumed while dragging, so the list does not scroll under the finger.
		return true;
	}
}
