/*
 * Lets a logged-in user pick a car type and hands the choice back to the calling screen. getData
 * fetches the car types over the network. It turns each type name into a Variety tagged with the
 * upper-case first letter of its pinyin (or "#"), sorts them with the pinyin comparator, and
 * groups them by that letter into dogsMap and the ordered key list dogIndex. KindAdapter shows
 * those groups as an always-expanded list, and the SlideBar jumps to a letter's group. A child tap
 * resolves the type's ct_id from carTypeArrayList, so picking only yields a real id after a
 * successful load.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.CarType;
import com.dz.tt.model.Variety;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.view.SlideBar;
import com.dz.tt.utils.LoadViewUtils;
import com.dz.tt.utils.LogUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.PinYinUtils;
import com.dz.tt.utils.PinyinComparatorUtils;
import com.dz.tt.utils.TxtUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectChexingActivity extends BaseNewActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener {

	/**
	 * Intent extra key read in initData; its value becomes the fallback id in getCarTypeNum.
	 */
	public static final String CT_ID = "ct_id";
	private ExpandableListView listView;
	private SlideBar slideBar;
	private KindAdapter adapter;
	private PinyinComparatorUtils pinyinComparator;
	private ArrayList<Variety> sourceDateList;
	/**
	 * Maps a letter to the varieties in that letter's group; every key here also appears once in
	 * dogIndex, so the two always describe the same groups.
	 */
	private HashMap<String, ArrayList<Variety>> dogsMap = new HashMap<String, ArrayList<Variety>>();
	/**
	 * Group order for the adapter and the SlideBar: letters in the order they first appear in the
	 * sorted list.
	 */
	private ArrayList<String> dogIndex = new ArrayList<String>();
	/**
	 * Stays 0 in this class; onChildClick switches on it to pick the data set.
	 */
	private int currentSelectTab = 0;
	private String ct_id;
	public static final int RESULT_CODE = 8007;
	private LoadViewUtils loadViewUtils;
	/**
	 * Raw network result, kept so getCarTypeNum can map a chosen name back to its id; it is empty
	 * until a load succeeds.
	 */
	private ArrayList<CarType> carTypeArrayList = new ArrayList<CarType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_select_chexing;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		slideBar = (SlideBar) findViewById(R.id.kind_slideBar);
		listView = (ExpandableListView) findViewById(R.id.kind_listview);
	}

	@Override
	protected void initClass() {
		// Needs listView from initView; the adapter starts with no data, so getGroupCount reports
		// 0 until setData is called.
		adapter = new KindAdapter();
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		loadViewUtils = new LoadViewUtils(this);
		pinyinComparator = new PinyinComparatorUtils();
	}

	@Override
	protected void initListener() {

		// Returning true consumes the group click, so the groups expanded in updateAdapter can
		// never be collapsed by the user.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnChildClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			ct_id = intent.getStringExtra(CT_ID);
		}
		// Uses loadViewUtils and pinyinComparator created in initClass, so that must have run
		// before this.
		getData();
	}

	private void getData() {
		loadViewUtils.requesting(listView);
		final List<String> listItem = new ArrayList<String>();
		// When the login check returns false, no request is made.
		if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
			NetworkController.getCarType(SelectChexingActivity.this, new ITaskFinishListener() {

				@Override
				public void onTaskFinished(TaskResult taskResult) {
					if (taskResult != null && taskResult.retObj != null) {
						// Assumes retObj holds an ArrayList of CarType; any other type fails this
						// cast.
						carTypeArrayList = (ArrayList<CarType>) taskResult.retObj;
						int length = carTypeArrayList.size();
						if (length == 0) {
							loadViewUtils.requestedZero(listView, "暂无数据！");
						} else {
							loadViewUtils.requestSuccess(listView);
							// Stays -1 when no "other" entry is seen; if several match, only the
							// last matching position is kept and added below.
							int otherID = -1;

							// The "other" type is held back and appended last
							for (int i = 0; i < length; i++) {
								if ("其他".equals(carTypeArrayList.get(i).getCt_type())) {
									otherID = i;
								} else {
									listItem.add(carTypeArrayList.get(i).getCt_type());
								}
							}

							if (otherID != -1) {
								listItem.add(carTypeArrayList.get(otherID).getCt_type());
							}

							// Collections.sort is stable, so items the comparator ranks equal keep
							// the order listItem gave them, which is the only place the held-back
							// entry's last position can still count.
							sourceDateList = filledData(listItem);
							Collections.sort(sourceDateList, pinyinComparator);
							initDatas(sourceDateList);
						}
					} else {
						// A null result or null retObj shows the error view, whose refresh reruns
						// the whole request, login check included.
						loadViewUtils.requesteError(listView, new LoadViewUtils.OnRequestErrorRefreshListener() {
							@Override
							public void onErrorRefresh() {
								getData();
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Builds one Variety per name, keeping list order. Example: a name whose pinyin starts with
	 * "ka" gets index "K", and one whose pinyin starts with a digit or symbol gets "#". An empty
	 * pinyin string would make substring(0, 1) throw.
	 */
	private ArrayList<Variety> filledData(List<String> date) {
		ArrayList<Variety> mSortList = new ArrayList<Variety>();
		for (int i = 0; i < date.size(); i++) {
			Variety sortModel = new Variety();
			sortModel.setName(date.get(i));
			String pinyin = PinYinUtils.getPinYin(date.get(i));
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				sortModel.setIndex(sortString.toUpperCase());
			} else {
				sortModel.setIndex("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * Groups the sorted list by index, so each group's children keep sorted order. Example: sorted
	 * A1, A2, B1 gives dogIndex [A, B] and dogsMap {A: [A1, A2], B: [B1]}. It appends to the
	 * existing map and list rather than replacing them.
	 */
	private void initDatas(ArrayList<Variety> dogs) {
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
		updateAdapter(dogsMap, dogIndex);
	}

	/**
	 * Hands the map and key list to the adapter by reference, then expands every group, since
	 * groups cannot be opened by tapping.
	 */
	private void updateAdapter(HashMap<String, ArrayList<Variety>> dataMap, final ArrayList<String> indexs) {
		adapter.setData(dataMap, indexs);
		adapter.notifyDataSetChanged();
		for (int i = 0; i < indexs.size(); i++) {
			listView.expandGroup(i);
		}

		// Replaces any earlier SlideBar listener; the touched letter is looked up in the indexs
		// list captured here, and a letter with no group gives indexOf -1.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Reads the two structures passed to setData without copying them; group position n is the
	 * letter indexSet.get(n), and its children are dataMap's list for that letter.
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
			// Counting map keys matches indexSet's size, because initDatas adds each letter to
			// both.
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
			// Ids are plain positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Each view is inflated once and reused through the ViewHolder tag; with a null
				// parent the layout's root params are not applied.
				convertView = LayoutInflater.from(SelectChexingActivity.this).inflate(R.layout.view_item_kind_group, null);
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
				convertView = LayoutInflater.from(SelectChexingActivity.this).inflate(R.layout.view_item_kind_child, null);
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

	/**
	 * Returns the ct_id of the first car type whose ct_type equals the name. For an empty name or
	 * no match it falls back to the ct_id extra, which becomes the text "null" when no extra was
	 * passed.
	 */
	private String getCarTypeNum(String type) {
		if (!TxtUtil.isEmpty(type)) {
			int length = carTypeArrayList.size();
			for (int i = 0; i < length; i++) {
				if (type.equals(carTypeArrayList.get(i).getCt_type())) {
					return carTypeArrayList.get(i).getCt_id();
				}
			}
		}
		return "" + ct_id;

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		HashMap<String, ArrayList<Variety>> curVarMap = null;
		ArrayList<String> curIndex = null;
		switch (currentSelectTab) {
		case 0:
			curVarMap = dogsMap;
			curIndex = dogIndex;
			break;
		}
		String index = curIndex.get(groupPosition);
		Variety variety = curVarMap.get(index).get(childPosition);
		// The Variety's name is a car type name from filledData, so this attaches that type's id
		// before it is returned.
		variety.setCt_id(getCarTypeNum(variety.getName()));
		Intent intent = new Intent();
		// The caller reads the pick from the extra "intent_variety".
		intent.putExtra("intent_variety", variety);
		setResult(RESULT_OK, intent);
		finish();
		// Returning true marks the tap as handled after the screen has been finished.
		return true;
	}
}
