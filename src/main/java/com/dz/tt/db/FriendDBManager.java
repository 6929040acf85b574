/*
 * Stores friend records, as Pet objects, in the t_friend table keyed by the userid column, and
 * maps rows back to Pet objects through one cursor converter. Each public method locks on the
 * helper, opens a database handle and closes it in finally, so calls through the same helper never
 * overlap. The single and bulk inserts run inside transactions, while deletes and updates run as
 * single statements. Errors are caught and printed or dropped, and the readers then return an
 * empty list or null.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.Pet;

import java.util.ArrayList;
import java.util.List;

public class FriendDBManager {
	private static final String TAG = "FriendDBManager";
    /**
     * Besides handing out database handles, this object is the monitor every method synchronizes
     * on.
     */
    private DBOpenHelper openHelper;

    public FriendDBManager(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }
    
    public void deleteAll() {
    	synchronized (openHelper) {
    		SQLiteDatabase db = openHelper.getWritableDatabase();
    		try {
    			db.delete("t_friend", null, null);
    		} catch (Exception e) {
    			e.fillInStackTrace();
    		} finally {
    			if(db != null) {
    				db.close();
    			}
    		}
    	}
    }
    
    /**
     * Removes every row whose userid equals the number in text form, for example id 42 matches
     * userid '42'.
     */
    public void deleteById(int id) {
    	synchronized (openHelper) {
    		SQLiteDatabase db = openHelper.getWritableDatabase();
    		try {
    			String whereClause = "userid=?";
        		String[] whereArgs = { String.valueOf(id) };
    			db.delete("t_friend", whereClause, whereArgs);
    		} catch (Exception e) {
    			e.fillInStackTrace();
    		} finally {
    			if(db != null) {
    				db.close();
    			}
    		}
    	}
    }
    /**
	 * @param item
	 * @category 增加好友
	 */
    public void addPet(Pet item) {
		synchronized (openHelper) {
		if(null != item){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				// One transaction around the delete and the insert makes the replacement all or
				// nothing.
				db.beginTransaction();
				String whereClause = "userid=?";
	    		String[] whereArgs = { item.getPid() };
				// The old row is matched on getPid while the inserted row takes its userid from
				// getUid; both must name the same friend for the replacement to leave a single
				// row.
				db.delete("t_friend", whereClause, whereArgs);
				ContentValues values = new ContentValues();
				values.put("userid", item.getUid());
				values.put("name", item.getName());
				values.put("profile_url", item.getProfile_url());
				values.put("gender", item.getGender());
				values.put("lat", item.getLat());
				values.put("lng", item.getLng());
				values.put("signature", item.getSignature());
				values.put("chatusername", item.getChatuseranme());
				values.put("distance", item.getDistance());
				
				db.insert("t_friend", null, values);
				// endTransaction commits here on success. After an exception the finally block
				// ends the still open transaction, which rolls it back, before closing the database.
				db.setTransactionSuccessful();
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
     * Replaces the whole table with the given list; a null list changes nothing, and an empty list
     * leaves the table empty once committed.
     */
    public void addPets(List<Pet> items) {
		synchronized (openHelper) {
		if(null != items){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				// Clearing inside the same transaction means an exception during any insert rolls
				// back the clear as well, so the previous friends stay in place.
				db.delete("t_friend", null, null);
				for (Pet item : items) {
					ContentValues values = new ContentValues();
					values.put("userid", item.getUid());
					values.put("name", item.getName());
					values.put("profile_url", item.getProfile_url());
					values.put("gender", item.getGender());
					values.put("lat", item.getLat());
					values.put("lng", item.getLng());
					values.put("signature", item.getSignature());
					values.put("chatusername", item.getChatuseranme());
					values.put("distance", item.getDistance());
					db.insert("t_friend", null, values);
				}
				db.setTransactionSuccessful();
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
	 * @param item
	 * @category 更新好友
	 */
    public void updatePet(Pet item) {
		// Overwrites every column, userid included, on rows whose userid matches getPid; if no row
		// matches, nothing is written and no row is added.
		synchronized (openHelper) {
		if(null != item){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("userid", item.getUid());
				values.put("name", item.getName());
				values.put("profile_url", item.getProfile_url());
				values.put("gender", item.getGender());
				values.put("lat", item.getLat());
				values.put("lng", item.getLng());
				values.put("signature", item.getSignature());
				values.put("chatusername", item.getChatuseranme());
				values.put("distance", item.getDistance());
				String whereClause = "userid=?";
	    		String[] whereArgs = { String.valueOf(item.getPid()) };
				db.update("t_friend", values, whereClause, whereArgs);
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
	 * No ORDER BY is given, so friends come back in whatever order the query yields; an error
	 * mid-loop returns the rows read so far.
	 */
	public ArrayList<Pet> getPets() {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			ArrayList<Pet> infos = new ArrayList<Pet>();
			try {
				cursor = db.query("t_friend", null, null, null, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					do {
						infos.add(getPetByCursor(cursor));	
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
	
	public ArrayList<Pet> getPetByName(String name) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			ArrayList<Pet> infos = new ArrayList<Pet>();
			try {
				String whereClause = "name LIKE ? ";
	    		// The name is wrapped in % on both sides to match anywhere, so "an" finds "Dan"
	    		// and, since SQLite LIKE ignores ASCII case by default, "Anna"; a % or _ inside
	    		// name acts as a wildcard, and a null name becomes the text "null".
	    		String[] whereArgs = { "%" + name + "%" };
				cursor = db.query("t_friend", null, whereClause, whereArgs, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					do {
						infos.add(getPetByCursor(cursor));	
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
	 * Gives the first row with this userid, or null when none matches or the query fails, so
	 * callers must check for null.
	 */
	public Pet getPetByUid(String uid){
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			Pet pet = null;
			try {
				String whereClause = "userid=?";
		    	String[] whereArgs = { uid };
				cursor = db.query("t_friend", null, whereClause, whereArgs, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					pet = getPetByCursor(cursor);	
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
			return pet;
		}
	}

	/**
	 * @param cursor
	 * @return
	 * @category 游标转好友信息
	 */
    private Pet getPetByCursor(Cursor cursor) {
    	// Columns are looked up by name, so the converter does not depend on column order but
    	// needs every listed column in the cursor, which the full-row queries above provide by
    	// passing null for columns.
    	Pet item = new Pet();
    	item.setUid(cursor.getString(cursor.getColumnIndex("userid")));
    	item.setName(cursor.getString(cursor.getColumnIndex("name")));
    	item.setProfile_url(cursor.getString(cursor.getColumnIndex("profile_url")));
    	item.setGender(cursor.getString(cursor.getColumnIndex("gender")));
    	item.setLat(cursor.getString(cursor.getColumnIndex("lat")));
    	item.setLng(cursor.getString(cursor.getColumnIndex("lng")));
    	item.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
    	item.setChatuseranme(cursor.getString(cursor.getColumnIndex("chatusername")));
    	item.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
		return item;
	}
}
