package com.ixsarix.android.elec.client.widget;

/** DraggableListView's call when a row was dragged from one place to another */
public interface DropListener {
	void drop(int from, int to);
}
