package com.dz.tt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dz.tt.R;
import com.dz.tt.model.UserSimpleInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 主界面
 */
public class MainTabActivity extends FragmentActivity {

	/** 当前的主界面，重新进入前由调用者关闭 */
	public static Activity activity;
	/** 聊天对象的资料是否已加载 */
	public static boolean isLoadedIMInfo = false;
	/** 聊天对象的资料 */
	public static List<UserSimpleInfo> userSimpleInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main_tab);
	}

	/**
	 * 删除会话后，从聊天对象中去掉这个聊天账号
	 */
	public static void removeHistoryUserName(String chatUsername) {
		if (userSimpleInfos == null) {
			return;
		}
		Iterator<UserSimpleInfo> iterator = userSimpleInfos.iterator();
		while (iterator.hasNext()) {
			if (chatUsername.equals(iterator.next().getChatusername())) {
				iterator.remove();
			}
		}
	}
}
