package com.dz.tt.network;

import com.dz.tt.model.Zhuangyou;

import java.util.ArrayList;

/**
 * Receives the fetched Zhuangyou list when loading finishes.
 */
public interface OnZhuangyouquanListener {
	/**
	 * listener {@link Zhuangyou} fetch ok
	 */
	public void onZhuangyouquanFinish(ArrayList<Zhuangyou> zhuangyous);
}
