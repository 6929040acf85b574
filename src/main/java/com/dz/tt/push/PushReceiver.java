package com.dz.tt.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dz.tt.push.analysis.PushAnalysis;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送自定义消息: the server's pile state push (title: the action it answers, message: the
 * state), handed to PushAnalysis on the main thread.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getInstance ignores its Activity, so passing null is fine. A push whose action has no
		// listener is dropped.
		PushAnalysis.getInstance(null).analysis(intent.getStringExtra(JPushInterface.EXTRA_TITLE),
				intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
	}
}
