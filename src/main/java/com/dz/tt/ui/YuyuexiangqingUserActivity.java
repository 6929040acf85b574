/*
 * Shows one reservation's details to the user who made it, and lets them cancel, complete, delete
 * or rate it. onCreate reads the reservation id and station id from the Intent. getDatas then
 * loads the station, and only if that succeeds does getInfo load the reservation, whose result
 * comes back to this activity's onTaskFinished and is drawn by SetValue. SetValue decides from the
 * reservation's status string which actions are live. A successful cancel or complete reruns
 * getDatas, so the whole chain reloads and the buttons are reset for the new status.
 */
package com.dz.tt.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.NULLResult;
import com.dz.tt.model.Yuyue;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.utils.TxtUtil;

/**
 * Acts as its own click listener for the static buttons and as the listener for the reservation
 * request; the other requests use anonymous listeners, so their results never reach onTaskFinished
 * here.
 */
public class YuyuexiangqingUserActivity extends BaseActivity implements View.OnClickListener,ITaskFinishListener{
	private TextView dianzhuangmingcheng;
	private TextView chongdianleixing,dianzhuangzhu;
	private TextView feiyongxinxi,jieshou,jujue;
	private TextView tel;
	private TextView juli;
	private TextView yuyueshijian,yueyuezhuangtai;
	private TextView tijiaoshijian;
	private TextView yueyuren;
	/**
	 * Station id from the Intent, 0 when the extra is absent; sent with the station request in
	 * getDatas.
	 */
	private int dianzhuangid;
	/**
	 * Last reservation loaded; replaced on each successful reload and read by SetValue and by the
	 * phone click handler.
	 */
	private Yuyue _Yuyue;
	/**
	 * Set only when the station request succeeds; the station detail button and the rating request
	 * both read it, so before the first load it is still null.
	 */
	private Dianzhuang dianzhuang;
	/**
	 * Reservation id from the Intent, passed unchanged to each reservation request: load, cancel,
	 * complete and delete.
	 */
	private String yuyueid;
	private RelativeLayout dianzhuangbtn;
	/**
	 * Used as the result code, not a request code, when a deleted reservation closes this screen,
	 * so the caller can tell the reservation is gone.
	 */
	public static final int REQUEST_YUYUE = 8809;
	private LinearLayout wanchengyuyue;
	private TextView wanchengyuyue_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyuexiangqinguser);

		initTopBar();
		initView();
		// The ids are read after initView but before getDatas, which needs both of them.
		yuyueid = getIntent().getStringExtra("yuyueid");
		dianzhuangid = getIntent().getIntExtra("dianzhuangid", 0);
		getDatas();
	}
	private static final int DATE_DIALOG = 0;


	protected void onStart() {
		super.onStart();
	}
	private void initView() {
		dianzhuangmingcheng = (TextView) findViewById(R.id.dianzhuangmingcheng);
		chongdianleixing = (TextView) findViewById(R.id.chongdianleixing);
		feiyongxinxi = (TextView) findViewById(R.id.feiyongxinxi);
		tel = (TextView) findViewById(R.id.tel);
		juli = (TextView) findViewById(R.id.juli);
		yuyueshijian = (TextView) findViewById(R.id.yuyueshijian);
		tijiaoshijian = (TextView) findViewById(R.id.tijiaoshijian);
		yueyuren = (TextView) findViewById(R.id.yueyuren);
		yueyuezhuangtai = (TextView) findViewById(R.id.yueyuezhuangtai);
		jieshou = (TextView) findViewById(R.id.jieshou);
		jujue = (TextView) findViewById(R.id.jujue);
		dianzhuangbtn = (RelativeLayout) findViewById(R.id.dianzhuangbtn);

		// jieshou and the wanchengyuyue container start with this activity as listener, and
		// SetValue may later swap them by status; jujue gets its listener only in SetValue.
		jieshou.setOnClickListener(this);

		dianzhuangbtn.setOnClickListener(this);
		dianzhuangzhu = (TextView) findViewById(R.id.dianzhuangzhu);

		wanchengyuyue = (LinearLayout) findViewById(R.id.wanchengyuyue);
		wanchengyuyue_btn = (TextView) findViewById(R.id.wanchengyuyue_btn);

		wanchengyuyue.setOnClickListener(this);


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens the station detail screen with the station object from the last successful
			// getDatas.
			case R.id.dianzhuangbtn:
				Intent dzdetaillist = new Intent(YuyuexiangqingUserActivity.this, DZDetailActivity.class);
				dzdetaillist.putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, dianzhuang);
				startActivity(dzdetaillist);
				break;

			case R.id.jieshou:

				// Cancel flow: nothing is sent until the user confirms; on success the server
				// message is shown and getDatas reloads station and reservation, so the status and
				// buttons update.
				AlertDialog.Builder quxiaodialog = new AlertDialog.Builder(this);
				quxiaodialog.setMessage("确定取消该预约？");
				quxiaodialog.setNegativeButton("取消", null);
				quxiaodialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
						NetworkController.quxiaoyuyue(YuyuexiangqingUserActivity.this, new ITaskFinishListener() {
							@Override
							public void onTaskFinished(TaskResult result) {
								if (result != null && result.retObj != null) {
									NULLResult _NULLResult = (NULLResult) result.retObj;
									Toast.makeText(YuyuexiangqingUserActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
									getDatas();
								}else {
									Toast.makeText(YuyuexiangqingUserActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

								}
							}
						},yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr());

					}
				});
				quxiaodialog.show();

				break;
			// Complete flow, shaped like cancel but calling NetworkController.wancheng; after a
			// load it stays reachable only while SetValue keeps the container's listener, which is
			// for the accepted status.
			case R.id.wanchengyuyue:
				AlertDialog.Builder quxiaodialog2 = new AlertDialog.Builder(this);
				quxiaodialog2.setMessage("确定完成该预约？");
				quxiaodialog2.setNegativeButton("取消", null);
				quxiaodialog2.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
						NetworkController.wancheng(YuyuexiangqingUserActivity.this, new ITaskFinishListener() {
							@Override
							public void onTaskFinished(TaskResult result) {
								if (result != null && result.retObj != null) {
									NULLResult _NULLResult = (NULLResult) result.retObj;
									Toast.makeText(YuyuexiangqingUserActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
									getDatas();
								}else {
									Toast.makeText(YuyuexiangqingUserActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

								}
							}
						},yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr());

					}
				});
				quxiaodialog2.show();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a rating dialog with a comment box and a RatingBar; submitting needs non-empty text
	 * and a rating above 0. The request sends the station id converted by TxtUtil.getInteger, the
	 * user id, the rating and the text, so dianzhuang must already be loaded.
	 */
	private void Addpinglun() {
		LayoutInflater factory2 = LayoutInflater.from(YuyuexiangqingUserActivity.this);
		final View pinglunview = factory2.inflate(R.layout.view_addpinglunfroyuyue, null);
		final EditText pingluneditText = (EditText)pinglunview.findViewById(R.id.pingluntext);

		final RatingBar ratingBar = (RatingBar)pinglunview.findViewById(R.id.ratingBar);

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar Bar, float rating,
										boolean fromUser) {
				ratingBar.setRating(rating);

			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(YuyuexiangqingUserActivity.this);
		builder.setIcon(android.R.drawable.sym_action_chat);
		builder.setTitle("提交评价");
		builder.setView(pinglunview);
		builder.setPositiveButton("提交",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog1, int whichButton) {

				// Text is checked first: with empty text a toast shows and the dialog is
				// cancelled; with text but a rating of 0 only the toast shows and no request is
				// sent.
				if (pingluneditText.getText().toString().length() > 0) {
					String pingluntxt = pingluneditText.getText().toString();
					float pingfen = ratingBar.getRating();
					if(pingfen==0){
						showToast("请选择评分！");
					}else {
						NetworkController.DianzhuangAddpinglun(YuyuexiangqingUserActivity.this, new ITaskFinishListener() {
							@Override
							public void onTaskFinished(TaskResult result) {
								if (result != null && result.retObj != null) {
									NULLResult _NULLResult = (NULLResult) result.retObj;

									// On success the soft keyboard is toggled with HIDE_NOT_ALWAYS
									// to close the input opened for the comment box; the screen is
									// not reloaded after a rating.
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									Toast.makeText(YuyuexiangqingUserActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(YuyuexiangqingUserActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
								}
							}
						}, TxtUtil.getInteger(dianzhuang.getCharge_station_id()), DianzhuangApplication.getdUserInfo().getUser_idStr(), pingfen, pingluntxt);


					}


				} else {
					Toast.makeText(YuyuexiangqingUserActivity.this, "请填写评论内容！", Toast.LENGTH_SHORT).show();
					dialog1.cancel();
				}
			}
		});
		builder.setNegativeButton("取消", null);

		builder.show();
	}

	/**
	 * First step of the load chain: requests the station for the current user, the station id and
	 * the app's stored location. Only a result with a non-null payload moves on to getInfo;
	 * otherwise a network error toast ends the chain and the reservation is not loaded.
	 */
	private void getDatas() {
		String latitude = DianzhuangApplication.getsLocation().getLat();
		String longitude = DianzhuangApplication.getsLocation().getLng();

		NetworkController.getDianzhuangInfo(YuyuexiangqingUserActivity.this, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult result) {
				if (result != null && result.retObj != null) {
					dianzhuang = (Dianzhuang) result.retObj;

					getInfo();
				} else {
					Toast.makeText(YuyuexiangqingUserActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		}, DianzhuangApplication.getdUserInfo().getUser_id(), dianzhuangid, latitude, longitude);
	}

	/**
	 * Second step: requests the reservation with the same stored location and passes this activity
	 * as listener, so the result lands in onTaskFinished below.
	 */
	private void getInfo() {
		String lat = DianzhuangApplication.getsLocation().getLat();
		String lng = DianzhuangApplication.getsLocation().getLng();

		NetworkController.getYuyueInfo(YuyuexiangqingUserActivity.this, this, yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr(), lat, lng);

	}

	@Override
	public void onTaskFinished(TaskResult result) {
		if (result != null && result.retObj != null) {
			_Yuyue = (Yuyue) result.retObj;
			SetValue();
		} else {
			showToast(R.string.network_error);
		}
	}
	/**
	 * Fills the text views with fixed prefixes and sets the action views from the status string.
	 * Because it runs after every reload, the wanchengyuyue and jujue branches set a listener on
	 * both sides, so one left from an earlier status is replaced.
	 */
	private void SetValue() {
		dianzhuangmingcheng.setText(_Yuyue.getDianzhuangname());
		chongdianleixing.setText("适配车型：" + _Yuyue.getChexing());
		feiyongxinxi.setText("充电价格：" + _Yuyue.getPrice());
		tel.setText(_Yuyue.getTel());
		tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; nothing is started
				// when the stored number is empty.
				if (!_Yuyue.getTel().equals("")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _Yuyue.getTel()));
					startActivity(intent);
				}
			}
		});
		juli.setText(_Yuyue.getDistance());
		yuyueshijian.setText("预约时间：" + _Yuyue.getYuyueshijian());
		tijiaoshijian.setText("提交时间：" + _Yuyue.getAddtime());
		yueyuren.setText("桩主名称：" + _Yuyue.getDianzhuangzhu());
		yueyuren.setText("预约用户：" + _Yuyue.getNickname());
		yueyuezhuangtai.setText("预约状态：" + _Yuyue.getStatus());
		dianzhuangzhu.setText("电桩桩主：" + _Yuyue.getDianzhuangzhu());

		// For the cancelled, rejected or completed statuses the cancel view is greyed and its
		// listener replaced with one that does nothing, so taps no longer open the cancel dialog.
		if(_Yuyue.getStatus().equals("已取消")||_Yuyue.getStatus().equals("已拒绝")||_Yuyue.getStatus().equals("已完成")) {
			jieshou.setBackgroundColor(Color.parseColor("#CCCCCC"));
			jieshou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
		// Complete is live only for the accepted status, with a red background and this activity
		// as listener; for any other status the container's listener is cleared and the inner
		// button swallows taps.
		if(_Yuyue.getStatus().equals("已接受")){
			wanchengyuyue_btn.setBackgroundColor(Color.parseColor("#ff1e00"));
			wanchengyuyue.setOnClickListener(this);

		}else{
			wanchengyuyue_btn.setBackgroundColor(Color.parseColor("#CCCCCC"));
			wanchengyuyue.setOnClickListener(null);
			wanchengyuyue_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

		}

		// A pending reservation can be deleted instead of rated; every other status turns the same
		// view into the rating action.
		if(_Yuyue.getStatus().equals("待处理")){
			jujue.setText("删除预约");
			jujue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder quxiaodialog = new AlertDialog.Builder(YuyuexiangqingUserActivity.this);
					quxiaodialog.setMessage("确定删除该预约？");
					quxiaodialog.setNegativeButton("取消", null);
					quxiaodialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which){
							// Unlike cancel and complete, a successful delete does not reload; it
							// returns REQUEST_YUYUE as the result code and closes the screen,
							// since the reservation no longer exists.
							NetworkController.shanchuyuyue(YuyuexiangqingUserActivity.this, new ITaskFinishListener() {
								@Override
								public void onTaskFinished(TaskResult result) {
									if (result != null && result.retObj != null) {
										NULLResult _NULLResult = (NULLResult) result.retObj;
										Toast.makeText(YuyuexiangqingUserActivity.this, _NULLResult.getMsg(), Toast.LENGTH_SHORT).show();
										Intent intent = new Intent();
										setResult(REQUEST_YUYUE, intent);
										finish();
									}else {
										Toast.makeText(YuyuexiangqingUserActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

									}
								}
							},yuyueid, DianzhuangApplication.getdUserInfo().getUser_idStr());
						}
					});
					quxiaodialog.show();


				}
			});
		}else{
			// Rating opens Addpinglun whatever the non-pending status is.
			jujue.setText("评价预约");
			jujue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Addpinglun();
				}
			});
		}







	}
}
