/*
 * Shows a pick list of search conditions and returns the chosen one to the caller with result code
 * 20. onCreate reads the type, id and name from the starting intent, shows a progress layer and
 * starts a thread whose only job is to post a message. The handler, bound to the main looper, then
 * builds the rows, fills the list and hides the progress layer. For type 4 the rows come from two
 * parallel string arrays of time names and codes; other types get rows from ConditionDataService,
 * with an extra "all" row placed first. Tapping a row that has children opens this same screen one
 * level down, and a result 20 coming back is passed straight up, so a choice made several levels
 * deep reaches the first caller.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.SearchCondition;
import com.ixsarix.android.elec.client.service.ConditionDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchConditionActivity extends Activity{
	
	RoundCornerListView listView;
	
	RelativeLayout progressLayout=null ;
	
	/**
	 * Conditions in row order, including the "all" row inserted at index 0, so a list position
	 * indexes it directly.
	 */
	List conditions;
	
	/**
	 * Parallel arrays used for type 4: timeNames[i] is the text of row i and timeCodes[i] is the
	 * code handed back for it.
	 */
	String[] timeNames,timeCodes;
	
	int type;
	
	private String id,name;

	 private ImageView leftNavView;

	private TextView titleView;
	
	Intent intent ;
	
	
	/**
	 * Its handler runs on the main looper, so setupList always touches the views on the UI thread.
	 */
	Handler handler = new SearchConditionHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_condition);
		initViews();
		ActivityHelper.addActivity(this);
		progressLayout = (RelativeLayout) findViewById(R.id.progressRlt);
		progressLayout.setVisibility(View.VISIBLE);
		// The thread only posts a message; the list itself is built in the handler.
		new LoadConditionThread(this).start();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		name = this.getIntent().getStringExtra("name"); 
		type = this.getIntent().getIntExtra("type", 0);
	     // A missing id extra becomes the text "0".
	     id=String.valueOf(this.getIntent().getLongExtra("id", 0));
		listView=(RoundCornerListView) findViewById(R.id.searchConditionListView);
		titleView = (TextView)findViewById(R.id.topBarTextView);
		//设置顶部文本
		if(name==null){
			// Without a name extra, the title is the selection prompt followed by the menuName
			// extra.
			titleView.setText(getResources().getString(R.string.search_title_sel)+
					this.getIntent().getExtras().getString("menuName"));
		}else{
			titleView.setText(name);
		}
		//加载左侧按钮及绑定事件
		leftNavView = (ImageView) findViewById(R.id.nav_left);  
		leftNavView.setOnClickListener(new BackClickListener(this));
	}
	
	//设置列表
	final void setupList(){
  	  //创建一个simpleAdapter
    List<Map<String, Object>> objects = buildConditionItems();
     // Each row map binds "menuIco" to the icon view and "menuName" to the text view.
     SimpleAdapter simpleAdapter=new SimpleAdapter(this, objects,
   		  R.layout.listitem_search_condition, new String[]{ "menuIco","menuName"},
   		  new int[]{R.id.menuIco,R.id.menuName});
     listView.setAdapter(simpleAdapter);
 	listView.setOnItemClickListener(new ConditionItemClickListener(this));
 	// Gives the list a fixed height that fits all its rows, so every row shows at once inside the
 	// parent.
 	adjustListHeight(listView);
		
	}
	
	private List buildConditionItems(){
		List<Map<String, Object>> objects = new ArrayList<Map<String, Object>>();
		// Type 4 rows come from resources only and carry just a name; conditions is not set on
		// this path, so clicks read the time arrays instead.
		if(type==4){
			timeNames= getResources().getStringArray(R.array.time_search);
			timeCodes = getResources().getStringArray(R.array.time_search_code);			
			for (int i = 0; i < timeNames.length; i++) {
				Map<String, Object> item=new HashMap<String, Object>();
      		  item.put("menuName", timeNames[i]);
      		  objects.add(item);
			}
			
		}else{

			try {
				// Other types fetch the children of id for the given type.
				conditions=ConditionDataService.getConditions(id,type);
				//设置"所有"条件项
				intent=getIntent();
				SearchCondition con = new SearchCondition();
				// For type 2 with a name passed in, the first row is the region just opened, with
				// its own id, name and code, so picking it chooses that whole region. Otherwise it
				// is a made-up id 0 row named "所有" plus 区域, 类别 or 行业 for types 2, 1 and 3, and
				// plain "所有" for any other type.
				if(!StringUtils.isEmpty(intent.getStringExtra("name"))&&type==2){
					con.setId(Long.valueOf(intent.getLongExtra("id", 0)));
					con.setName(intent.getStringExtra("name"));
					con.setCode(intent.getStringExtra("code"));
				}else{
					con.setId(Long.valueOf(0));
					con.setParentId(Long.valueOf(0));
					StringBuffer sb = new StringBuffer("所有");
					if(type==2){//如果是区域
						sb.append("区域");
					}else if(type==1){
						sb.append("类别");
					}else if(type==3){
						sb.append("行业");
					}
					con.setName(sb.toString());
				}
				// Inserting into conditions as well as into the rows keeps position i pointing at
				// the same condition in both.
				conditions.add(0,con);
				for (int i = 0; i < conditions.size(); i++) {
					Map<String, Object> item=new HashMap<String, Object>();
					SearchCondition condition = (SearchCondition)conditions.get(i);
					// Only conditions with childFlag 1 get the nav_left icon, which marks that
					// tapping them goes a level deeper.
					if(condition.getChildFlag()==1){
						item.put("menuIco", R.drawable.nav_left);
					}
	        		  item.put("menuName",condition.getName());
	        		  objects.add(item);
				}
				
			} catch (Exception e) {
				// Any failure is printed, and the rows built so far are returned, possibly none.
				e.printStackTrace();
			}
		}
		return objects;
		
	}
	
	public void adjustListHeight(ListView listView) {
		  ListAdapter listAdapter = listView.getAdapter();
		  // There is nothing to size before an adapter is set.
		  if (listAdapter == null) {
		   return;
		  }
		  
		  // Sums each row measured at unspecified size, then adds one divider between each pair of
		  // rows. For example, three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184.
		  int totalHeight = 0;
		  for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
		   View listItem = listAdapter.getView(i, null, listView);
		   listItem.measure(0, 0);
		   totalHeight += listItem.getMeasuredHeight();	
		  }
		  ViewGroup.LayoutParams params = listView.getLayoutParams();
		  params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		  listView.setLayoutParams(params);
		 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child screen that made a choice returns 20; forwarding the same data with 20 and
		// finishing passes it on to this screen's caller. Other results go only to the default
		// handling.
		if(20==resultCode){
				setResult(20, data);
				finish();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** builds the list once the loading thread has run, and hides the progress */
	static final class SearchConditionHandler extends Handler {
		private final SearchConditionActivity activity;

		SearchConditionHandler(SearchConditionActivity activity) {
			// Binding to the main looper rather than to the creating thread's looper keeps
			// handleMessage on the UI thread.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.setupList();
			activity.progressLayout.setVisibility(View.GONE);
		}
	}

	static final class LoadConditionThread extends Thread {
		private final SearchConditionActivity activity;

		LoadConditionThread(SearchConditionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.handler.sendEmptyMessage(0);
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final SearchConditionActivity activity;

		BackClickListener(SearchConditionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * A condition with others under it (the first row aside) opens them; any other is handed back
	 * (result 20: id, name, code, type).
	 */
	static final class ConditionItemClickListener implements AdapterView.OnItemClickListener {
		private final SearchConditionActivity activity;

		ConditionItemClickListener(SearchConditionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent chosen = new Intent().putExtra("type", activity.type);
			if (activity.type == 4) {
				// Type 4 returns the row's name and code from the parallel arrays, with no id.
				chosen.putExtra("name", activity.timeNames[position]).putExtra("code", activity.timeCodes[position]);
			} else {
				SearchCondition condition = (SearchCondition) activity.conditions.get(position);
				chosen.putExtra("id", condition.getId().longValue()).putExtra("name", condition.getName())
						.putExtra("code", condition.getCode());
				// Row 0 is never opened, even if flagged, so the "all" or current-region row is
				// always returned as a choice.
				if (position > 0 && condition.getChildFlag() == 1) {
					// The child's result comes back through onActivityResult.
					activity.startActivityForResult(chosen.setClass(activity, SearchConditionActivity.class), 20);
					return;
				}
			}
			activity.setResult(20, chosen);
			activity.finish();
		}
	}
}
