/*
 * Writes the chat contact list into t_contact, or clears that table. Each call locks on the shared
 * helper and closes the database when done.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.domain.User;

import java.util.List;

/**
 * 聊天联系人表 t_contact
 */
public class UserDao {

	private DBOpenHelper openHelper;

	public UserDao(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * 保存联系人列表，同名联系人被替换
	 */
	public void saveContactList(List<User> users) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				for (User user : users) {
					ContentValues values = new ContentValues();
					values.put("username", user.getUsername());
					values.put("nick", user.getNick());
					values.put("header", user.getHeader());
					// replace keys on username: if the list holds two users named "a", the later
					// one's nick and header remain. Each row is written on its own without a
					// transaction, and an empty list writes nothing.
					db.replace("t_contact", null, values);
				}
			} finally {
				db.close();
			}
		}
	}

	public void deleteAll() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("t_contact", null, null);
			} finally {
				db.close();
			}
		}
	}
}
