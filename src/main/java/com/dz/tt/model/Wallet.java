/*
 * Holds an account balance and frozen amount as strings; toString prints both.
 */
package com.dz.tt.model;

public class Wallet {
	private String balance;
	private String freeze_sum;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFreeze_sum() {
		return freeze_sum;
	}

	public void setFreeze_sum(String freeze_sum) {
		this.freeze_sum = freeze_sum;
	}

	@Override
	public String toString() {
		return "Wallet [balance=" + balance + ", freeze_sum=" + freeze_sum + "]";
	}
	
}
