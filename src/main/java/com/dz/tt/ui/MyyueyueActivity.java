/*
 * Lists the signed-in user's appointments page by page from NetworkController.getYuyuelist, with
 * this activity as the network callback. Each reply is appended to YuyueDatas, which the inner
 * adapter renders with a status-dependent badge. Pull-to-refresh clears the rows and starts over
 * from page 1. Tapping a row opens its detail screen for result with request code 8809, and a
 * non-null result returned under that code triggers the same refresh. Tapping a row's avatar opens
 * the profile of the user returned by getZhuangzhuid.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Yuyue;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;
import com.dz.tt.utils.TimeUtils;

import java.util.ArrayList;

public class MyyueyueActivity extends BaseActivity implements
		ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private PetsAdapter adapter;
	/**
	 * page is the 1-based page number that getDatas sends.
	 */
	private int page, type;
	/**
	 * uid is read once in onCreate and reused for every later page.
	 */
	private String uid, pid;
	private ArrayList<Yuyue> YuyueDatas;
	private View progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeyuyue_list);
		initTopBar();
		initView();
		// Set before getDatas so the first request asks for page 1.
		page = 1;
		uid = DianzhuangApplication.getdUserInfo().getUid();
		// Must exist before the first reply, since onTaskFinished appends to it without a null
		// check.
		YuyueDatas = new ArrayList<Yuyue>();
		getDatas();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		progressbar = findViewById(R.id.rl_progress);

		listView = (XListView) findViewById(R.id.pet_list_listview);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		adapter = new PetsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void getDatas() {
		// Asks for the current page.
		NetworkController.getYuyuelist(this, this,uid, page);

	}

	@Override
	public void onTaskFinished(TaskResult taskResult) {
		// Hides the progress overlay and stops both pull indicators on success and failure alike,
		// then stamps the refresh time.
		progressbar.setVisibility(View.GONE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
		if (taskResult != null && taskResult.retObj != null) {

			// Results are always appended and never replace rows. onRefresh empties the list
			// before asking for page 1, so a refresh does not duplicate rows.
			YuyueDatas.addAll((ArrayList<Yuyue>) taskResult.retObj);
			adapter.notifyDataSetChanged();
		} else {
			showToast(R.string.network_error);
		}
	}

	private class PetsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return YuyueDatas != null ? YuyueDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return YuyueDatas != null ? YuyueDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is built only for a freshly inflated row. Recycled rows already carry it
			// in their tag, which is read back below in both cases.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyyueyueActivity.this)
						.inflate(R.layout.view_item_yuyue_list, null);
				ViewHolder holder = new ViewHolder();
				holder.nameTxt = (TextView) convertView
						.findViewById(R.id.pet_list_item_name_txt);
				holder.headImg = (SyncCircleImageView) convertView
						.findViewById(R.id.store_item_head_img);
				holder.signatureTxt = (TextView) convertView
						.findViewById(R.id.pet_list_item_signature_txt);
				holder.addtimetxt = (TextView) convertView
						.findViewById(R.id.addtimetxt);
				holder.zhuangtaitxt = (TextView) convertView
						.findViewById(R.id.zhuangtaitxt);
				convertView.setTag(holder);
			}

			final Yuyue _Yuyue = YuyueDatas.get(position);
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.headImg.loadImageFromURL(_Yuyue.getProfile_image_url(),
					R.drawable.icon_default_store);
			holder.signatureTxt
					.setText("预约时间："+_Yuyue.getYuyueshijian());
			holder.addtimetxt.setText("提交时间："+_Yuyue.getAddtime());
			holder.nameTxt.setText(_Yuyue.getDianzhuangname());
			holder.zhuangtaitxt.setText(_Yuyue.getStatus());
			// Five known status strings each choose a badge background; the status text itself is
			// shown as received.
			if(_Yuyue.getStatus().equals("新预约")){
				holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_xin);
			}else if(_Yuyue.getStatus().equals("已接受")){
				holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_jieshou);	
			}else if(_Yuyue.getStatus().equals("已拒绝")){
				holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_jujue);
			}else if(_Yuyue.getStatus().equals("已取消")){
				holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_quxiao);
			}else if(_Yuyue.getStatus().equals("已完成")){
				holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_wancheng);
			}
			// A new listener is attached on every bind, so the captured _Yuyue is the item now in
			// this row, not the one the recycled view showed before.
			holder.headImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String userid = _Yuyue.getZhuangzhuid();
					Intent intent = new Intent(MyyueyueActivity.this,
							UserDetailActivity.class);
					intent.putExtra("userid", userid);
					startActivity(intent);
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView nameTxt;
			public TextView zhuangtaitxt;
			public SyncCircleImageView headImg;
			public TextView signatureTxt, addtimetxt;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Item positions start one past the data, so position 1 maps to YuyueDatas index 0.
		int index = position - 1;
		Yuyue _Yuyue = YuyueDatas.get(index);
		int dianzhuangid = _Yuyue.getDianzhuangid();
		Intent intent = new Intent(MyyueyueActivity.this,
				YuyuexiangqingUserActivity.class);
		// The id is sent as a string extra and dianzhuangid as an int extra.
		intent.putExtra("yuyueid", _Yuyue.getId() + "");
		intent.putExtra("dianzhuangid", dianzhuangid);
		// 8809 is the request code that onActivityResult checks before refreshing when this screen
		// returns data.
		startActivityForResult(intent, 8809);
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Replacing the list and notifying before the request empties the view at once; the reply
		// then fills the new list.
		YuyueDatas = new ArrayList<Yuyue>();
		adapter.notifyDataSetChanged();
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// There is no request guard here: each call sends a request, and each reply is appended as
		// it arrives.
		page++;
		getDatas();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 8809:
				onRefresh();
				break;
			default:
				break;
			}
		}
	}
}
