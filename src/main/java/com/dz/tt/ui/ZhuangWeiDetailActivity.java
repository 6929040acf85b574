/*
 * Shows one charging station's details in a list header and keeps a list of its charging points up
 * to date while the screen is visible. onCreate fetches the station once by the "dianzhuangid"
 * extra and fills the header; onResume starts a 2-second cycle whose onCycle calls
 * updateZhuangtai, which sorts the returned points by charid and swaps them into the shared list
 * that ZWXQAdapter draws. IS_UPDATEING keeps requests from overlapping. onPause, onDestroy and
 * finish stop the cycle. A row's booking button opens BespeakHardActivity once the login check
 * passes.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.data.DZAction;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.dz.tt.model.DZEvZhuangtai;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.CycleUtile;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.EncryUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.RandomCodeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;

import java.util.ArrayList;

/**
 * Reacts to taps on the phone number and to the CycleUtile ticks that refresh point status.
 */
public class ZhuangWeiDetailActivity extends BaseActivity implements View.OnClickListener, CycleUtile.onCycleListener {
	private View headerView;

	private TextView nameTxt,phoneTxt,addressTxt,distanceTxt,typeText;

	private ImageView typeIcon;

	private LinearLayout requestAbnormal;

	private CycleUtile cycleUtile;

	/*
	 * 更新间隔时间——2s
	 */
	private static final long UPDATE_DURATION=2000;

	/*
	 * 两次请求间隔时间——5s
	 */
	private static final long REQUEST_DURATION=5*1000;

	/**
	 * Set while a status request is in flight; updateZhuangtai skips new requests until the
	 * callback clears it.
	 */
	private boolean IS_UPDATEING=false;

	/**
	 * Set by onResume so the first response of each visit dismisses the wait dialog, even when the
	 * data is unchanged.
	 */
	private boolean IS_FIRST_IN=true;

	private ListView listView;

	private DelayUtil delayUtil;

	/**
	 * One Intent reused for the dial action and for opening the booking screen; the booking path
	 * adds extras to whatever this holds.
	 */
	private Intent intent;
	private Dianzhuang dianzhuang;
	/**
	 * Station id from the launching intent; it is 0 when the extra is absent, and every request is
	 * sent with it.
	 */
	private int dianzhanid;

	/**
	 * Shared with ZWXQAdapter, which reads rows straight from it; updateZhuangtai replaces its
	 * contents in place.
	 */
	private ArrayList<DZEvZhuangtai> list;

	private ZWXQAdapter adapter;

