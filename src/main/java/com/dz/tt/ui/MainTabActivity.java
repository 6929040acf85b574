package com.dz.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.UserSimpleInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.fragment.Interface.OnMapShowListener;
import com.dz.tt.ui.listener.OnShowBroadSideListener;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.PreferencesManager;
import com.easemob.chat.EMChatManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 主界面：地图和列表两种方式看电桩，侧边栏进入其他页面。第一次打开先看引导页。
 */
public class MainTabActivity extends FragmentActivity implements OnMapShowListener,
		OnShowBroadSideListener, View.OnClickListener {

	/** 当前的主界面，重新进入前由调用者关闭 */
	public static Activity activity;
	/** 聊天对象的资料是否已加载 */
	public static boolean isLoadedIMInfo = false;
	/** 聊天对象的资料 */
	public static List<UserSimpleInfo> userSimpleInfos;

	private View broadside, broadsideBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (PreferencesManager.getInstance(this).isShowGuideView()) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		activity = this;
		setContentView(R.layout.activity_main_tab);
		broadside = findViewById(R.id.main_tab_broadside);
		broadsideBg = findViewById(R.id.main_tab_broadside_bg);
		broadsideBg.setOnClickListener(this);
		entry(R.id.main_tab_broadside_rent_car);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadIMInfo();
	}

	private void entry(int id) {
		View v = findViewById(id);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		showBroadside(false);
		switch (v.getId()) {
			case R.id.main_tab_broadside_rent_car:
				if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
					startActivity(new Intent(this, MyRentCarListActivity.class));
				}
				break;
			default:
				break;
		}
	}

	/** true 显示地图，false 显示列表 */
	@Override
	public void onMapShow(boolean isShowMap) {
	}

	@Override
	public void onShowBrodside() {
		showBroadside(true);
	}

	private void showBroadside(boolean show) {
		broadside.setVisibility(show ? View.VISIBLE : View.GONE);
		broadsideBg.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && broadside.getVisibility() == View.VISIBLE) {
			showBroadside(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity == this) {
			activity = null;
		}
	}

	/**
	 * 按会话列表取聊天对象的昵称等资料
	 */
	private void loadIMInfo() {
		List<String> names = new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet());
		if (names.isEmpty()) {
			userSimpleInfos = new ArrayList<UserSimpleInfo>();
			isLoadedIMInfo = true;
			return;
		}
		NetworkController.getUserSimpleInfo(this, new ITaskFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult != null && taskResult.retObj != null) {
					userSimpleInfos = (List<UserSimpleInfo>) taskResult.retObj;
					isLoadedIMInfo = true;
				}
			}
		}, Uri.encode(TextUtils.join("|", names)));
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
