package com.ixsarix.android.elec.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list whose rows are moved by dragging them up or down (the DropListener hears where from and
 * to) and removed by swiping them sideways more than half the list's width (the RemoveListener).
 */
public class DraggableListView extends ListView {
	private DropListener dropListener;
	private RemoveListener removeListener;
	private int dragFrom = INVALID_POSITION;
	private float downX;

	public DraggableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	public void setRemoveListener(RemoveListener removeListener) {
		this.removeListener = removeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragFrom = pointToPosition((int) event.getX(), (int) event.getY());
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			int to = pointToPosition((int) event.getX(), (int) event.getY());
			if (dragFrom != INVALID_POSITION && Math.abs(event.getX() - downX) > getWidth() / 2 && removeListener != null) {
				removeListener.remove(dragFrom);
			} else if (dragFrom != INVALID_POSITION && to != INVALID_POSITION && to != dragFrom && dropListener != null) {
				dropListener.drop(dragFrom, to);
			}
			dragFrom = INVALID_POSITION;
			break;
		default:
			break;
		}
		return dragFrom != INVALID_POSITION || super.onTouchEvent(event);
	}
}
