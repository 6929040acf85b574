/*
 * Shows the current user's wallet balance, formatted to two decimals, and links to recharge and
 * bill-history screens. Layout, view lookup, the shared Intent and click wiring are supplied
 * through the BaseNewActivity hooks setLayoutID, initView, initClass and initListener. The balance
 * is fetched again in every onResume, so it is current whenever the screen comes back into view.
 */
package com.dz.tt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Wallet;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;

import java.text.DecimalFormat;

public class MyWalletActivity extends BaseNewActivity implements View.OnClickListener {
	private LinearLayout balance_layout;// 余额点击Layout
	private LinearLayout recharge_layout;// 充值入口点击Layout
	private LinearLayout bill_layout; // 账户流水点击Layout
	/**
	 * A single Intent is reused for both navigation targets; onClick sets its target class before
	 * each start.
	 */
	private Intent intent; // 传值意图
	private TextView balance; // 余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.act_my_wallet;
	}

	@Override
	protected void initView() {
		balance_layout = (LinearLayout) findViewById(R.id.act_my_wallet_balance);
		recharge_layout = (LinearLayout) findViewById(R.id.act_my_wallet_recharge);
		bill_layout = (LinearLayout) findViewById(R.id.act_my_wallet_bill);
		balance = (TextView) findViewById(R.id.act_my_wallet_balance_text);
	}

	@Override
	protected void initClass() {
		intent = new Intent();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		balance_layout.setOnClickListener(this);
		recharge_layout.setOnClickListener(this);
		bill_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Fetching on every resume shows a fresh balance after returning from another screen, not
		// just on first display.
		updateWallet();
		super.onResume();
	}

	private void updateWallet() {
		// Placeholder text stays until the request answers; on failure it remains and a toast is
		// shown.
		balance.setText("获取中...");
		NetworkController
				.getWallet(
						this,
						DianzhuangApplication.getdUserInfo().getUser_idStr(),
						new ITaskFinishListener() {

							@Override
							public void onTaskFinished(TaskResult taskResult) {
								if (taskResult != null
										&& taskResult.retObj != null) {
									Wallet wallet = (Wallet) taskResult.retObj;
									// Two fixed decimals: a balance string "12.5" is shown as
									// 12.50 and "3" as 3.00.
									DecimalFormat df = new DecimalFormat(
											"0.00");
									balance.setText(df.format(Float
											.parseFloat(wallet.getBalance())));

								} else {
									showToast(R.string.network_error);
								}
							}
						});
	}

	@Override
	public void onClick(View v) {
		// Tapping the balance row has no action; only the recharge and bill rows start other
		// screens.
		if (v == balance_layout) {

		} else if (v == recharge_layout) {

			intent.setClass(MyWalletActivity.this, RechargeActivity.class);
			startActivity(intent);
		} else if (v == bill_layout) {
			// 查看账单流水的Layout

			intent.setClass(MyWalletActivity.this, MyFundCurrActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
