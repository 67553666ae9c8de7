package com.ixsarix.android.elec.client.widget;

/** DraggableListView's call when a row was swiped out of the list */
public interface RemoveListener {
	void remove(int which);
}
