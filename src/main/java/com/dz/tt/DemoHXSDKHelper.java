/*
 * Holds the current chat account's id and password and an in-memory contact map, which
 * getContactList creates empty when needed. logout clears the password and the contacts, keeps
 * hxId, then asks the chat SDK to log out and report through the callback.
 */
package com.dz.tt;

import android.content.Context;

import com.dz.tt.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 环信聊天的帮助类：保存当前聊天账号和内存中的联系人
 */
public class DemoHXSDKHelper {

	/**
	 * Created on demand by getContactList and set to null by logout, so getContactList never
	 * returns null and after a logout it returns a fresh empty map.
	 */
	private Map<String, User> contactList;
	private String hxId;
	private String password;

	public void onInit(Context context) {
		// 聊天服务由 EMChatManager 自己初始化，这里不需要再做什么
	}

	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new HashMap<String, User>();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 退出聊天账号，清空内存中的账号和联系人
	 */
	public void logout(EMCallBack callback) {
		// hxId is left as it was; only the password and the contacts are cleared before the SDK
		// logout runs.
		setPassword(null);
		setContactList(null);
		EMChatManager.getInstance().logout(callback);
	}
}
