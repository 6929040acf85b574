/*
 * Hosts a map fragment and a list fragment in one container, switching between them with
 * hide/show. The list fragment is added only on the first switch to the list. A side menu and its
 * dim background are shown together or hidden together. Static fields hold the running instance
 * and the chat contacts' info, shared with other screens. The contacts' info is reloaded on every
 * resume from the chat conversation list. On a first run the screen opens the guide and finishes
 * before any layout or static state is set.
 */
package com.dz.tt.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.UserSimpleInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.fragment.Interface.OnMapShowListener;
import com.dz.tt.ui.fragment.MapFragment;
import com.dz.tt.ui.fragment.MapListFragment;
import com.dz.tt.ui.listener.OnShowBroadSideListener;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LoginUtil;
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

	/**
	 * The tags let the FragmentManager find the fragments it restored after the activity is
	 * recreated.
	 */
	private static final String TAG_MAP = "map", TAG_LIST = "list";

	private MapFragment mapFragment;
	private MapListFragment mapListFragment;
	private View broadside, broadsideBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check runs before setContentView. The return keeps the rest of onCreate from
		// touching views that do not exist, and it also leaves activity unset.
		if (PreferencesManager.getInstance(this).isShowGuideView()) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			return;
		}
		activity = this;
		// 启动时在后台重新登录（也登录聊天账号）
		if (savedInstanceState == null && LoginStateUtil.getInstance().isLogined(this)) {
			LoginUtil.loginApp(this);
		}
		setContentView(R.layout.activity_main_tab);
		broadside = findViewById(R.id.main_tab_broadside);
		broadsideBg = findViewById(R.id.main_tab_broadside_bg);
		// Tapping the dim background goes through onClick. That closes the menu, then matches no
		// case.
		broadsideBg.setOnClickListener(this);
		for (int id : new int[] { R.id.main_tab_broadside_my, R.id.main_tab_broadside_wallet,
				R.id.main_tab_broadside_messages, R.id.main_tab_broadside_active, R.id.main_tab_broadside_find,
				R.id.main_tab_broadside_set, R.id.main_tab_broadside_rent_car }) {
			// Every side menu item shares onClick.
			findViewById(id).setOnClickListener(this);
		}

		// 重建时两个页面由 FragmentManager 恢复，只需重新设置监听
		mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(TAG_MAP);
		mapListFragment = (MapListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
		// On a fresh start the map fragment is created and added. After recreation the restored
		// one is reused, and only its listeners are set again.
		if (mapFragment == null) {
			mapFragment = new MapFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.main_tab_content, mapFragment, TAG_MAP).commit();
		}
		mapFragment.setOnMapShowListener(this);
		mapFragment.setOnShowBroadSideListener(this);
		// The list fragment exists only if it was added before a recreation.
		if (mapListFragment != null) {
			mapListFragment.setOnMapShowListener(this);
			mapListFragment.setOnShowBroadSideListener(this);
		}
	}

	/** 注册、登录后回到已在运行的主界面（singleTask）时也在后台登录（建缴费卡） */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (LoginStateUtil.getInstance().isLogined(this)) {
			LoginUtil.loginApp(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadIMInfo();
	}

	@Override
	public void onClick(View v) {
		// The menu is closed first, whichever item was tapped.
		showBroadside(false);
		switch (v.getId()) {
			case R.id.main_tab_broadside_my:
				startActivity(new Intent(this, MyActivity.class));
				break;
			case R.id.main_tab_broadside_wallet:
				startLogined(MyWalletActivity.class);
				break;
			case R.id.main_tab_broadside_messages:
				startLogined(MessagesActivity.class);
				break;
			case R.id.main_tab_broadside_active:
				startActivity(new Intent(this, ActiveActivity.class));
				break;
			case R.id.main_tab_broadside_find:
				startActivity(new Intent(this, FindActivity.class));
				break;
			case R.id.main_tab_broadside_set:
				startActivity(new Intent(this, SetActivity.class));
				break;
			case R.id.main_tab_broadside_rent_car:
				startLogined(MyRentCarListActivity.class);
				break;
			default:
				break;
		}
	}

	/** 自己的钱包、消息、租车要先登录 */
	private void startLogined(Class<? extends Activity> cls) {
		if (LoginStateUtil.getInstance().isLoginedToLogin(this)) {
			startActivity(new Intent(this, cls));
		}
	}

	/** true 显示地图，false 显示列表 */
	@Override
	public void onMapShow(boolean isShowMap) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (isShowMap) {
			// Hide and show do not run fragment lifecycle callbacks, so the fragment being shown
			// is told directly through onFragmentResume.
			ft.hide(mapListFragment).show(mapFragment).commit();
			mapFragment.onFragmentResume();
		} else if (mapListFragment == null) {
			// This is the first switch to the list. The fragment is created, wired up and added;
			// being newly added, it gets its normal lifecycle instead of onFragmentResume.
			mapListFragment = new MapListFragment();
			mapListFragment.setOnMapShowListener(this);
			mapListFragment.setOnShowBroadSideListener(this);
			ft.hide(mapFragment).add(R.id.main_tab_content, mapListFragment, TAG_LIST).commit();
		} else {
			ft.hide(mapFragment).show(mapListFragment).commit();
			mapListFragment.onFragmentResume();
		}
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
		// Back closes an open side menu instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && broadside.getVisibility() == View.VISIBLE) {
			showBroadside(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 按会话列表取聊天对象的昵称等资料
	 */
	private void loadIMInfo() {
		// The keys of the conversation map are joined with "|" and encoded for the request. For
		// example, "a" and "b" become "a|b", sent as "a%7Cb".
		List<String> names = new ArrayList<String>(EMChatManager.getInstance().getAllConversations().keySet());
		// With no conversations, an empty list is marked loaded and no request is sent.
		if (names.isEmpty()) {
			userSimpleInfos = new ArrayList<UserSimpleInfo>();
			isLoadedIMInfo = true;
			return;
		}
		NetworkController.getUserSimpleInfo(this, new ITaskFinishListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// On a failed or empty reply, the previous list and flag stay as they were.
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
		// Before the first load there is nothing to remove.
		if (userSimpleInfos == null) {
			return;
		}
		// The iterator allows removal while looping and removes every matching entry. chatUsername
		// must be non-null, since equals is called on it.
		Iterator<UserSimpleInfo> iterator = userSimpleInfos.iterator();
		while (iterator.hasNext()) {
			if (chatUsername.equals(iterator.next().getChatusername())) {
				iterator.remove();
			}
		}
	}
}
