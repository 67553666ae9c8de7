/*
 * A settings screen for the debug tool, showing two lists inside a ScrollView. Each list is sized
 * to its rows so that both are shown in full. The first list holds the read groups, each with a
 * checkbox bound by position to DebugPrefs.groupKeys. The second holds the four serial settings,
 * and tapping one opens a single-choice dialog. Every change is committed to trms_preferences at
 * once together with "configed". PhoneDebugActivity reads these values in loadSettings and checks
 * the "configed" key in initPrefs.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.DebugPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneDebugSetActivity extends Activity {

	private RoundCornerListView menuListOne;
	private RoundCornerListView menuListTwo;
	/**
	 * Overwritten by each buildMenuData call, so after setupMenus it holds the second group's
	 * names.
	 */
	private String[] menuNames;
	private ScrollView scrollView;

	/**
	 * Builds one map per menu entry under "menuNames". The second list also gets
	 * "menuNamesRemark", so its remark array must be at least as long as its name array.
	 */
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

	/**
	 * Sums each row's measured height plus a divider between rows, so the list needs no scrolling
	 * of its own inside the ScrollView. Example: 3 rows of 48 px with a 1 px divider give 146.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int height = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				// Zero specs mean UNSPECIFIED, so each row reports its natural height.
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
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
		// The lists are filled and sized before the scroll position is set below.
		setupMenus();

		ImageView navLeft = (ImageView) findViewById(R.id.nav_left);
		navLeft.setOnClickListener(new MenuNavLeftListener(
				this));
		// Returns to the top once the resized lists have changed the content height.
		scrollView.smoothScrollTo(0, 0);
	}
	

	/** the read groups, each switched on or off by its box (DebugPrefs.groupKeys, in trms_preferences) */
	static final class MenuOneAdapter extends BaseAdapter {
		private final List rows;
		private final Context context;
		private final int layout;
		private final SharedPreferences prefs;

		MenuOneAdapter(List rows, Context context, int layout) {
			this.rows = rows;
			this.context = context;
			this.layout = layout;
			prefs = context.getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each checkbox gets a fresh listener bound to
			// its own position.
			View row = LayoutInflater.from(context).inflate(layout, parent, false);
			((TextView) row.findViewById(R.id.menuName)).setText((String) ((Map) rows.get(position)).get("menuNames"));
			// The row's position picks its preference key, so the list must not have more rows
			// than DebugPrefs.groupKeys has keys.
			final String key = (String) DebugPrefs.groupKeys.get(position);
			CheckBox box = (CheckBox) row.findViewById(R.id.menuCheck);
			box.setChecked(prefs.getBoolean(key, false));
			// The listener is attached after setChecked, so showing the stored state writes
			// nothing.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					prefs.edit().putBoolean(key, checked).putBoolean("configed", true).commit();
				}
			});
			return row;
		}
	}

	/** the serial settings, each showing its value (the remark until one is chosen) and chosen from its list when tapped */
	static final class MenuTwoAdapter extends BaseAdapter {
		/**
		 * The three arrays are aligned by row position, so the second list must hold exactly these
		 * four settings in this order.
		 */
		private static final String[] KEYS = { "pref_BaudRate", "pref_DataBit", "pref_StopBit", "pref_Parity" };
		private static final String[] INDEX_KEYS = { "baudRateIndex", "dataBitIndex", "stopBitIndex", "parityIndex" };
		private static final int[] CHOICES = { R.array.phoneDebugSet_BaudRates, R.array.phoneDebugSet_DataBits,
				R.array.phoneDebugSet_StopBits, R.array.phoneDebugSet_Parities };
		private final List rows;
		private final Context context;
		private final int layout;
		private final SharedPreferences prefs;

		MenuTwoAdapter(List rows, Context context, int layout) {
			this.rows = rows;
			this.context = context;
			this.layout = layout;
			prefs = context.getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = LayoutInflater.from(context).inflate(layout, parent, false);
			Map menu = (Map) rows.get(position);
			((TextView) row.findViewById(R.id.menuName)).setText((String) menu.get("menuNames"));
			final String[] choices = context.getResources().getStringArray(CHOICES[position]);
			// -1 means nothing has been stored yet, and the row then shows its remark.
			int chosen = prefs.getInt(INDEX_KEYS[position], -1);
			((TextView) row.findViewById(R.id.menuRemark)).setText(chosen < 0 ? (String) menu.get("menuNamesRemark") : choices[chosen]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context).setTitle((String) ((Map) rows.get(position)).get("menuNames"))
							.setSingleChoiceItems(choices, prefs.getInt(INDEX_KEYS[position], -1), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// the parity is kept as its number (0 none, 1 odd, 2 even), the others as shown
									String value = KEYS[position].equals("pref_Parity") ? String.valueOf(which) : choices[which];
									// PhoneDebugActivity parses pref_BaudRate, pref_DataBit and
									// pref_StopBit with Integer.parseInt, so those choice arrays
									// must hold plain numbers. The index is stored too so the row
									// and the dialog can show the choice again.
									prefs.edit().putString(KEYS[position], value).putInt(INDEX_KEYS[position], which)
											.putBoolean("configed", true).commit();
									dialog.dismiss();
									// Redraws the rows so the new value replaces the remark.
									notifyDataSetChanged();
								}
							}).show();
				}
			});
			return row;
		}
	}

	static final class MenuNavLeftListener implements View.OnClickListener {
		private final PhoneDebugSetActivity activity;

		MenuNavLeftListener(PhoneDebugSetActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
