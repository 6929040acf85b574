/*
 * Shows one fund transaction taken from the launching Intent's "FundCurrrent" extra, which the
 * list screen's onItemClick puts there. initView finds the text views, and initData, which needs
 * those views already found, reads the record and fills them according to its deal action code.
 * Codes 101 to 104 are income shown in green with a "+" before deal_income, and 201 to 204 are
 * outgoings shown in red with a "-" before deal_outcome. The two transaction numbers are shown for
 * every code.
 */
package com.dz.tt.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.FundCurrrent;

import java.text.DecimalFormat;

public class MyFundCurrDetailActivity extends BaseNewActivity {
	private TextView title;
	private TextView sum;
	private TextView time;
	private TextView tradeBalance;
	private TextView dealNum;
	private TextView tradeNum;
	private FundCurrrent fundCurrrent;
	/**
	 * Holds the label of the matched case and stays "" for any code not listed.
	 */
	String action = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar();
	}

	@Override
	protected int setLayoutID() {
		return R.layout.activity_my_fund_curr_detail;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.act_my_fund_curr_title);
		sum = (TextView) findViewById(R.id.act_my_fund_curr_sum);
		time = (TextView) findViewById(R.id.act_my_fund_curr_time);
		dealNum = (TextView) findViewById(R.id.act_my_fund_curr_deal_num);
		tradeNum = (TextView) findViewById(R.id.act_my_fund_curr_trade_num);
		tradeBalance = (TextView) findViewById(R.id.act_my_fund_curr_trade_balance);
	}

	@Override
	protected void initData() {
		// The launching Intent must carry this extra, since the result is used in the switch below
		// without a check.
		fundCurrrent = (FundCurrrent) getIntent().getSerializableExtra("FundCurrrent");
		// Labels here are longer than the list rows' labels; for example 101 reads "电桩充值收入" here
		// but "充值收入" in the list.
		switch (fundCurrrent.getDeal_action()) {
		case 101:
			action = "电桩充值收入";
			title.setText(action);
			title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			// Concatenating with "" turns the value into a String before setText.
			time.setText(""+fundCurrrent.getUpdate_time());
			// Two fixed decimals: a balance of "35.5" shows "35.50元". Every amount must be a
			// numeric string for Float.parseFloat.
			tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
			// Unlike the list rows, the "+" is added even for a zero amount, so "0" shows
			// "+0.00元".
			sum.setText("+"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_income()))+"元");
			sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			break;
		case 102:
			action = "电桩交易收入";
			title.setText(action);
			title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			time.setText(""+fundCurrrent.getUpdate_time());
			tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
			sum.setText("+"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_income()))+"元");
			sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			break;
		case 103:
			action = "电桩系统退款收入";
			title.setText(action);
			title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			time.setText(""+fundCurrrent.getUpdate_time());
			tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
			sum.setText("+"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_income()))+"元");
			sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			break;
		case 104:
			action = "电桩系统退款收入";
			title.setText(action);
			title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			time.setText(""+fundCurrrent.getUpdate_time());
			tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
			// Like 101 to 103, this income case shows deal_income with a "+" sign, and its color
			// is green.
			sum.setText("+"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_income()))+"元");
			sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.green_noraml));
			break;
			
			// Outgoing cases format deal_outcome with a leading "-" even when it is zero, so "8"
			// shows "-8.00元".
			case 201:
			action = "电桩充电支出";
				title.setText(action);
				title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
				time.setText(""+fundCurrrent.getUpdate_time());
				tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
				sum.setText("-"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_outcome()))+"元");
				sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
				break;
			case 202:
			action = "电桩预约支出";
				title.setText(action);
				title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
				time.setText(""+fundCurrrent.getUpdate_time());
				tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
				sum.setText("-"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_outcome()))+"元");
				sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
				break;
		case 203:
		action = "充电服务费支出";
			title.setText(action);
			title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
			time.setText(""+fundCurrrent.getUpdate_time());
			tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
			sum.setText("-"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_outcome()))+"元");
			sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
			break;
			case 204:
			action = "预约服务费支出";
				title.setText(action);
				title.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
				time.setText(""+fundCurrrent.getUpdate_time());
				tradeBalance.setText((new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getTrade_balance())))+"元");
				sum.setText("-"+new DecimalFormat("0.00").format(Float.parseFloat(fundCurrrent.getDeal_outcome()))+"元");
				sum.setTextColor(MyFundCurrDetailActivity.this.getResources().getColor(R.color.red_normal));
				break;
		// An unknown code leaves title, sum, time and balance with the layout's own text.
		default:
			break;
		}
		// Runs after the switch for every code, including unknown ones, so both numbers always
		// come from the record.
		dealNum.setText(fundCurrrent.getDeal_currt_num());
		tradeNum.setText(fundCurrrent.getAlipay_trade_num());
	}
}
