/*
 * Stores MessageSource records in the t_message_source table and reads them back. Every public
 * method locks the shared DBOpenHelper instance, opens a database, runs its statements and closes
 * the database in finally, so calls from different threads run one after another. Exceptions are
 * caught inside each method and not rethrown, so callers get no failure signal. addMessageSource
 * keeps one row per from_id, and updateMessage targets a row by the _id that addMessageSource or a
 * read put into the object.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.MessageSource;

import java.util.ArrayList;

public class MessageSourceDBManager {

	private static final String TAG = "MessageDBManager";
	/**
	 * Shared instance from DBOpenHelper.getInstance. It is also the lock for every method here, so
	 * these calls are serialized with any other code that locks the same instance.
	 */
	private DBOpenHelper openHelper;

	public MessageSourceDBManager(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}

	public void deleteAll() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("t_message_source", null, null);
			} catch (Exception e) {
				e.fillInStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Removes every row whose from_id equals fromId. If nothing matches, the table is left
	 * unchanged.
	 */
	public void deleteByFromId(String fromId) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				String whereClause = "from_id=?";
				String[] whereArgs = { fromId };
				db.delete("t_message_source", whereClause,
						whereArgs);
			} catch (Exception e) {
				e.fillInStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Replaces the row for info's sender by deleting any row with the same from_id and then
	 * inserting a new one. Example: two calls with from "a" leave one row, holding the second
	 * call's values and a new _id. A null info does nothing.
	 */
	public void addMessageSource(MessageSource info) {
		synchronized (openHelper) {
			if (info != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					String whereClause = "from_id=?";
					String[] whereArgs = { String.valueOf(info.getFrom()) };
					db.delete("t_message_source", whereClause,
							whereArgs);
					ContentValues values = new ContentValues();
					values.put("from_id",
							info.getFrom());
					values.put("from_uid",
							info.getFromUid());
					values.put("from_name",
							info.getFromName());
					values.put("from_url",
							info.getFromHeadUrl());
					values.put("type",
							info.getType());
					values.put("time",
							info.getTime());
					values.put("content",
							info.getContent());
					values.put("to_id", info.getTo());
					values.put("to_name",
							info.getToName());
					values.put("to_uid",
							info.getToUid());
					values.put("unreade_count",
							info.getUnreadeCount());
					// insert returns the new row id, or -1 when the insert fails, and that value
					// becomes info's id.
					long id = db.insert("t_message_source", null,
							values);
					info.setId(id);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Sets unreade_count to 0 on every row with this from_id. A null from skips the database
	 * entirely.
	 */
	public void clearCountByFrom(String from) {
		synchronized (openHelper) {
			if (from != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					ContentValues values = new ContentValues();
					values.put("unreade_count", 0);
					String where = "from_id =? ";
					String[] whereArgs = { from };
					db.update("t_message_source", values, where,
							whereArgs);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Overwrites every column, from_id included, of the row whose _id equals info.getId(). If no
	 * row has that id, nothing changes and no row is inserted.
	 */
	public void updateMessage(MessageSource info) {
		synchronized (openHelper) {
			if (info != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					ContentValues values = new ContentValues();
					values.put("from_id",
							info.getFrom());
					values.put("from_uid",
							info.getFromUid());
					values.put("from_name",
							info.getFromName());
					values.put("from_url",
							info.getFromHeadUrl());
					values.put("type",
							info.getType());
					values.put("time",
							info.getTime());
					values.put("content",
							info.getContent());
					values.put("to_id", info.getTo());
					values.put("to_name",
							info.getToName());
					values.put("to_uid",
							info.getToUid());
					values.put("unreade_count",
							info.getUnreadeCount());
					String where = "_id =? ";
					String[] whereArgs = { String.valueOf(info.getId()) };
					db.update("t_message_source", values, where,
							whereArgs);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						db.close();
					}
				}
			}
		}
	}

	/**
	 * 获取本地消息
	 */
	public ArrayList<MessageSource> getMessageSource() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			// The list is created before the query, so an empty table or an exception still
			// returns a list, empty or partly filled, instead of null.
			ArrayList<MessageSource> infos = new ArrayList<MessageSource>();
			try {
				// No selection or order is given, so every row comes back in whatever order SQLite
				// returns.
				cursor = db.query("t_message_source", null, null,
						null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						infos.add(getMessageSourceByCursor(cursor));
					} while (cursor.moveToNext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return infos;
		}

	}

	/**
	 * Builds a MessageSource from the cursor's current row, reading each field by column name. The
	 * cursor must already be positioned on a row.
	 */
	private MessageSource getMessageSourceByCursor(Cursor cursor) {

		MessageSource info = new MessageSource();
		info.setId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		info.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		info.setTime(cursor.getLong(cursor
				.getColumnIndex("time")));
		info.setContent(cursor.getString(cursor
				.getColumnIndex("content")));
		info.setFrom(cursor.getString(cursor
				.getColumnIndex("from_id")));
		info.setFromUid(cursor.getString(cursor
				.getColumnIndex("from_uid")));
		info.setFromName(cursor.getString(cursor
				.getColumnIndex("from_name")));
		info.setFromHeadUrl(cursor.getString(cursor
				.getColumnIndex("from_url")));
		info.setTo(cursor.getString(cursor
				.getColumnIndex("to_id")));
		info.setToName(cursor.getString(cursor
				.getColumnIndex("to_name")));
		info.setToUid(cursor.getString(cursor
				.getColumnIndex("to_uid")));
		info.setUnreadeCount(cursor.getInt(cursor
				.getColumnIndex("unreade_count")));
		return info;

	}
}
