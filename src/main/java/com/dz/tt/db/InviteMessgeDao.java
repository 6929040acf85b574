/*
 * Deletes friend-invite rows from t_invite_message, either for one username or all of them, each
 * time under the shared helper's lock and closing the database afterwards.
 */
package com.dz.tt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 好友邀请消息表 t_invite_message
 */
public class InviteMessgeDao {

	private DBOpenHelper openHelper;

	public InviteMessgeDao(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}

	public void deleteMessage(String username) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				// Removes every row with this username, not just one.
				db.delete("t_invite_message", "username=?", new String[] { username });
			} finally {
				db.close();
			}
		}
	}

	public void deleteAll() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("t_invite_message", null, null);
			} finally {
				db.close();
			}
		}
	}
}
