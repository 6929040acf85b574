/*
 * Picks a free charging pile at one station and opens the booking screen for it. quickBespeak
 * shows a wait dialog, requests the station's pile list, and keeps the piles whose bespeak and
 * charge values are both "0". Among those it looks for an is_off value of "0" first and "2"
 * second. checkEvStatus stores the chosen pile's number and id in fields that doBespeak puts into
 * the Intent, so doBespeak relies on an earlier match.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.content.Intent;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DZEv;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.BespeakHardActivity;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.Interface.OnEnterClickListener;
import com.dz.tt.ui.dialog.WaitDialog;

import java.util.ArrayList;

/**
 * <b>功能描述：</b>快速预约工具类 <br />
 */
public class QuickBespeakUtil {
	private String charge_station_id;
	private String dianzhuanghao;
	/**
	 * Set only by checkEvStatus on a match, so it is still null if doBespeak runs before any
	 * match.
	 */
	private String zhuangweiid;
	private WaitDialog waitDialog;
	private DianzhuangBase dianzhuangBase;
	private Context context;

	public QuickBespeakUtil(Context context,DianzhuangBase dianzhuang) {
		this.context=context;
		this.dianzhuangBase=dianzhuang;
		init();
	}

	private void init() {
		waitDialog=new WaitDialog(context);
		// The station id is read once here and parsed with TxtUtil.getInteger when the request is
		// made.
		charge_station_id=dianzhuangBase.getCharge_station_id();
	}
	public void quickBespeak(){
		
		
		waitDialog.show();
		NetworkController.getDZNumList(context,
				TxtUtil.getInteger(charge_station_id), new ITaskFinishListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void onTaskFinished(TaskResult taskResult) {
						// Dismissed first so the dialog closes on every outcome, including a
						// failed request.
						waitDialog.dismiss();
						if (taskResult != null
								&& taskResult.retObj != null) {
							ArrayList<DZEv> resList = (ArrayList<DZEv>) taskResult.retObj;
							
							ArrayList<DZEv> freeList=new ArrayList<DZEv>();
							if (resList!=null&&resList.size()>0) {
								
								for (int i = 0; i < resList.size(); i++) {
									if (resList.get(i).getBespeak().equals("0") && resList.get(i).getCharge().equals("0")) {
										freeList.add(resList.get(i));
									}
								}
								
								// resList is emptied and refilled with the free piles only. An
								// empty freeList therefore leaves it empty, which leads to the
								// no-free-pile toast below.
								resList.clear();
								if (!freeList.isEmpty()) {
									resList.addAll(freeList);
								}
								
								if (resList.size()>0) {
									
									// Status "0" books at once, while status "2" asks the user to
									// confirm first. If neither matches, no dialog, toast or
									// booking follows.
									if (checkEvStatus(resList, "0")) {
										doBespeak();
										
									}else {
										
										if (checkEvStatus(resList, "2")) {
												
											HintDialog hintDialog=new HintDialog(context);
											hintDialog.setContentString("\u5f02\u5e38\u72b6\u6001\u9884\u7ea6\u53ef\u4ee5\u80fd\u4f1a\u9884\u7ea6\u5931\u8d25\uff0c\u60a8\u8fd8\u8981\u7ee7\u7eed\u9884\u7ea6\u5417");
											hintDialog.show();
											hintDialog.setOnEnterClickListener(new OnEnterClickListener() {
												
												@Override
												public void onEnter() {
													
													doBespeak();
												}
											});
												
										}
									}
									
								}else {
									ToastUtil.show(context, "\u62b1\u6b49\uff0c\u6b64\u7ad9\u70b9\u6682\u65e0\u7a7a\u95f2\u6869");
								}
								
							}else {
								// Reached when the server returned an empty list, as opposed to a
								// list with no free piles.
								ToastUtil.show(context, "\u62b1\u6b49\uff0c\u6b64\u7ad9\u70b9\u6682\u65e0\u53ef\u7528\u6869");
							}
							
						}else {
							ToastUtil.show(context, R.string.network_error);
						}
						
					}
				});
		
	}
	/**
	 * Returns on the first pile whose is_off equals status and saves that pile's number and charid
	 * as side effects. Example: with statuses ["2","0"] and status "0", the second pile is chosen.
	 */
	private boolean checkEvStatus(ArrayList<DZEv> resList,String status) {
		
		boolean check=false;
		for (int j = 0; j < resList.size(); j++) {
			
			if (status.equals(resList.get(j).getIs_off())) {
				
				dianzhuanghao=resList.get(j).getEvc_number();
				zhuangweiid=resList.get(j).getCharid()+"";
				check=true;
				break;
			}
		}
		return check;
	}
	
	public void doBespeak(){
		
		Intent intent = new Intent(context,
				BespeakHardActivity.class);
		intent.putExtra("dianzhuangid",charge_station_id);
		intent.putExtra("dianzhuanghao", dianzhuanghao);
		intent.putExtra("zhuangweiid", zhuangweiid);
		intent.putExtra("dianzhuang", dianzhuangBase);
		context.startActivity(intent);
	}

}
