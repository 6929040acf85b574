/*
 * Mirrors ServiceAccount objects in the t_service table, keyed by the account's own id column.
 * Each method locks the shared DBOpenHelper, opens the database, does its work and closes it in
 * finally, and exceptions are caught without being rethrown. Both addService forms work inside a
 * transaction: the single form replaces one row by id, and the list form replaces the whole table.
 * getServices and getServiceByCursor turn rows back into objects.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.ServiceAccount;

import java.util.ArrayList;
import java.util.List;

public class ServiceDBManager {

	private static final String TAG = "ServiceDBManager";
	private DBOpenHelper openHelper;

	public ServiceDBManager(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}

	public void deleteAll() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("t_service", null, null);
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
	 * Matches on the id column, which the addService methods fill from the account's id field.
	 */
	public void deleteById(int id) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				String whereClause = "id=?";
				String[] whereArgs = { String.valueOf(id) };
				db.delete("t_service", whereClause, whereArgs);
			} catch (Exception e) {
				e.fillInStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public void addService(ServiceAccount item) {
		synchronized (openHelper) {
			if (item != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					// The transaction is opened before the delete, so an exception anywhere before
					// setTransactionSuccessful rolls back the delete as well.
					db.beginTransaction();
					String whereClause = "id=?";
					String[] whereArgs = { String.valueOf(item.id) };
					db.delete("t_service", whereClause, whereArgs);
					ContentValues values = new ContentValues();
					values.put("description",
							item.description);
					values.put("head_url",
							item.head_url);
					values.put("is_following",
							item.is_following);
					values.put("name", item.name);
					values.put("id", item.id);
					values.put("receive_id",
							item.receive_id);
					values.put("receive_jid",
							item.receive_jid);
					db.insert("t_service", null, values);
					db.setTransactionSuccessful();
					// Reached only when nothing threw. Otherwise the finally block ends the
					// still-open transaction, which rolls it back.
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						if (db.inTransaction()) {
							db.endTransaction();
						}
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Replaces the table's contents with the given list by deleting all rows and inserting each
	 * item in one transaction. Example: a table holding ids 1 and 2 with list [2, 3] ends with
	 * rows for 2 and 3. An empty list clears the table, and a null list leaves it untouched.
	 */
	public void addService(List<ServiceAccount> list) {
		synchronized (openHelper) {
			if (list != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					db.beginTransaction();
					db.delete("t_service", null, null);
					for (ServiceAccount item : list) {
						ContentValues values = new ContentValues();
						values.put("description",
								item.description);
						values.put("head_url",
								item.head_url);
						values.put("is_following",
								item.is_following);
						values.put("name", item.name);
						values.put("id", item.id);
						values.put("receive_id",
								item.receive_id);
						values.put("receive_jid",
								item.receive_jid);
						db.insert("t_service", null, values);
					}
					db.setTransactionSuccessful();
					// Skipped on an exception, in which case the finally block ends the
					// transaction without committing it.
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						if (db.inTransaction()) {
							db.endTransaction();
						}
						db.close();
					}
				}
			}
		}
	}

	/**
	 * Rewrites every column of the rows whose id equals item.id. It never inserts, so an account
	 * not yet stored stays absent.
	 */
	public void updateService(ServiceAccount item) {
		synchronized (openHelper) {
			if (item != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					ContentValues values = new ContentValues();
					values.put("description",
							item.description);
					values.put("head_url",
							item.head_url);
					values.put("is_following",
							item.is_following);
					values.put("name", item.name);
					values.put("id", item.id);
					values.put("receive_id",
							item.receive_id);
					values.put("receive_jid",
							item.receive_jid);
					String whereClause = "id=?";
					String[] whereArgs = { String.valueOf(item.id) };
					db.update("t_service", values, whereClause,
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

	public ArrayList<ServiceAccount> getServices() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			ArrayList<ServiceAccount> infos = new ArrayList<ServiceAccount>();
			try {
				cursor = db.query("t_service", null, null, null,
						null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						infos.add(getServiceByCursor(cursor));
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
	 * is_following is stored as 1 or 0 from the boolean, so only 1 maps back to true and every
	 * other value to false.
	 */
	private ServiceAccount getServiceByCursor(Cursor cursor) {
		ServiceAccount info = new ServiceAccount();
		info.description = cursor.getString(cursor
				.getColumnIndex("description"));
		info.head_url = cursor.getString(cursor
				.getColumnIndex("head_url"));
		info.id = cursor.getInt(cursor
				.getColumnIndex("id"));
		int isFollowing = cursor.getInt(cursor
				.getColumnIndex("is_following"));
		info.is_following = (isFollowing == 1) ? true : false;
		info.name = cursor.getString(cursor
				.getColumnIndex("name"));
		info.receive_id = cursor.getInt(cursor
				.getColumnIndex("receive_id"));
		info.receive_jid = cursor.getString(cursor
				.getColumnIndex("receive_jid"));
		return info;
	}
}
