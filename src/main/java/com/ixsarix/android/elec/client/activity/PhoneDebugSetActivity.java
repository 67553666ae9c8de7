package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneDebugSetActivity extends Activity {

	private RoundCornerListView menuListOne;
	private RoundCornerListView menuListTwo;
	private String[] menuNames;
	private ScrollView scrollView;

	private List buildMenuData(int id) {
		List list = new ArrayList();
		Map map = null;
		if (id == R.id.setMenulistviewOne) {
			menuNames = getResources().getStringArray(
					R.array.phoneDebugSet_GroupOne);
			for (int i = 0; i < menuNames.length; i++) {
				map = new HashMap();
				map.put("menuNames", menuNames[i]);
				list.add(map);
			}
		} else if (id == R.id.setMenulistviewTwo) {
			menuNames = getResources().getStringArray(
					R.array.phoneDebugSet_GroupTwo);
			// Assumes the remark array is at least as long as the names array, or indexing throws.
			String[] menuNamesRemarkValue = getResources().getStringArray(
					R.array.phoneDebugSet_GroupTwoRemarkValue);
			for (int i = 0; i < menuNames.length; i++) {
				map = new HashMap();
				map.put("menuNames", menuNames[i]);
				map.put("menuNamesRemark", menuNamesRemarkValue[i]);
				list.add(map);
			}
		}
		return list;
	}

	private void initViews() {
		menuListOne = (RoundCornerListView) findViewById(R.id.setMenulistviewOne);
		menuListTwo = (RoundCornerListView) findViewById(R.id.setMenulistviewTwo);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
	}

	private void setupMenus() {
		MenuOneAdapter menuOneAdapter = new MenuOneAdapter(
				buildMenuData(R.id.setMenulistviewOne), this,
				R.layout.listitem_phone_debug);
		menuListOne.setAdapter(menuOneAdapter);
		setListViewHeight(menuListOne);
		MenuTwoAdapter menuTwoAdapter = new MenuTwoAdapter(
				buildMenuData(R.id.setMenulistviewTwo), this,
				R.layout.listitem_phone_two_debug);
		menuListTwo.setAdapter(menuTwoAdapter);
		setListViewHeight(menuListTwo);
	}

	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int height = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Measuring with unspecified specs gives each row its natural height.
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// One divider sits between each pair of rows, hence count - 1. With 3 rows of 40 and
			// divider 1 the height is 122; an empty adapter subtracts one divider.
			params.height = height
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_debug_set);
		
		ActivityHelper.addActivity(this);
		initViews();
		setupMenus();

		ImageView navLeft = (ImageView) findViewById(R.id.nav_left);
		navLeft.setOnClickListener(new MenuNavLeftListener(
				this));
		// Scrolls to the top, because setting the list heights can shift the scroll position.
		scrollView.smoothScrollTo(0, 0);
	}
	
}
