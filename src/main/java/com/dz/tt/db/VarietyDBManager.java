/*
 * Caches variety records in the t_variety table and answers lookups by variety id and by pid. Each
 * method locks on the shared helper, opens the database and closes it, along with any cursor, in
 * finally. Errors are caught and printed, so callers get the default name or an empty list instead
 * of an exception. addVarieties replaces the whole table, and getVarietiesByPetId builds each
 * result through getVarietyByCursor.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.Variety;

import java.util.ArrayList;

public class VarietyDBManager {
	
	private DBOpenHelper openHelper;
	private static final String TAG = "VarietyDBManager";
		
		public VarietyDBManager(Context context) {
			openHelper = DBOpenHelper.getInstance(context);
		}
		
		public void deleteAll(){
			synchronized (openHelper) {
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					db.delete("t_variety", null, null);
				} catch (Exception e) {
					e.fillInStackTrace();
				}finally{
					if(db!=null){
						db.close();
					}
				}
			}
		}
		
		/**
		 * The loop overwrites name for each matching row, so when several rows share the id, the
		 * last row returned wins.
		 */
		public String getVarietyNameById(String id){
			synchronized (openHelper) {
				SQLiteDatabase db = openHelper.getReadableDatabase();
				Cursor cursor = null;
				// This literal is returned when no row matches or the query throws.
				String name = "其他";
				try {
					String whereClause = "variety_id=?";
					// A null id goes through String.valueOf(Object) and is bound as the text
					// "null".
					String []whereArgs = {String.valueOf(id)};
					String []columns = {"name"};
					cursor = db.query("t_variety",columns, whereClause, whereArgs, null, null, null);
					if(cursor!=null&&cursor.moveToFirst()){
						do{
							name = cursor.getString(0);
						}while(cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
					if(db!=null){
						db.close();
					}
				}
				return name;
			}
		}
		
		/**
		 * A null list returns at once, and an empty list only clears the table. Each insert runs
		 * on its own outside a transaction, so an exception partway through keeps the rows
		 * inserted before it.
		 */
		public void addVarieties(ArrayList<Variety> varieties){
			synchronized (openHelper) {
				if(varieties==null){
					return;
				}
				SQLiteDatabase db = openHelper.getWritableDatabase();
				try {
					db.delete("t_variety", null, null);
					for(Variety variety : varieties){
					ContentValues values = new ContentValues();
					values.put("pid", variety.getPetId());
					values.put("name", variety.getName());
					values.put("variety_id", variety.getVarietyId());
					values.put("name_index", variety.getIndex());
					db.insert("t_variety", null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db!=null){
						db.close();
					}
				}
			}
		}
		
		
		/**
		 * The result is never null. It is empty when no row has this pid or when the query fails.
		 */
		public ArrayList<Variety> getVarietiesByPetId(int pid){
			synchronized (openHelper) {
				SQLiteDatabase db = openHelper.getReadableDatabase();
				Cursor cursor = null;
				ArrayList<Variety> infos = new ArrayList<Variety>();
				try {
					String whereClause = "pid=?";
					String []whereArgs = {String.valueOf(pid)};
					cursor = db.query("t_variety", null, whereClause, whereArgs, null, null, null);
					if(cursor!=null&&cursor.moveToFirst()){
						do{
							infos.add(getVarietyByCursor(cursor));
						}while(cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor!=null){
						cursor.close();
					}
					if(db!=null){
						db.close();
					}
				}
				return infos;
			}
		}
		
		/**
		 * Reads the cursor's current row, including the table's _id column; the caller advances
		 * the cursor.
		 */
		private Variety getVarietyByCursor(Cursor cursor){
			Variety info = new Variety();
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			info.setId(id);
			
			int variety_id = cursor.getInt(cursor.getColumnIndex("variety_id"));
			info.setVarietyId(variety_id);
			
			int pid = cursor.getInt(cursor.getColumnIndex("pid"));
			info.setPetId(pid);
			
			String name = cursor.getString(cursor.getColumnIndex("name"));
			info.setName(name);
			
			String index = cursor.getString(cursor.getColumnIndex("name_index"));
			info.setIndex(index);
			
			return info;
		}
}
