package com.ixsarix.android.elec.client.common;

/** Tells a PullDownTopRefreshListView whether its list shows its first row from the top. */
public interface TopRefreshListener {
	boolean isListAtTop();
}
