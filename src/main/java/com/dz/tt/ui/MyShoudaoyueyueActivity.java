/*
 * Fetches the user's appointment records twenty at a time through
 * NetworkController.getShoudaoYuyuelist and shows them in an XListView. onCreate reads the user id
 * from DianzhuangApplication and requests page 1. onTaskFinished appends each result to
 * YuyueDatas, and the inner adapter reads that same field directly, so the list and the adapter
 * share one piece of state. Pull-to-refresh sets the page back to 1 and empties the list before
 * asking again. Tapping a row opens YuyuexiangqingActivity for that record, and tapping an avatar
 * opens UserDetailActivity.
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
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.widget.xlistview.XListView;

import java.util.ArrayList;

public class MyShoudaoyueyueActivity extends BaseActivity  implements ITaskFinishListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
	private PetsAdapter adapter;
	/**
	 * Backing list that PetsAdapter reads on every call; onRefresh replaces it with a new empty
	 * list, and every successful result is appended to it.
	 */
	private ArrayList<Yuyue> YuyueDatas;
	private XListView listView;
	/**
	 * Page number sent with each request, starting at 1; onRefresh resets it and onLoadMore
	 * advances it by one.
	 */
	private int page;
	private String uid,pid;//uid=用户ID
	private int dianzhuangid;
	private int type;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_wodeyuyueshoudao_list);
           initTopBar();
           initView();
           page=1;
           uid = DianzhuangApplication.getdUserInfo().getUser_idStr();
           // Must exist before getDatas runs, because onTaskFinished appends into it without a
           // null check.
           YuyueDatas = new ArrayList<Yuyue>();
           getDatas();
    }
    @Override
    protected void onStart() {
           super.onStart();
    }
	private void initView() {
		listView = (XListView) findViewById(R.id.pet_list_listview);
		listView.setPullRefreshEnable(true);
		// Only pull-to-refresh is switched on here, so this setup reloads page 1 but does not page
		// further on its own.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new PetsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void getDatas(){
		NetworkController.getShoudaoYuyuelist(this, this, uid, page, 20);
	}
    @Override
    public void onTaskFinished(TaskResult taskResult) {
           // Both spinners are stopped on every result, success or failure, so the list never
           // stays in a loading state.
           listView.stopRefresh();
           listView.stopLoadMore();
           listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
           // On failure the rows already shown stay as they are and only a toast appears.
           if (taskResult == null || taskResult.retObj == null) {
           	showToast(R.string.network_error);
           } else {
           	// Appends rather than replaces; a clean reload relies on onRefresh having emptied the
           	// list first, so page 1 after a refresh starts from nothing.
           	YuyueDatas.addAll((ArrayList)taskResult.retObj);
        	adapter.notifyDataSetChanged();
           }
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps the clicked row back to a list index, so row positions are taken to be one ahead of
		// the data (row 1 is item 0).
		position--;
		Yuyue data = YuyueDatas.get(position);
		dianzhuangid = data.getDianzhuangid();
		Intent intent = new Intent(this, YuyuexiangqingActivity.class);
		intent.putExtra("dianzhuangid", dianzhuangid);
		// The record id travels as a String extra (id 42 becomes "42"), while dianzhuangid is sent
		// as an int.
		intent.putExtra("yuyueid", ""+data.getId());
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
		page = 1;
		// Swapping in an empty list and notifying clears the rows at once, before the new page
		// arrives.
		YuyueDatas = new ArrayList<Yuyue>();
		adapter.notifyDataSetChanged();
		getDatas();
	}
	@Override
	public void onLoadMore() {
		// Moves to the next page; the result is appended by onTaskFinished.
		page ++;
		getDatas();
	}
    
    private class PetsAdapter extends BaseAdapter{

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
            // Child views are looked up only when a row is first inflated, then stored in the tag
            // for reuse.
            if(convertView == null){
                convertView = LayoutInflater.from(MyShoudaoyueyueActivity.this).inflate(R.layout.view_item_shoudaoyuyue_list, null);
                ViewHolder holder = new ViewHolder();
                holder.nameTxt = (TextView)convertView.findViewById(R.id.pet_list_item_name_txt);
                holder.headImg = (SyncCircleImageView)convertView.findViewById(R.id.store_item_head_img);
                holder.signatureTxt = (TextView)convertView.findViewById(R.id.pet_list_item_signature_txt);
                holder.addtimetxt = (TextView)convertView.findViewById(R.id.addtimetxt);
                holder.zhuangtaitxt = (TextView)convertView.findViewById(R.id.zhuangtaitxt);
                convertView.setTag(holder);
            }
            final Yuyue data = YuyueDatas.get(position);
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.headImg.loadImageFromURL(data.getProfile_image_url(), R.drawable.icon_default_store);
            holder.signatureTxt.setText("预约时间："+data.getYuyueshijian());
            holder.addtimetxt.setText("提交时间："+data.getAddtime());
            holder.nameTxt.setText(data.getDianzhuangname());
            holder.zhuangtaitxt.setText(data.getStatus());
            // The status text selects the badge background; a status matching none of the five
            // keeps whatever background the recycled row last had.
            if(data.getStatus().equals("待处理"))holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_xin);
            else if(data.getStatus().equals("已接受"))holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_jieshou);
            else if(data.getStatus().equals("已拒绝"))holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_jujue);
            else if(data.getStatus().equals("已取消"))holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_quxiao);
            else if(data.getStatus().equals("已完成"))holder.zhuangtaitxt.setBackgroundResource(R.drawable.bg_yuyue_wancheng);
            
            // A new listener is set on every bind so that a recycled row opens the profile of the
            // record it now shows.
            holder.headImg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					String userid = data.getUserid();
					Intent intent = new Intent(MyShoudaoyueyueActivity.this,UserDetailActivity.class);
					intent.putExtra("userid", userid);
					startActivity(intent);
				}
            });
            return convertView;
        }
        
        private class ViewHolder{
            public TextView nameTxt;
            public SyncCircleImageView headImg;
            public TextView addtimetxt;
            public TextView signatureTxt;
            public TextView zhuangtaitxt;
        }
        
    }
}
