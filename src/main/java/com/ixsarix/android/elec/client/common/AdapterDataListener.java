package com.ixsarix.android.elec.client.common;

/** Asked by a PullDownTopRefreshListView pulled down from its top: load the earlier rows. */
public interface AdapterDataListener {
	void refreshData();
}
