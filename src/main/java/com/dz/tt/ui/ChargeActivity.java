/*
 * Drives a charging-pile control screen. It splits a scanned string into a verification prefix and
 * a pile number, then keeps the pile's status current in two ways: a one-minute poll through
 * updateCharState, and push callbacks through onState. CURR_STATE, IS_BTN_OPEN and the two attempt
 * counters are shared by the button handler, the poll results and the push results. Open and close
 * requests are resent every ten seconds until a status update reaches the target state, the wait
 * dialog is dismissed, or six attempts pass. finish and onDestroy stop polling and detach the push
 * listeners.
 */
package com.dz.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.adapter.AnimFinishAdapter;
import com.dz.tt.anim.YRotateAnimation;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.CharStateDetail;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.push.Interface.OnDZRealTimeClose;
import com.dz.tt.push.Interface.OnDZRealTimeOpen;
import com.dz.tt.push.analysis.PushAnalysis;
import com.dz.tt.push.domain.PushMsg;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.SimpleHintDialog;
import com.dz.tt.ui.dialog.WaitDialog;
import com.dz.tt.utils.CycleUtile;
import com.dz.tt.utils.DelayUtil;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.PreferencesManager;
import com.dz.tt.utils.TimeUtil;
import com.dz.tt.utils.TimeUtils;
import com.dz.tt.utils.ToastUtil;
import com.dz.tt.utils.TxtUtil;
import com.dz.tt.utils.UserCardUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

/** 充电界面 */

