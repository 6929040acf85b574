package com.dz.tt.network;

/**
 * 
 * 可取消的操作
 * 
 */
public interface ICancelable {

	/**
	 * 取消操作
	 * 
	 * @return 是否已经取消
	 */
	public boolean cancel(boolean mayInterruptIfRunning);

	/**
	 * 查询是否已被取消
	 * 
	 * @return 是否已经取消
	 */
	public boolean isCancelled();
}
