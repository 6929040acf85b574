/*
 * Registers a push alias or tag set with the JPush SDK. setAlias and setTag validate their input
 * and show a Toast and stop when it is invalid. Otherwise they post a message to mHandler, which
 * calls setAliasAndTags with the other argument null. The callbacks store a success flag in
 * PreferencesManager. On code 6002 while connected, they repost the same message after 60 seconds,
 * so retries continue until another code arrives or the device is offline. getInstance keeps the
 * first Context it receives.
 */
package com.dz.tt.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 极光推送工具类
 */
public class JPushUtils {
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private Context context;
	private static JPushUtils jPushUtils = null;
	private PreferencesManager preferencesManager = null;
	
	public JPushUtils(Context context) {
		this.context = context;
		preferencesManager = PreferencesManager.getInstance(context);
	}
	
	public static JPushUtils getInstance(Context context) {
		if (jPushUtils == null) {
			jPushUtils = new JPushUtils(context);
		}
		
		return jPushUtils;
	}
	
	/**
	 * 设置推送标签，多个标签以","隔开
	 */
	public void setTag(String tag) {
		// 检查 tag 的有效性
		if (TextUtils.isEmpty(tag)) {
			// A null or empty string stops here without contacting JPush.
			Toast.makeText(context, "tag is empty", Toast.LENGTH_SHORT).show();
			return;
		}

		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		// LinkedHashSet keeps the input order and drops repeats, so "a,b,a" sends {a,b}.
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			// One invalid item cancels the whole request, so no tags are sent.
			if (!JPushStringUtil.isValidTagAndAlias(sTagItme)) {
				Toast.makeText(context, "tag gs empty", Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItme);
		}
		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	
	/**
	 * 设置推送别名
	 */
	public void setAlias(String alias) {
		// 检查 alias 的有效性
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(context, "alias empty", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!JPushStringUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(context, "alias gs empty", Toast.LENGTH_SHORT).show();

			return;
		}
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, which is
	 * where handleMessage runs.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(context.getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				// msg.obj is always the Set built by setTag or passed back by the retry in
				// mTagsCallback.
				JPushInterface.setAliasAndTags(context.getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				preferencesManager.putBoolean("dianzhuang_pre_is_alise_success", true);
				logs = "Set  alias success";
				L.d(logs);
				break;

			// 6002 is treated as a timeout. The same alias is queued again only when
			// JPushStringUtil reports a connection.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				L.d(logs);

				if (JPushStringUtil.isConnected(context.getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} 
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				// A separate preference key from the alias flag records that tags succeeded.
				preferencesManager.putBoolean("dianzhuang_pre_is_tag_success", true);
				break;

			case 6002:
				String logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				L.d(logs);

				if (JPushStringUtil.isConnected(context.getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} 
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};

}
