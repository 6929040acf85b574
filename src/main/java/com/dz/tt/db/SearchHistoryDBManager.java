/*
 * Keeps a history of searched places, each with a name, an address and coordinates, in
 * t_search_history. Each method locks the shared DBOpenHelper, opens the database, works, closes
 * it, and catches its own exceptions. addSearchItem removes any entry with an equal name and
 * address before inserting, so a repeated search is stored again as a fresh row.
 * getSearchHistoryList returns up to ten rows, highest _id first.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDBManager {

	private static final String TAG = "SearchHistoryDBManager";
	private DBOpenHelper openHelper;

	public SearchHistoryDBManager(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}

	public void deleteAll() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("t_search_history", null, null);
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
	 * Deletes the rows whose _id equals ID. No match leaves the table unchanged.
	 */
	public void deleteById(int ID) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				String whereClause = "_id=?";
				String[] whereArgs = { String.valueOf(ID) };
				db.delete("t_search_history", whereClause,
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

	public void addSearchItem(SearchHistory searchHistory) {
		synchronized (openHelper) {
			if (searchHistory != null) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					// Removes earlier entries with the same name and address, so each place is
					// listed once.
					String whereClause = "name=? and address=?";
					String[] whereArgs = { searchHistory.getName(),
							searchHistory.getAddress() };
					db.delete("t_search_history", whereClause,
							whereArgs);
					db.beginTransaction();
					ContentValues values = new ContentValues();
					values.put("address",
							searchHistory.getAddress());
					values.put("name",
							searchHistory.getName());
					values.put("lat",
							searchHistory.getLat());
					values.put("lng",
							searchHistory.getLng());
					db.insert("t_search_history", null, values);
					db.setTransactionSuccessful();
					// endTransaction is reached only when nothing threw. After an exception, the
					// finally block ends the transaction, which rolls it back, before closing.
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
	 * 获取本地搜索历史
	 */
	public List<SearchHistory> getSearchHistoryList() {
		synchronized (openHelper) {
			List<SearchHistory> lists = new ArrayList<SearchHistory>();
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				// The orderBy text is placed after ORDER BY, so the limit is applied with it.
				// Example: with _id values 1 to 15 stored, the result is 15 down to 6.
				cursor = db.query("t_search_history", null, null,
						null, null, null, "_id desc limit 10");
				while (cursor != null && cursor.moveToNext()) {
					lists.add(getSearchHistoryByCursor(cursor, db));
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
			return lists;
		}

	}

	/**
	 * lat and lng are read as text and parsed. A null column makes parseFloat throw, which ends
	 * the loop in getSearchHistoryList, and the rows read before it are returned.
	 */
	private SearchHistory getSearchHistoryByCursor(Cursor cursor, SQLiteDatabase db) {

		SearchHistory searchHistory = new SearchHistory();
		searchHistory.setId(cursor.getInt(cursor
				.getColumnIndex("_id")));
		searchHistory.setName(cursor.getString(cursor
				.getColumnIndex("name")));
		searchHistory.setAddress(cursor.getString(cursor
				.getColumnIndex("address")));
		searchHistory.setLat(Float.parseFloat(cursor.getString(cursor
				.getColumnIndex("lat"))));
		searchHistory.setLng(Float.parseFloat(cursor.getString(cursor
				.getColumnIndex("lng"))));
		return searchHistory;
	}
}
