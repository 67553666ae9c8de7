/*
 * Binds each company row of a layout chosen by the caller and nests a SimpleAdapter list of its
 * users, whose visibility follows the company map's isShow string. Tapping the name flips that
 * string in the shared map and refreshes the list. The user list and the two buttons start screens
 * for a result on the hosting activity, each screen carrying the company id.
 */
package com.ixsarix.android.elec.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.activity.CheckUserAddActivity;
import com.ixsarix.android.elec.client.activity.CheckUserSearchActivity;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.widget.PullDownListView;

import java.util.List;
import java.util.Map;

/**
 * Rows of companies (maps with companyId, companyName, isShow "true"/"false" and taskUserList, maps
 * of the users), from the layout given. Tapping a company shows or hides its users; its buttons add
 * a user (request 919) or bind registered ones (921); tapping a user edits it (817, with its
 * positions), as the screens that show this list expect back.
 */
public class CompanyUserAdapter extends CommonAdapter<Map> {
	private final Activity activity;
	private final int layoutId;
	private final PullDownListView pullDownList;

	public CompanyUserAdapter(List<Map> data, Activity activity, int layoutId, PullDownListView pullDownList) {
		super(data, activity);
		this.activity = activity;
		this.layoutId = layoutId;
		this.pullDownList = pullDownList;
	}

	@Override
	public int getLayoutId() {
		return layoutId;
	}

	/**
	 * Every screen opened from a row gets the company's id as "cpId".
	 */
	private Intent screen(Class<?> type, Map company) {
		return new Intent(activity, type)
				.putExtra("cpId", (String) company.get("companyId"));
	}

	@Override
	public void bindData(View v, final int position) {
		final Map company = getItem(position);
		// The user list must be present, since its size goes into the heading; a company with
		// three users shows its name followed by （3人）.
		final List users = (List) company.get("taskUserList");
		((TextView) v.findViewById(R.id.tv_companyName)).setText(company.get("companyName") + "（" + users.size() + "人）");
		ListView userList = v.findViewById(R.id.lv_taskUser);
		userList.setAdapter(new SimpleAdapter(activity, users, R.layout.listitem_task_user,
				new String[] { "taskUserName", "mobileNumber", "idCard" },
				new int[] { R.id.tv_userName_one, R.id.tv_mobileNumber_one, R.id.tv_idCard_one }));
		// Only the exact string "true" shows the users; a missing isShow hides them.
		userList.setVisibility("true".equals(company.get("isShow")) ? View.VISIBLE : View.GONE);
		userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Map user = (Map) users.get(index);
				// position is the user's index within the company and parentPosition is the
				// company's row, so the result handler can find both.
				activity.startActivityForResult(screen(CheckUserAddActivity.class, company).putExtra("type", "edit")
						.putExtra("taskUserId", (String) user.get("taskUserId"))
						.putExtra("taskUserName", (String) user.get("taskUserName"))
						.putExtra("mobileNumber", (String) user.get("mobileNumber"))
						.putExtra("idCard", (String) user.get("idCard"))
						.putExtra("position", index).putExtra("parentPosition", position), 817);
			}
		});
		v.findViewById(R.id.tv_companyName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Writes into the data map itself so the state survives rebinding: "true" becomes
				// "false", and anything else becomes "true".
				company.put("isShow", String.valueOf(!"true".equals(company.get("isShow"))));
				notifyDataSetChanged();
				// Called after notifyDataSetChanged with the pull-down list's inner ListView, so
				// the outer list's height can follow the users being shown or hidden.
				ListViewUtils.setListViewHeight(pullDownList.listView);
			}
		});
		v.findViewById(R.id.btn_addUser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.startActivityForResult(screen(CheckUserAddActivity.class, company), 919);
			}
		});
		v.findViewById(R.id.btn_bindUser).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.startActivityForResult(screen(CheckUserSearchActivity.class, company), 921);
			}
		});
	}
}
