/*
 * Keeps a local table of charging-station records (t_dianzhuang) that is replaced in bulk and read
 * back by type or by id. Every method locks on the helper object, opens a database handle, runs
 * its operation and closes the handle in a finally block, so calls that share the helper run one
 * at a time. Exceptions are caught and printed or dropped, so callers get a default value or an
 * empty list instead of an error.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.Dianzhuang;
import com.dz.tt.utils.TxtUtil;

import java.util.ArrayList;

public class DianzhuangDBManager {
	private static final String TAG = "DianzhuangDBManager";
    /**
     * Obtained from DBOpenHelper.getInstance and used as the lock for every method here, so
     * managers holding the same helper object also exclude each other.
     */
    private DBOpenHelper openHelper;

    public DianzhuangDBManager(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }
    
    public void deleteAll() {
    	synchronized (openHelper) {
    		SQLiteDatabase db = openHelper.getWritableDatabase();
    		try {
    			db.delete("t_dianzhuang", null, null);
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
     * Only the id column is read, and each matching row overwrites the result, so the last row
     * wins; with no match or an error, the fixed default string set below is returned.
     */
    public String getDianzhuangById(String DianzhuangId){
    	synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			String trueName = "其他";
			try {
				String whereClause = "id=?";
		    	String[] whereArgs = { String.valueOf(DianzhuangId) };
		    	String[] columns = new String[] { "id" };
				cursor = db.query("t_dianzhuang", columns, whereClause, whereArgs, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					do {
						trueName = cursor.getString(0);
					}while(cursor.moveToNext());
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
			return trueName;
		}
    } 

    /**
     * A null list leaves the table untouched; otherwise all old rows are deleted before the new
     * ones are inserted, with no transaction around them, so each delete and insert takes effect
     * on its own.
     */
    public void AddDianzhuang(ArrayList<Dianzhuang> items) {
		synchronized (openHelper) {
		if(null != items){
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("t_dianzhuang", null, null);
				for (Dianzhuang item : items) {
					ContentValues values = new ContentValues();
					values.put("id",TxtUtil.getInteger(item.getCharge_station_id()));
					values.put("title", item.getTitle());
					values.put("lat", item.getLat());
					values.put("lng", item.getLng());
					values.put("chexing", item.getChexing());
					values.put("pingfen", item.getPingfen());
					values.put("isrenzheng", item.getIsrenzheng());
					values.put("tel", item.getTel());
					values.put("price", item.getPrice());
					values.put("address", item.getAddress());
					values.put("type", item.getType());
					db.insert("t_dianzhuang", null, values);
				}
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
    public ArrayList<Dianzhuang> getDianzhuangByType(String type) {
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			ArrayList<Dianzhuang> infos = new ArrayList<Dianzhuang>();
			try {
				// The single placeholder makes this an equality test against one value, for
				// example type "2" gives type IN ('2'); no match or an error yields an empty list.
				String whereClause = "type IN (?)";
		    	String[] whereArgs = { String.valueOf(type) };
				cursor = db.query("t_dianzhuang", null, whereClause, whereArgs, null, null, null);
				if (null != cursor && cursor.moveToFirst()) {
					do {
						infos.add(getDianzhuangByCursor(cursor));	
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
	 * @param cursor
	 * @return
	 * @category 游标转位置信息
	 */
    private Dianzhuang getDianzhuangByCursor(Cursor cursor) {
    	Dianzhuang item = new Dianzhuang();
    	// The id column is read as an int and turned back into text, so a stored 17 comes back as
    	// "17", the string form the model's setter takes.
    	item.setCharge_station_id(""+cursor.getInt(cursor.getColumnIndex("id")));
    	item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
    	item.setLat(cursor.getString(cursor.getColumnIndex("lat")));
    	item.setLng(cursor.getString(cursor.getColumnIndex("lng")));
    	item.setChexing(cursor.getString(cursor.getColumnIndex("chexing")));
    	item.setPingfen(cursor.getString(cursor.getColumnIndex("pingfen")));
    	item.setIsrenzheng(cursor.getInt(cursor.getColumnIndex("isrenzheng")));
    	item.setTel(cursor.getString(cursor.getColumnIndex("tel")));
    	item.setPrice(cursor.getString(cursor.getColumnIndex("price")));
    	item.setAddress(cursor.getString(cursor.getColumnIndex("address")));
    	item.setType(cursor.getInt(cursor.getColumnIndex("type")));
		return item;
	}

}