	private WaitDialog waitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_zhuangwei_detail);

		initTopBar();
		// The id must be read before getData, which sends it in the station request.
		dianzhanid=getIntent().getIntExtra("dianzhuangid", 0);
		// The request is issued before initView and initHeaderView, so setValue relies on the
		// response arriving after the header views exist.
		getData();
		initView();
		initHeaderView();
		initData();
		setData();
	}

	private void getData(){
		// The current position from the application goes into the request, so the server can
		// return the station's distance.
		String latitude=DianzhuangApplication.getsLocation().getLat();
		String longitude=DianzhuangApplication.getsLocation().getLng();

		NetworkController.getDianzhuangInfo(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if(taskResult!=null&&taskResult.retObj!=null){
					dianzhuang=(Dianzhuang)taskResult.retObj;
					setValue();
				}else{
					Toast.makeText(ZhuangWeiDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}

			}
		}, 0, dianzhanid, latitude,longitude);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.act_zwxq_listview);

		requestAbnormal=(LinearLayout)findViewById(R.id.act_zhuangwei_detail_request_abnormal);
	}

	private void initHeaderView() {
		headerView = getLayoutInflater().inflate(
				R.layout.view_zhuangweixiangqing_header, null);

		nameTxt=(TextView)headerView.findViewById(R.id.view_zwxq_name);
		phoneTxt=(TextView)headerView.findViewById(R.id.view_zwxq_phone);
		addressTxt=(TextView)headerView.findViewById(R.id.view_zwxq_address);
		distanceTxt=(TextView)headerView.findViewById(R.id.view_zwxq_distance);
		typeIcon=(ImageView)headerView.findViewById(R.id.act_main_tab_type_img);
		typeText=(TextView)headerView.findViewById(R.id.act_main_tab_type_text);
	}

	private void initData() {
		list = new ArrayList<DZEvZhuangtai>();
		adapter = new ZWXQAdapter();
		delayUtil=new DelayUtil();
		waitDialog=new WaitDialog(this);
		intent=new Intent();
		cycleUtile=new CycleUtile();
	}

	/**
	 * Registers the header returned by initHeaderView on the list, so the station details scroll
	 * as the first item.
	 */
	private void setData() {
		listView.setAdapter(adapter);
		listView.addHeaderView(headerView);
	}

	private void setValue() {
		nameTxt.setText(dianzhuang.getTitle());
		// The phone field is only written when a number exists, so onClick sees empty text and
		// does not dial.
		if(!dianzhuang.getTel().isEmpty()){
			phoneTxt.setText(dianzhuang.getTel());
		}
		addressTxt.setText(dianzhuang.getAddress());
		distanceTxt.setText(TxtUtil.getNum(dianzhuang.getDistance()));

		// State 1 chooses an icon and label by charge port type 1 to 4; any other state shows the
		// building icon. The "_w2" variant is used when is_active is 1. For example, state 1, port
		// type 2, active 1 gives type_tsl_w2.
		if(dianzhuang.getCurrent_state()==1){
			if(dianzhuang.getCharge_port_type() == 1){
				if(dianzhuang.getIs_active()==1){
					typeIcon.setImageResource(R.drawable.type_gb_w2);
				}else{
					typeIcon.setImageResource(R.drawable.type_gb);
				}
				typeText.setText("国标");
			}else if(dianzhuang.getCharge_port_type() == 2){
				if(dianzhuang.getIs_active()==1){
					typeIcon.setImageResource(R.drawable.type_tsl_w2);
				}else{
					typeIcon.setImageResource(R.drawable.type_tsl);
				}
				typeText.setText("特斯拉");
			}else if(dianzhuang.getCharge_port_type() == 3){
				if(dianzhuang.getIs_active()==1){
					typeIcon.setImageResource(R.drawable.type_byd_w2);
				}else{
					typeIcon.setImageResource(R.drawable.type_byd);
				}
				typeText.setText("比亚迪");
			}else if(dianzhuang.getCharge_port_type() == 4){
				if(dianzhuang.getIs_active()==1){
					typeIcon.setImageResource(R.drawable.type_qt_w2);
				}else{
					typeIcon.setImageResource(R.drawable.type_qt);
				}
				typeText.setText("其他");
			}
		}else{
			if(dianzhuang.getIs_active()==1){
				typeIcon.setImageResource(R.drawable.type_building_w2);
			}else{
				typeIcon.setImageResource(R.drawable.type_building);
			}
			typeText.setText("建设中");

		}

		// The listener is attached only after data arrives, so the phone field does not react to
		// taps before the station is loaded.
		phoneTxt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==phoneTxt){
			if(!phoneTxt.getText().toString().equals("")){
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself.
				intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneTxt.getText().toString()));
				startActivity(intent);
			}
		}

	}

	@Override
	public void onCycle() {
		updateZhuangtai(dianzhanid);

	}

	/**
	 * Fetches every charging point of the station and refreshes the list only when the result has
	 * changed. The flag is cleared at the end of both branches so the next cycle can request
	 * again. For example, a reply that takes 3 s makes the tick at 2 s a no-op.
	 */
	private void updateZhuangtai(final int dianzhuangid){
		if(!IS_UPDATEING){
			IS_UPDATEING=true;
			NetworkController.getDianzhanDZNUMDetail(this, dianzhuangid, new ITaskFinishListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onTaskFinished(TaskResult taskResult) {
					if(taskResult!=null&&taskResult.retObj!=null){
						ArrayList<DZEvZhuangtai> stores=(ArrayList<DZEvZhuangtai>)taskResult.retObj;
						/*
						 * 排序（从小到大）
						 */
						for(int i=0;i<stores.size();i++){
							// Exchange sort by numeric charid: for each i, any later element with
							// a smaller value is swapped into i. For charids 3,1,2, i=0 swaps 3
							// and 1 to give 1,3,2, then i=1 swaps 3 and 2 to give 1,2,3.
							for(int j=i;j<stores.size();j++){
								// Each charid is turned into a string and then into an int through
								// TxtUtil.getInteger before the two are compared.
								String num1=new StringBuilder().append(stores.get(i).getCharid()).toString();
								String num2=new StringBuilder().append(stores.get(j).getCharid()).toString();
								int a=TxtUtil.getInteger(num1);
								int b=TxtUtil.getInteger(num2);
								if((a-b)>0){
									DZEvZhuangtai store=stores.get(i);
									stores.set(i, stores.get(j));
									stores.set(j, store);
								}
							}
						}
						// An empty result shows the abnormal-request view over the list area.
						if(stores.size()==0){
							requestAbnormal.setVisibility(View.VISIBLE);
						}else{
							requestAbnormal.setVisibility(View.GONE);
						}

						// The string forms are compared so that an identical poll result, which
						// comes every 2 s, does not reset the adapter and redraw the rows.
						if(!list.toString().equals(stores.toString())){
							list.clear();
							list.addAll(stores);
							// Setting the adapter again makes the list redraw all rows from the
							// new contents.
							listView.setAdapter(adapter);
							waitDialog.dismiss();
						}
						// When the data is unchanged the branch above does not dismiss the dialog,
						// so this is what closes the dialog shown by onResume.
						if(IS_FIRST_IN){
							IS_FIRST_IN=false;
							waitDialog.dismiss();
						}
					}else{
						ToastUtil.show(ZhuangWeiDetailActivity.this, "网络错误!");
						waitDialog.dismiss();
					}
					IS_UPDATEING=false;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		// Resetting this means the first reply after returning dismisses the dialog shown below.
		IS_FIRST_IN=true;
		// An immediate request fills the list without waiting for the first 2-second tick.
		updateZhuangtai(dianzhanid);
		// Polls the piles' status while the screen is in the foreground; onPause stops it.
		cycleUtile.startCycle((int) UPDATE_DURATION, this);
		waitDialog.show();
		waitDialog.setCancelable(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The cycle is stopped when the screen leaves the foreground, so no polling happens in the
		// background; onResume starts it again.
		if(cycleUtile.isCycle()){
			cycleUtile.stopCycle();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(cycleUtile.isCycle()){
			cycleUtile.stopCycle();
		}
		IS_UPDATEING=false;
		super.onDestroy();
	}

	@Override
	public void finish() {
		// finish also stops the cycle and clears the flag at once, before the activity is
		// destroyed.
		if(cycleUtile.isCycle()){
			cycleUtile.stopCycle();
		}
		IS_UPDATEING=false;
		super.finish();
	}

	/**
	 * Draws one row per charging point from the activity's list. The holder field points to the
	 * views of the row being bound, and initData writes into those views.
	 */
	public class ZWXQAdapter extends BaseAdapter {
		private ViewHolder holder=null;
		/**
		 * The three status bitmaps are decoded once per adapter and shared by every row.
		 */
		private Bitmap greenIcon=BitmapFactory.decodeResource(getResources(), R.drawable.icon_kongxian);
		private Bitmap yellowIcon=BitmapFactory.decodeResource(getResources(), R.drawable.icon_yibeiyuyue);
		private Bitmap redIcon=BitmapFactory.decodeResource(getResources(), R.drawable.icon_chongdianzhong);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, because rows are replaced wholesale on each refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.view_item_zwxq, null);
				holder = new ViewHolder();
				holder.num = (TextView) convertView
						.findViewById(R.id.view_item_zwxq_nums);
				holder.zhuangtai = (TextView) convertView
						.findViewById(R.id.view_item_zwxq_zhuangtai);
				holder.yuyue = (RelativeLayout) convertView
						.findViewById(R.id.view_item_zwxq_yuyue);
				holder.yuyueTxt = (TextView) convertView
						.findViewById(R.id.view_item_zwxq_yuyue_text);
				holder.icon_zhuangtai=(ImageView)convertView.findViewById(R.id.view_item_zwxq_zhuangtai_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// initData must run right after holder is set, since it writes into whatever holder
			// points to.
			initData(position);
			return convertView;
		}

		class ViewHolder {
			TextView num, zhuangtai,yuyueTxt;
			RelativeLayout yuyue;
			ImageView icon_zhuangtai;
		}

		/**
		 * Chooses a row's texts, icon, button background and click behaviour. The is_off value
		 * picks the branch: "0" is online, "2" abnormal, "1" offline. Each branch sets or clears
		 * the click listener, because a recycled row may still hold the listener of the row it
		 * showed before.
		 */
		private void initData(int position) {
			holder.num.setText(new StringBuilder().append(list.get(position).getCharid()).toString());

			String booking=list.get(position).getBespeak();
			String charging=list.get(position).getCharge();
			// An online point is checked for a booking first and for charging second. Only a point
			// with neither gets an active "book" button and the green icon.
			if(list.get(position).getIs_off().equals("0")){
				if(booking.equals("1")){
					// The booking belongs to the current user when now_user matches the stored
					// "dianzhuang_userpaycard" value.
					if(list.get(position).getNow_user().equals(PreferencesManager.getInstance(ZhuangWeiDetailActivity.this).getString("dianzhuang_userpaycard", ""))){
						holder.zhuangtai.setText("已被您预约");
						holder.yuyueTxt.setText("已被预约");
						holder.yuyueTxt.setTextSize(8);
						holder.yuyueTxt.setTextColor(getResources().getColor(R.color.app_main_color));
						FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
						holder.icon_zhuangtai.setImageBitmap(yellowIcon);
						holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg);
						holder.yuyue.setOnClickListener(null);
					}else if(!list.get(position).getNow_user().equals("0")&&list.get(position).getNow_user().length()>=20){
						holder.zhuangtai.setText("已被别人预约");
						holder.yuyueTxt.setText("已被预约");
						holder.yuyueTxt.setTextSize(8);
						holder.yuyueTxt.setTextColor(getResources().getColor(R.color.app_main_color));
						FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
						holder.icon_zhuangtai.setImageBitmap(yellowIcon);
						holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg);
						holder.yuyue.setOnClickListener(null);
					}else{
						holder.zhuangtai.setText("电桩预约异常");
						holder.yuyueTxt.setText("电桩预约异常");
						holder.yuyueTxt.setTextSize(8);
						holder.yuyueTxt.setTextColor(getResources().getColor(R.color.app_main_color));
						FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
						holder.icon_zhuangtai.setImageBitmap(yellowIcon);
						holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
						holder.yuyue.setOnClickListener(null);
					}
				}else{
					if(charging.equals("1")){
						if(list.get(position).getNow_user().equals(PreferencesManager.getInstance(ZhuangWeiDetailActivity.this).getString("dianzhuang_userpaycard", ""))){
							holder.zhuangtai.setText("正在充电中");
							holder.yuyueTxt.setText("不可预约");
							holder.yuyueTxt.setTextSize(8);
							holder.yuyueTxt.setTextColor(getResources().getColor(R.color.gray_little));
							holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
							holder.yuyue.setOnClickListener(null);
							FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
							holder.icon_zhuangtai.setImageBitmap(redIcon);
						}else{
							holder.zhuangtai.setText("别人正在充电中");
							holder.yuyueTxt.setText("不可预约");
							holder.yuyueTxt.setTextSize(8);
							holder.yuyueTxt.setTextColor(getResources().getColor(R.color.gray_little));
							holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
							holder.yuyue.setOnClickListener(null);
							FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
							holder.icon_zhuangtai.setImageBitmap(redIcon);
						}

					}else{
						holder.yuyueTxt.setText("预约");
						// The idle "book" label uses size 12; every other state uses size 8.
						holder.yuyueTxt.setTextSize(12);
						holder.zhuangtai.setText("空闲");
						holder.yuyueTxt.setTextColor(getResources().getColor(R.color.app_main_color));
						// The listener is given the point's evc number, its position as text, its
						// charid as text and the position.
						holder.yuyue.setOnClickListener(new ButtonListener(
								list.get(position).getEvc_number(),
								new StringBuilder().append(position).toString(), new StringBuilder().append(list
										.get(position).getCharid()).toString(), position));
						FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
						holder.icon_zhuangtai.setImageBitmap(greenIcon);
						holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg);

					}
				}

			}else if(list.get(position).getIs_off().equals("2")){
				holder.zhuangtai.setText("异常");
				holder.yuyueTxt.setText("尝试预约");
				holder.yuyueTxt.setTextSize(8);
				holder.yuyueTxt.setTextColor(getResources().getColor(R.color.app_main_color));
				holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg);
				// An abnormal point still gets an active button; ButtonListener then asks for
				// confirmation before booking.
				holder.yuyue.setOnClickListener(new ButtonListener(list
						.get(position).getEvc_number(),new StringBuilder().append(position).toString(), new StringBuilder().append(list
								.get(position).getCharid()).toString(),position));
				FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
				holder.icon_zhuangtai.setImageBitmap(redIcon);

			}else if(list.get(position).getIs_off().equals("1")){
				holder.zhuangtai.setText("下线");
				holder.yuyueTxt.setText("已下线");
				holder.yuyueTxt.setTextSize(8);
				holder.yuyueTxt.setTextColor(getResources().getColor(R.color.gray_little));
				holder.yuyue.setBackgroundResource(R.drawable.zwxq_yuyue_bg_gray);
				holder.yuyue.setOnClickListener(null);
				FadeInBitmapDisplayer.animate(holder.icon_zhuangtai, 500);
				holder.icon_zhuangtai.setImageBitmap(redIcon);

			}


		}

		/**
		 * Sends the DZ_QUXIAOYUYUE control for the given pile number. A fresh random key is used,
		 * and the token is computed from the pile number and that key; the callback only starts a
		 * 5-second delay with empty handlers.
		 */
		private void startCloseYuyue(String danzhuanghao){
			final String key = RandomCodeUtils.getRandomString();
			NetworkController.putControlDianzhuang(ZhuangWeiDetailActivity.this, danzhuanghao, DZAction.DZ_QUXIAOYUYUE, key,
					EncryUtil.getToken(danzhuanghao, key), new ITaskFinishListener() {

						@Override
						public void onTaskFinished(TaskResult taskResult) {
							delayUtil.delay(5000, new DelayUtil.onDelayListener() {

								@Override
								public void onDelayFinish() {
								}

								@Override
								public void onDealing() {
								}

							});

						}
					});
		}


		/**
		 * Holds the row's data at the time of binding; on a tap it reads the list again by
		 * position to get the current state.
		 */
		class ButtonListener implements View.OnClickListener {
			String danzhuanghao=null,id="0",zhuangweid="0";
			int position=-1;

			public ButtonListener(String danzhuanghao, String id, String zhuangweid,int position) {
				this.danzhuanghao = danzhuanghao;
				this.id = id;
				this.zhuangweid = zhuangweid;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// The layout id is the same in every row, so comparing with holder's button
				// matches any row's booking button.
				if (v.getId() == holder.yuyue.getId()) {
					// Booking goes ahead only if the point is still not booked at tap time, since
					// polling may have changed it after the row was drawn.
					if(list.get(position).getBespeak().equals("0")){
						if(list.get(position).getIs_off().equals("2")){
							final HintDialog hintDialog=new HintDialog(ZhuangWeiDetailActivity.this);
							hintDialog.setContentString("异常状态预约可以能会预约失败，您还要继续预约吗？");
							hintDialog.show();
							hintDialog.setOnEnterClickListener(new OnEnterClickListener() {

								@Override
								public void onEnter() {
									// The booking screen opens only when LoginStateUtil reports
									// the user as logged in; the dialog closes either way.
									if (LoginStateUtil.getInstance().isLoginedToLogin(ZhuangWeiDetailActivity.this)) {
										intent.setClass(ZhuangWeiDetailActivity.this,
												BespeakHardActivity.class);
										// The booking screen gets the station id, the pile number,
										// the charid as "zhuangweiid" and the loaded station
										// object.
										intent.putExtra("dianzhuangid",dianzhanid);
										intent.putExtra("dianzhuanghao",danzhuanghao);
										intent.putExtra("zhuangweiid",zhuangweid);
										intent.putExtra("dianzhuang", dianzhuang);
										startActivity(intent);
									}
									hintDialog.dismiss();
								}
							});

						}else{
							if (LoginStateUtil.getInstance().isLoginedToLogin(ZhuangWeiDetailActivity.this)) {
								intent.setClass(ZhuangWeiDetailActivity.this,
										BespeakHardActivity.class);
								intent.putExtra("dianzhuangid",dianzhanid);
								intent.putExtra("dianzhuanghao",danzhuanghao);
								intent.putExtra("zhuangweiid",zhuangweid);
								intent.putExtra("dianzhuang", dianzhuang);
								startActivity(intent);
							}
						}

					}
					// A status refresh is requested after every tap on the button, whether or not
					// a booking was started.
					updateZhuangtai(dianzhanid);
				}
			}

		}
	}

}
