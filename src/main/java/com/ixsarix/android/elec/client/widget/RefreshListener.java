package com.ixsarix.android.elec.client.widget;

/**
 * What a PullDownListView asks its screen for: the first page again when the list is pulled down,
 * the next page when "加载更多" is tapped.
 */
public interface RefreshListener {
	void onRefresh();

	void onLoadMore();
}