public class ChargeActivity extends BaseNewActivity implements
		View.OnClickListener, CycleUtile.onCycleListener, DialogInterface.OnDismissListener,
		OnDZRealTimeOpen, OnDZRealTimeClose {

	/**
	 * A scanned string is accepted only when everything before its last slash equals this prefix
	 * exactly.
	 */
	public static final String HTML_VERIFY_KEY = "http://id.pile.example";

	public static ArrayList<CharStateDetail> storess;

	private TextView danzhuangNum, zhuangtaiText, sumText, timeText,
			kwhTxt, charidTextView, typeTextView, controllText;

	private ImageView controllBtnBg;

	private RelativeLayout controllBtn;

	/**
	 * CURR_STATE is compared by exact text in onClick, the retry callbacks, startBgAnim and
	 * chargeFinish. Its starting value matches none of the labels onClick accepts, so the button
	 * refuses to act until a status update arrives.
	 */
	private String danzhuanghao = "", html_verify = "", html_string = "",
			start_time = "", CURR_STATE = "空闲";

	/**
	 * IS_CANCLE halts a pending retry chain; dismissing the wait dialog and onDestroy set it.
	 * IS_BTN_OPEN decides whether a click means open or close. contralBtnState is true while the
	 * button shows its start face, which lets startBtnAnim flip only when the face actually
	 * changes.
	 */
	private boolean IS_CANCLE = false, IS_BTN_OPEN = true,
			contralBtnState = true;

	/**
	 * Attempts in the current open or close chain, counting the first request. They are reset on
	 * timeout and by status results reporting the target state.
	 */
	private int chargeOpenCount = 0, chargeCloseCount = 0;

	/**
	 * With the check after each 10 s wait, attempts 1 to 6 are sent and the chain gives up after
	 * the sixth wait, about 60 s in all.
	 */
	private final int OutTimeCountKey = 6;

	private TimeUtils timeUtils;
	
	private WaitDialog waitDialog;

	private CycleUtile cycleUtile;

	private DelayUtil delayUtil;

	private TimeUtil timeUtil;

	private TextView title;

	private Intent intent;

	private ArrayList<CharStateDetail> list;

	private SimpleHintDialog hintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setData reads the intent, the views and the helper objects, so it needs them created
		// before it runs.
		setData();

	}

	@Override
	protected int setLayoutID() {

		return R.layout.act_charge;
	}

	@Override
	protected void initView() {
		initTopBar();

		danzhuangNum = (TextView) findViewById(R.id.act_charge_num);

		zhuangtaiText = (TextView) findViewById(R.id.act_charge_zhuangtai);

		controllBtn = (RelativeLayout) findViewById(R.id.act_charge_controll_btn);

		controllBtnBg = (ImageView) findViewById(R.id.act_charge_controll_btn_bg);

		sumText = (TextView) findViewById(R.id.act_charge_sum);

		kwhTxt = (TextView) findViewById(R.id.act_charge_kwh);

		timeText = (TextView) findViewById(R.id.act_charge_time);

		charidTextView = (TextView) findViewById(R.id.act_charge_charid);
		
		typeTextView = (TextView) findViewById(R.id.act_charging_type_text);
		
		title = (TextView) findViewById(R.id.act_charge_title);

		controllText = (TextView) findViewById(R.id.act_charge_controll_btn_text);
	}

	@Override
	protected void initData() {
		intent = this.getIntent();

		waitDialog = new WaitDialog(this);
		
		cycleUtile = new CycleUtile();

		delayUtil = new DelayUtil();

		timeUtil = new TimeUtil();
		
		timeUtils = new TimeUtils();
		
		list = new ArrayList<CharStateDetail>();

		hintDialog = new SimpleHintDialog(this);
	}
	
	

	@Override
	protected void initListener() {
		controllBtn.setOnClickListener(this);
		
		timeUtil.setChangeListener(new TimeUtil.TimeChangeListener() {
			
			@Override
			public void timeChange(long time) {
				timeText.setText(TimeUtil.getTimeRect(time)); 
			}
		});
	}

	private void setData() {

		// Example: "prefix/123" gives danzhuanghao "123" and html_verify "prefix". With no slash,
		// lastIndexOf is -1 and substring(0, -1) throws. A null extra throws too. Either way the
		// catch below closes the screen.
		html_string = intent.getStringExtra(DZCaptureActivity.DANZHUANG_KEY);

		try {
			danzhuanghao = html_string.substring(
					html_string.lastIndexOf("/") + 1, html_string.length());
			html_verify = html_string.substring(0, html_string.lastIndexOf("/"));
		} catch (Exception e) {
			ToastUtil.show(this, "二维码验证错误！");
			finish();
			return;
		}

		if (html_verify.equals(HTML_VERIFY_KEY)) {
			danzhuangNum.setText("" + danzhuanghao);
			// Every tick calls onCycle, which queries the pile status. The wait dialog cannot be
			// cancelled and stays up until a status result dismisses it.
			cycleUtile.startCycle(1000 * 60, this);
			PushAnalysis.getInstance(this).setOnDZRealTimeOpen(this);
			PushAnalysis.getInstance(this).setOnDZRealTimeClose(this);
			waitDialog.setContent("获取状态中");
			// Every dismissal of the wait dialog, including success and timeout, sets IS_CANCLE
			// and so ends any pending retry chain.
			waitDialog.setOnDismissListener(this);
			waitDialog.setCancelable(false);
			waitDialog.show();
		} else {
			ToastUtil.show(this, "二维码验证错误！!");
			finish();
		}
	}

	// 获取充电时间
	private void getChargeTime() {
		NetworkController.getDZStartTime(this, danzhuanghao,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// A missing result means no start time is known, so the timer is not
						// started.
						if (taskResult == null || taskResult.retObj == null) {
							timeText.setText("未开始充电");
						} else {
							BaseResponse response = (BaseResponse) taskResult.retObj;
							getServerTime(response);
						}

					}
				});
	}

	// 获取服务器端时间
	private void getServerTime(final BaseResponse response) {
		NetworkController.getServerTime(this, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// A code of 200 on the start-time response means charging has a start time; any
				// other code shows the not-started text.
				if (response.getCode() == 200) {
					if (taskResult != null && taskResult.retObj != null) {
						BaseResponse serverTimeResponse = (BaseResponse) taskResult.retObj;
						if (serverTimeResponse.getCode() == 200) {

							long startTimestamp = timeUtils.getTimestamp(response
									.getMsg());

							// The server time is parsed as seconds, and the start timestamp is
							// divided from milliseconds to seconds. Example: server "1000100" and
							// start 1000000000 ms give 1000000 s, so elapsed is 100 s. A
							// non-numeric message makes parseLong throw.
							long elapsedSeconds = Long.parseLong(serverTimeResponse.getMsg())
									- startTimestamp / 1000;
							
							// The static isStartTime flag keeps a second status update from
							// restarting a timer that is already running.
							if (!TimeUtil.isStartTime) {
								// A negative difference means the start lies ahead of the
								// reference clock, so a placeholder is shown instead of a count.
								if (elapsedSeconds < 0) {
									timeText.setText("统计中...");
								} else {
									timeUtil.startTime(elapsedSeconds);
								}
							}
						} else {

							long startTimestamp = timeUtils.getTimestamp(response
									.getMsg());
							// Falls back to the device clock when the server-time request reports
							// a non-200 code. If the server-time result itself is missing, nothing
							// is shown.
							long elapsedSeconds = (System.currentTimeMillis() - startTimestamp) / 1000;
							if (!TimeUtil.isStartTime) {
								if (elapsedSeconds < 0) {
									timeText.setText("统计中...");
								} else {
									timeUtil.startTime(elapsedSeconds);
								}
							}

						}
					}
				} else {
					timeText.setText("未开始充电");
				}

			}
		});
	}

	// dialog关闭后标记为已取消
	public void onDismiss(DialogInterface dialog) {
		IS_CANCLE = true;
	}

	public void onClick(View v) {
		// Returns early whenever LoginStateUtil reports the user is not logged in.
		if (!LoginStateUtil.getInstance().isLoginedToLogin(ChargeActivity.this)) {
			return;
		}
		if (controllBtn == v) {

			if (IS_BTN_OPEN) {

				// Opening is allowed only when the pile is idle or reserved by this user.
				if (CURR_STATE.equals("空闲中") || CURR_STATE.equals("被我预约")) {

					waitDialog.setContent("正在打开中...");
					waitDialog.show();

					// A previous dismissal left IS_CANCLE true; clearing it here keeps the first
					// delayed check from ending the new chain at once.
					IS_CANCLE = false;

					startOpen();

				} else {
					ToastUtil.show(this, "电桩" + CURR_STATE + "，无法进行操作");
				}

			} else {

				if (CURR_STATE.equals("我正在充电")) {

					waitDialog.setContent("正在关闭中...");
					waitDialog.show();

					zhuangtaiText.setText("正在准备中");

					IS_CANCLE = false;

					startClose();
				} else {
					ToastUtil.show(this, "电桩" + CURR_STATE + "，无法进行操作");
				}

			}
		}
	}

	// 充电开启
	private void startOpen() {
		// The counter is bumped before the card check, so an empty card still counts as an
		// attempt.
		chargeOpenCount++;

		String userPayCard = UserCardUtils.getIntance(this).getUserPayCard();
		if (TxtUtil.isEmpty(userPayCard)) {
			ToastUtil.show(this, "用户卡号未找到，请重新登录或重启软件！");
			waitDialog.dismiss();
			return;
		}
		NetworkController.getChargeOpen(ChargeActivity.this,
				DianzhuangApplication.getdUserInfo().getUser_idStr(),
				danzhuanghao, userPayCard,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {

						// The request result is not inspected; any finished task, failed or not,
						// leads to the 10 s wait and a status check.
						waitDialog.setContent("正在开启电桩");

						delayUtil.delay(1000 * 10, new DelayUtil.onDelayListener() {

							@Override
							public void onDelayFinish() {
								// The chain stops once a status update has set the charging-by-me
								// state, or once the dialog was dismissed or the screen destroyed.
								if (CURR_STATE
										.equals("我正在充电") || IS_CANCLE) {
									return;
								}
								// Extra status queries on the second and fifth attempts. They are
								// the only way this chain can learn the new state apart from the
								// minute poll and pushes.
								if (chargeOpenCount == 2) {

									updateCharState();
								}

								if (chargeOpenCount == 5) {

									updateCharState();

								}

								if (chargeOpenCount >= OutTimeCountKey) {
									ToastUtil.show(ChargeActivity.this, "请求超时");
									waitDialog.dismiss();
									chargeOpenCount = 0;
									return;
								}
								startOpen();

							}

							@Override
							public void onDealing() {

							}
						});

					}
				});
	}

	// 充电关闭
	private void startClose() {

		chargeCloseCount++;

		String userPayCard = UserCardUtils.getIntance(this).getUserPayCard();

		if (TxtUtil.isEmpty(userPayCard)) {
			ToastUtil.show(this, "用户卡号未找到，请重新登录或重启软件！");
			waitDialog.dismiss();
			return;
		}

		NetworkController.getChargeClose(
				this,
				DianzhuangApplication.getdUserInfo().getUser_idStr(),
				danzhuanghao,
				userPayCard,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {

						waitDialog.setContent("正在停止充电...");

						delayUtil.delay(1000 * 10, new DelayUtil.onDelayListener() {

							@Override
							public void onDealing() {

							}

							@Override
							public void onDelayFinish() {
								// The close chain stops once a status update reports idle, or when
								// cancelled.
								if (CURR_STATE.equals("空闲中") || IS_CANCLE) {
									return;
								}
								if (chargeCloseCount == 2) {

									updateCharState();
								}

								if (chargeCloseCount == 5) {

									updateCharState();
								}

								if (chargeCloseCount >= OutTimeCountKey) {
									ToastUtil.show(ChargeActivity.this, "请求超时!");
									chargeCloseCount = 0;
									waitDialog.dismiss();
									return;
								}

								startClose();

							}
						});

					}
				});
	}

	// 产生随机数
	private int getRandom() {
		Random r = new Random();
		// nextInt can be negative, so the result lies between -2990 and 2990 in steps of 10.
		return (r.nextInt() % 300) * 10;
	}

	// 查询电桩状态
	private void updateCharState() {

		NetworkController.getCharStateDetail(this, danzhuanghao,
				new ITaskFinishListener() {

					@Override
					public void onTaskFinished(TaskResult taskResult) {
						if (taskResult != null && taskResult.retObj != null) {

							@SuppressWarnings("unchecked")
							ArrayList<CharStateDetail> stores = (ArrayList<CharStateDetail>) taskResult.retObj;

							// An empty result means the server knows no pile with this number. The
							// hint dialog's confirm button closes the screen.
							if (stores.size() == 0) {
								waitDialog.dismiss();
								final SimpleHintDialog simpleHintDialog = new SimpleHintDialog(
										ChargeActivity.this);
								simpleHintDialog.setContentString("电桩二维码有误!");
								simpleHintDialog.setCancelable(false);
								simpleHintDialog.show();
								simpleHintDialog.setOnEnterClickListener(new OnEnterClickListener() {

									@Override
									public void onEnter() {
										finish();
									}
								});
							} else {
								// A reservation flag of "1" takes precedence over the charge flag.
								// Ownership is decided by comparing the stored
								// "dianzhuang_userpaycard" preference with getNow_user.
								if (stores.get(0).getBespeak().equals("1")) {
									if (PreferencesManager.getInstance(
											ChargeActivity.this).getString(
											"dianzhuang_userpaycard", "")
											.equals(stores.get(0).getNow_user())) {
										CURR_STATE = "被我预约";
										zhuangtaiText.setText("被我预约");
									} else {
										CURR_STATE = "别人预约";
										zhuangtaiText.setText("别人预约");
									}

								} else {
									if (stores.get(0).getCharge().equals("1")) {
										// The button switches to stop mode for any charging
										// session, but onClick only sends a close request in the
										// charging-by-me state.
										IS_BTN_OPEN = false;

										if (PreferencesManager.getInstance(
												ChargeActivity.this).getString(
												"dianzhuang_userpaycard", "")
												.equals(stores.get(0)
														.getNow_user())) {
											CURR_STATE = "我正在充电";
											zhuangtaiText.setText("我正在充电");
											getChargeTime();
										} else {

											CURR_STATE = "别人在充";
											zhuangtaiText.setText("别人在充");
										}

										startBtnAnim(true);
										startBgAnim();

									} else {

										// chargeFinish runs before CURR_STATE is overwritten, so
										// it still sees whether this user was charging.
										chargeFinish();

										CURR_STATE = "空闲中";

										IS_BTN_OPEN = true;

										zhuangtaiText.setText("空闲中");

										controllBtnBg.clearAnimation();

										if (TimeUtil.isStartTime) {
											timeText.setText("未开始充电");
											timeUtil.stopTime();
										}

										startBtnAnim(false);

										chargeOpenCount = 0;

										chargeCloseCount = 0;

									}
								}

								charidTextView.setText(stores.get(0)
										.getChar_id() + "号桩");
								
								title.setText(stores.get(0).getName());

								// list keeps the last snapshot. The wait dialog is dismissed on
								// the first result and afterwards only when the charge or
								// reservation flag changes, so an open or close wait survives
								// unchanged polls.
								if (list.size() == 0) {
									list = stores;
									waitDialog.dismiss();
								} else {
									if (list.get(0).getCharge()
											.equals(stores.get(0).getCharge())
											&& list.get(0).getBespeak()
													.equals(stores.get(0)
															.getBespeak())) {
										// 状态不变不做任何处理
									} else {
										list = stores;
										waitDialog.dismiss();
									}
								}

								// parseFloat throws on a non-numeric amount. Example: "12.5" is
								// shown as "12.50元".
								sumText.setText(new DecimalFormat("0.00")
										.format(Float.parseFloat(stores.get(0)
												.getNow_money())) + "元");


								kwhTxt.setText(stores.get(0).getNow_kwh() + "kW·h");

								int typeInt = TxtUtil.getInteger(stores.get(0).getType());
								
								// Type codes 1 to 3 map to labels; any other value leaves the
								// previous text.
								switch (typeInt) {
								case 1:
									typeTextView.setText("充电点");
									break;
									
								case 2:
									typeTextView.setText("家庭点");
									break;
									
								case 3:
									typeTextView.setText("充电站");
									break;

								default:
									break;
								}

							}

						} else {
							// On a failed query the state fields and views keep their previous
							// values.
							ToastUtil.show(ChargeActivity.this,
									R.string.network_error);
						}

					}
				});
	}

	// 背景动画
	private void startBgAnim() {
		// The animation restarts itself from its end callback while the state is charging-by-me,
		// so the loop ends once the state changes or clearAnimation runs.
		if (CURR_STATE.equals("我正在充电")) {

			AnimationSet as = new AnimationSet(false);

			Animation as1 = AnimationUtils
					.loadAnimation(this, R.anim.fade_out);

			as1.setDuration(5000);

			as.addAnimation(as1);

			// Grows from 0.7 to 3.0 times its size around its centre over 5 s, together with the
			// fade.
			ScaleAnimation sa = new ScaleAnimation(0.7f, 3.0f, 0.7f, 3.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(5000);
			as.addAnimation(sa);

			as.setInterpolator(new DecelerateInterpolator(2.0f));

			controllBtnBg.startAnimation(as);

			as.setAnimationListener(new AnimFinishAdapter() {

				@Override
				public void end() {

					startBgAnim();
				}

			});

		}

	}

	// 充电结束
	private void chargeFinish() {
		// The dialog appears only when this user's session ends. Confirming it closes the screen.
		if (CURR_STATE.equals("我正在充电")) {

			hintDialog.setContentString("本次充电结束，可在【我的充电】查看充电记录");
			hintDialog.show();
			hintDialog.setOnEnterClickListener(new OnEnterClickListener() {

				@Override
				public void onEnter() {
					finish();
				}
			});

		}
	}

	// 按钮变换的动画效果
	private void startBtnAnim(boolean isopen) {

		// A two-phase flip: rotate 0 to 90 degrees, swap the text while the button is edge-on,
		// then rotate -90 to 0. The contralBtnState guard stops repeated polls from replaying the
		// flip.
		if (isopen) {
			if (contralBtnState) {
				contralBtnState = false;

				final YRotateAnimation fristrra = new YRotateAnimation(0.0f,
						90.0f, controllBtn.getWidth() / 2,
						controllBtn.getHeight() / 2, 0.0f, true);

				fristrra.setDuration(1 * 1000);

				fristrra.setInterpolator(new LinearInterpolator());

				controllBtn.startAnimation(fristrra);

				fristrra.setAnimationListener(new AnimFinishAdapter() {
					@Override
					public void end() {
						controllText.setText("停止充电");

						YRotateAnimation yro = new YRotateAnimation(-90.0f,
								0.0f, controllBtn.getWidth() / 2,
								controllBtn.getHeight() / 2, 0.0f, true);

						yro.setDuration(1 * 1000);

						yro.setInterpolator(new LinearInterpolator());

						controllBtn.startAnimation(yro);

					}
				});
			}
		} else {
			if (!contralBtnState) {

				contralBtnState = true;

				final YRotateAnimation fristrra = new YRotateAnimation(0.0f,
						90.0f, controllBtn.getWidth() / 2,
						controllBtn.getHeight() / 2, 0.0f, true);

				fristrra.setDuration(1 * 1000);

				fristrra.setInterpolator(new LinearInterpolator());

				controllBtn.startAnimation(fristrra);

				fristrra.setAnimationListener(new AnimFinishAdapter() {
					@Override
					public void end() {
						controllText.setText("开始充电");

						YRotateAnimation yro = new YRotateAnimation(-90.0f,
								0.0f, controllBtn.getWidth() / 2,
								controllBtn.getHeight() / 2, 0.0f, true);

						yro.setDuration(1 * 1000);

						yro.setInterpolator(new LinearInterpolator());

						controllBtn.startAnimation(yro);

					}
				});
			}
		}
	}

	public void onCycle() {
		updateCharState();
	}

	public void onState(PushMsg pushMsg) {

		// Unlike updateCharState, the push path sets the "mine" labels without comparing card
		// numbers.
		if (pushMsg.getBespeak().equals("1")) {
			CURR_STATE = "被我预约";
			zhuangtaiText.setText("被我预约");
		} else {
			if (pushMsg.getCharge().equals("1")) {

				// Only the open counter is reset here; the close branch below resets only the
				// close counter.
				chargeOpenCount = 0;

				CURR_STATE = "我正在充电";

				IS_BTN_OPEN = false;

				zhuangtaiText.setText("我正在充电");

				startBtnAnim(true);

				startBgAnim();

				getChargeTime();
			} else {

				chargeFinish();

				chargeCloseCount = 0;

				CURR_STATE = "空闲中";

				IS_BTN_OPEN = true;

				zhuangtaiText.setText("空闲中");

				startBtnAnim(false);

				controllBtnBg.clearAnimation();

				if (TimeUtil.isStartTime) {
					timeText.setText("未开始充电");
					timeUtil.stopTime();
				}

			}
		}
		// Dismissing here also ends any open or close chain through the dismiss listener.
		waitDialog.dismiss();
	}

	@Override
	public void finish() {
		// Stopping the poll and clearing both push listeners keeps later callbacks from reaching a
		// closed screen.
		cycleUtile.stopCycle();
		PushAnalysis.getInstance(this).setOnDZRealTimeOpen(null);
		PushAnalysis.getInstance(this).setOnDZRealTimeClose(null);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Setting IS_CANCLE makes any delay still pending return without sending another request.
		IS_CANCLE = true;
		waitDialog.dismiss();
		cycleUtile.stopCycle();
		PushAnalysis.getInstance(this).setOnDZRealTimeOpen(null);
		PushAnalysis.getInstance(this).setOnDZRealTimeClose(null);
		timeUtil.stopTime();
		super.onDestroy();
	}

}
