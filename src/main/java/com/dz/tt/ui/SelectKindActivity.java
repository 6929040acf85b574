/*
 * Lets the user pick a variety from one of three local lists and returns it to the caller.
 * initData reads the varieties for pet ids 1, 2 and 3 from VarietyDBManager and groups each list
 * by its stored index into a map plus an ordered key list. Only the first set is shown at start.
 * The three tab buttons restyle themselves and swap the adapter to another set, with
 * currentSelectTab recording which one is on screen. A child tap looks the Variety up in the set
 * currentSelectTab names and returns it with RESULT_OK.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.db.VarietyDBManager;
import com.dz.tt.model.Variety;
import com.dz.tt.ui.view.SlideBar;
import com.dz.tt.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectKindActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	private ExpandableListView listView;
	private SlideBar slideBar;
	private TextView dogBtn;
	private TextView catBtn;
	private TextView otherBtn;
	private VarietyDBManager dbManager;
	private KindAdapter adapter;
	/**
	 * Each map pairs with the index list below it: every key is in both, and the list gives the
	 * group order.
	 */
	private HashMap<String, ArrayList<Variety>> dogsMap = new HashMap<String, ArrayList<Variety>>();
	private ArrayList<String> dogIndex = new ArrayList<String>();
	private HashMap<String, ArrayList<Variety>> catsMap = new HashMap<String, ArrayList<Variety>>();
	private ArrayList<String> catIndex = new ArrayList<String>();
	private HashMap<String, ArrayList<Variety>> othersMap = new HashMap<String, ArrayList<Variety>>();
	private ArrayList<String> otherIndex = new ArrayList<String>();
	/**
	 * 0, 1 or 2 for the dog, cat and other sets; onChildClick relies on it matching what the
	 * adapter shows.
	 */
	private int currentSelectTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_kind);
		// initView must come first, because initData calls updateAdapter, which uses adapter,
		// listView and slideBar.
		initView();
		initData();
	}

	/**
	 * No sorting happens here, so letters appear in the order the database returns the rows, and
	 * each group keeps that row order. Example: rows with indexes B, A, B give the index list [B,
	 * A] and groups B: [1st, 3rd], A: [2nd].
	 */
	private void initData() {
		dbManager = new VarietyDBManager(this);
		ArrayList<Variety> dogs = dbManager.getVarietiesByPetId(1);
		for (Variety variety : dogs) {
			String index = variety.getIndex();
			if (!dogIndex.contains(index)) {
				dogIndex.add(index);
			}
			ArrayList<Variety> varieties = dogsMap.get(index);
			if (varieties == null) {
				varieties = new ArrayList<Variety>();
				dogsMap.put(index, varieties);
			}
			varieties.add(variety);
		}
		// Shows the first set before the other two are loaded; they only reach the adapter through
		// the tab buttons.
		updateAdapter(dogsMap, dogIndex);

		ArrayList<Variety> cats = dbManager.getVarietiesByPetId(2);
		for (Variety variety : cats) {
			String index = variety.getIndex();
			if (!catIndex.contains(index)) {
				catIndex.add(index);
			}
			ArrayList<Variety> varieties = catsMap.get(index);
			if (varieties == null) {
				varieties = new ArrayList<Variety>();
				catsMap.put(index, varieties);
			}
			varieties.add(variety);
		}

		ArrayList<Variety> others = dbManager.getVarietiesByPetId(3);
		for (Variety variety : others) {
			String index = variety.getIndex();
			if (!otherIndex.contains(index)) {
				otherIndex.add(index);
			}
			ArrayList<Variety> varieties = othersMap.get(index);
			if (varieties == null) {
				varieties = new ArrayList<Variety>();
				othersMap.put(index, varieties);
			}
			varieties.add(variety);
		}
	}

	/**
	 * Passes the map and list by reference, then expands every group, because group taps are
	 * consumed in initView and cannot open them.
	 */
	private void updateAdapter(HashMap<String, ArrayList<Variety>> dataMap, final ArrayList<String> indexs) {
		adapter.setData(dataMap, indexs);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < indexs.size(); i++) {
			listView.expandGroup(i);
		}

		// A new listener is set on each call, so letters always resolve against the set now shown;
		// a letter absent from it gives indexOf -1.
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

			@Override
			public void onTouchLetterChange(boolean isTouched, String s) {
				LogUtil.d("TAG", s);
				int index = indexs.indexOf(s);
				listView.setSelectedGroup(index);
			}
		});

		listView.setSelectedGroup(0);

	}

	private void initView() {
		slideBar = (SlideBar) this.findViewById(R.id.kind_slideBar);

		listView = (ExpandableListView) this.findViewById(R.id.kind_listview);
		adapter = new KindAdapter();
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		// Returning true swallows the group click, so groups stay expanded.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnChildClickListener(this);

		dogBtn = (TextView) this.findViewById(R.id.kind_dog_btn);
		dogBtn.setOnClickListener(this);
		catBtn = (TextView) this.findViewById(R.id.kind_cat_btn);
		catBtn.setOnClickListener(this);
		otherBtn = (TextView) this.findViewById(R.id.kind_other_btn);
		otherBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case styles the tapped button as selected and the other two as unselected, swaps
		// the data, then records the tab.
		switch (v.getId()) {
		case R.id.kind_dog_btn:
			dogBtn.setBackgroundResource(R.drawable.kind_title1);
			dogBtn.setTextColor(getResources().getColor(R.color.kind_title_btn_selected));
			catBtn.setBackgroundResource(R.drawable.kind_title_pressed2);
			catBtn.setTextColor(Color.WHITE);
			otherBtn.setBackgroundResource(R.drawable.kind_title_pressed3);
			otherBtn.setTextColor(Color.WHITE);
			updateAdapter(dogsMap, dogIndex);
			// Set together with updateAdapter; if the two disagreed, a later tap would read
			// positions from the wrong set.
			currentSelectTab = 0;
			break;
		case R.id.kind_cat_btn:
			dogBtn.setBackgroundResource(R.drawable.kind_title_pressed1);
			dogBtn.setTextColor(Color.WHITE);
			catBtn.setBackgroundResource(R.drawable.kind_title2);
			catBtn.setTextColor(getResources().getColor(R.color.kind_title_btn_selected));
			otherBtn.setBackgroundResource(R.drawable.kind_title_pressed3);
			otherBtn.setTextColor(Color.WHITE);
			updateAdapter(catsMap, catIndex);
			currentSelectTab = 1;
			break;
		case R.id.kind_other_btn:
			dogBtn.setBackgroundResource(R.drawable.kind_title_pressed1);
			dogBtn.setTextColor(Color.WHITE);
			catBtn.setBackgroundResource(R.drawable.kind_title_pressed2);
			catBtn.setTextColor(Color.WHITE);
			otherBtn.setBackgroundResource(R.drawable.kind_title3);
			otherBtn.setTextColor(getResources().getColor(R.color.kind_title_btn_selected));
			updateAdapter(othersMap, otherIndex);
			currentSelectTab = 2;
			break;

		}

	}

	/**
	 * Reads the map and key list given to setData without copying them, maps group n to the key
	 * indexSet.get(n), and reports no groups until data is set.
	 */
	private class KindAdapter extends BaseExpandableListAdapter {

		private HashMap<String, ArrayList<Variety>> dataMap;
		private ArrayList<String> indexSet;

		private void setData(HashMap<String, ArrayList<Variety>> data, ArrayList<String> indexSet) {
			this.dataMap = data;
			this.indexSet = indexSet;
		}

		@Override
		public int getGroupCount() {
			// The map's size equals the key list's size, since initData adds every key to both.
			return (dataMap == null ? 0 : dataMap.size());
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			String index = indexSet.get(groupPosition);
			return (dataMap.get(index) == null ? 0 : dataMap.get(index).size());
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ArrayList<Variety> varieties = dataMap.get(indexSet.get(groupPosition));
			return varieties == null ? null : varieties.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are positions, hence hasStableIds returns false.
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated once per recycled view; the ViewHolder tag saves a findViewById when
				// the view is reused.
				convertView = LayoutInflater.from(SelectKindActivity.this).inflate(R.layout.view_item_kind_group, null);
				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.kind_item_group_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.textView.setText(indexSet.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectKindActivity.this).inflate(R.layout.view_item_kind_child, null);
				ViewHolder holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.kind_item_name);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			String groupIndex = indexSet.get(groupPosition);
			ArrayList<Variety> varieties = dataMap.get(groupIndex);
			Variety variety = varieties.get(childPosition);
			holder.textView.setText(variety.getName());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class ViewHolder {
			public TextView textView;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		HashMap<String, ArrayList<Variety>> curVarMap = null;
		ArrayList<String> curIndex = null;
		// Each tab value selects the same pair that updateAdapter received, so list positions
		// index into it directly. Any other value leaves both null, and the next line then throws.
		switch (currentSelectTab) {
		case 0:
			curVarMap = dogsMap;
			curIndex = dogIndex;
			break;
		case 1:
			curVarMap = catsMap;
			curIndex = catIndex;
			break;
		case 2:
			curVarMap = othersMap;
			curIndex = otherIndex;
			break;
		}
		String index = curIndex.get(groupPosition);
		Variety variety = curVarMap.get(index).get(childPosition);
		Intent intent = new Intent();
		// The caller reads the chosen Variety from the extra "intent_variety".
		intent.putExtra("intent_variety", variety);
		setResult(RESULT_OK, intent);
		finish();
		return true;
	}

}
