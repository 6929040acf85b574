/*
 * Carries one fund-flow record of an account: an action code, income and outcome amounts, update
 * time, balance after the operation, record id, remark and payment trade number. Every amount is
 * held as a string, and each field has only a plain getter and setter, so no arithmetic or
 * validation happens here.
 */
package com.dz.tt.model;

import java.io.Serializable;

public class FundCurrrent implements Serializable {

	/**
	 * Action code stored as a bare int; no constants in this class define its values.
	 */
	private int deal_action;
	
	/**
	 * 交易收入
	 */
	private String deal_income;
	
	/**
	 * 交易支出
	 */
	private String deal_outcome;
	
	/**
	 * 财务更新时间
	 */
	private String update_time;
	
	/**
	 * 操作后当前余额
	 */
	private String deal_currt_num;
	
	private String fund_curr_id;
	
	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 付款码
	 */
	private String alipay_trade_num;

	/**
	 * Held as text alongside deal_currt_num; no method here keeps the two in step.
	 */
	private String trade_balance;
	
	
	
	
	public String getTrade_balance() {
		return trade_balance;
	}

	public void setTrade_balance(String trade_balance) {
		this.trade_balance = trade_balance;
	}

	public int getDeal_action() {
		return deal_action;
	}

	public void setDeal_action(int deal_action) {
		this.deal_action = deal_action;
	}

	public String getDeal_income() {
		return deal_income;
	}

	public void setDeal_income(String deal_income) {
		this.deal_income = deal_income;
	}

	public String getDeal_outcome() {
		return deal_outcome;
	}

	public void setDeal_outcome(String deal_outcome) {
		this.deal_outcome = deal_outcome;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getDeal_currt_num() {
		return deal_currt_num;
	}

	public void setDeal_currt_num(String deal_currt_num) {
		this.deal_currt_num = deal_currt_num;
	}

	public String getFund_curr_id() {
		return fund_curr_id;
	}

	public void setFund_curr_id(String fund_curr_id) {
		this.fund_curr_id = fund_curr_id;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAlipay_trade_num() {
		return alipay_trade_num;
	}

	public void setAlipay_trade_num(String alipay_trade_num) {
		this.alipay_trade_num = alipay_trade_num;
	}

	
}
