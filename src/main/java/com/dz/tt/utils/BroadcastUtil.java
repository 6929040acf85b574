package com.dz.tt.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播
 */
public class BroadcastUtil {

	private static BroadcastUtil instance;

	/**
	 * Created on the first call.
	 */
	public static BroadcastUtil getInstance() {
		if (instance == null) {
			instance = new BroadcastUtil();
		}
		return instance;
	}

	/**
	 * LocalBroadcastManager delivers only broadcasts sent inside this app process, such as those
	 * from sendEmptyBoradcast.
	 */
	public void registerReceiver(Context context, String action, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	/**
	 * The intent carries only the action and no extras.
	 */
	public void sendEmptyBoradcast(Context context, String action) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
	}
}
