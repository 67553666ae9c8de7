package com.ixsarix.android.elec.client.common;

/** Asked by a PullDownTopRefreshListView dragged up past its last row: load the newest rows. */
public interface BottomLoadListener {
	void loadBottomData();
}
