/*
 * Stores one user profile in the dz_user table of the database that DBOpenHelper.getInstance
 * supplies. Each data method locks on that helper, opens the database, does its work and closes
 * the database in a finally block, so managers that share the helper reach the database one call
 * at a time. addUserInof replaces whatever rows exist with a single new row, updateUser rewrites
 * the row with the same user_id, and getUser maps the first row back through getUserByCursor.
 * Exceptions are caught and not rethrown, so a failed write gives no signal and a failed read
 * returns null.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.DUserInfo;
import com.dz.tt.utils.L;

public class UserDBManager {
	
/**
 * Opens the database and also serves as the monitor for every database call in this class.
 */
private DBOpenHelper openHelper;
private static final String TAG = "UserDBManager";
	
	public UserDBManager(Context context) {
		openHelper = DBOpenHelper.getInstance(context);
	}
	
	/**
	 * A null where clause makes SQLiteDatabase.delete remove every row of dz_user.
	 */
	public void deleteAll(){
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.delete("dz_user", null, null);
			} catch (Exception e) {
				e.fillInStackTrace();
			}finally{
				if(db!=null){
					// The database is closed after each call, and the next call reopens it through
					// the helper.
					db.close();
				}
			}
		}
	}
	
	/**
	 * The int is bound as the ? argument, so id 42 removes the rows whose user_id is 42; when no
	 * row matches, nothing is removed.
	 */
	public void deleteById(int id){
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				String whereClause = "user_id=?";
				String []whereArgs = {String.valueOf(id)};
				db.delete("dz_user", whereClause, whereArgs);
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
	 * A null info returns before the database is opened. The delete and the insert share one
	 * transaction, so if the insert fails the delete is rolled back and the previous row survives.
	 */
	public void addUserInof(DUserInfo info){
		synchronized (openHelper) {
			if(info==null){
				return;
			}
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				db.beginTransaction();
				// Clearing the table first keeps it at one row at most, and that row is the one
				// getUser reads.
				db.delete("dz_user", null, null);
				//删除当前用户信息
				ContentValues values = new ContentValues();
				values.put("address", info.getAddress());
				values.put("gender", info.getGender());
				values.put("lat", info.getLat());
				values.put("lng", info.getLng());
				values.put("nickname", info.getNickname());
				values.put("profile_image_url", info.getProfile_image_url());
				// This user_id is the key that updateUser and deleteById match on later.
				values.put("user_id", info.getUser_id());
				values.put("nickname", info.getNickname());
				values.put("charge_port_type", info.getCharge_port_type());
				values.put("car_modle", info.getCar_modle());
				values.put("signature", info.getSignature());
				values.put("im_username", info.getIm_username());
				values.put("im_password", info.getIm_password());
				values.put("setpwdflag", info.getSetpwdflag());
				values.put("pay_card", info.getPay_card());
				values.put("phone", info.getPhone());
				values.put("car_modle_id", info.getCar_modle_id());
				values.put("charge_port_type_id", info.getCharge_port_type_id());
				db.insert("dz_user", null, values);
				// Marking success must come before endTransaction; without it, ending the
				// transaction rolls back both the delete and the insert.
				db.setTransactionSuccessful();
				// If insert throws, endTransaction is skipped here and the finally block ends the
				// transaction, which rolls it back, before closing the database.
				db.endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db!=null){
					// The success path has already ended the transaction, so this check stops it
					// from being ended a second time.
					if(db.inTransaction()){
						db.endTransaction();
					}
					db.close();
				}
			}
		}
	}
	
	/**
	 * Writes the same columns as addUserInof, but only to rows whose user_id equals info's. update
	 * does not insert, so if no such row exists nothing is stored.
	 */
	public void updateUser(DUserInfo info){
		synchronized (openHelper) {
			if(info==null){
				return;
			}
			SQLiteDatabase db = openHelper.getWritableDatabase();
			try {
				ContentValues values = new ContentValues();
				values.put("address", info.getAddress());
				values.put("gender", info.getGender());
				values.put("lat", info.getLat());
				values.put("lng", info.getLng());
				values.put("nickname", info.getNickname());
				values.put("profile_image_url", info.getProfile_image_url());
				values.put("user_id", info.getUser_id());
				values.put("nickname", info.getNickname());
				values.put("charge_port_type", info.getCharge_port_type());
				values.put("car_modle", info.getCar_modle());
				values.put("signature", info.getSignature());
				values.put("im_username", info.getIm_username());
				values.put("im_password", info.getIm_password());
				values.put("setpwdflag", info.getSetpwdflag());
				values.put("pay_card", info.getPay_card());
				values.put("phone", info.getPhone());
				values.put("car_modle_id", info.getCar_modle_id());
				values.put("charge_port_type_id", info.getCharge_port_type_id());
				String whereClause = "user_id=?";
				String []whereArgs = {String.valueOf(info.getUser_id())};
				db.update("dz_user", values, whereClause, whereArgs);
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
	 * Returns null when the table is empty or the query fails; otherwise it maps only the first
	 * row.
	 */
	public DUserInfo getUser(){
		synchronized (openHelper) {
			SQLiteDatabase db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			DUserInfo info = null;
			try {
				cursor = db.query("dz_user", null, null, null, null, null, null);
				if(cursor!=null&&cursor.moveToFirst()){
						// Mapping has to finish here, because the finally block closes the cursor.
						info = getUserByCursor(cursor, db);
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
			return info;
		}
	}
	
	private DUserInfo getUserByCursor(Cursor cursor,SQLiteDatabase db){
		
		DUserInfo info = new DUserInfo();
		
		int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
		info.setUser_id(user_id);
		
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		info.setNickname(nickname);
		
		String profile_image_url = cursor.getString(cursor.getColumnIndex("profile_image_url"));
		info.setProfile_image_url(profile_image_url);
		
		String gender = cursor.getString(cursor.getColumnIndex("gender"));
		info.setGender(gender);
		
		String address = cursor.getString(cursor.getColumnIndex("address"));
		info.setAddress(address);
		
		// Both values start at 0. If the first parse succeeds and the second throws, for example
		// lat "31.2" with a null lng, lat keeps 31.2 and lng stays 0.
		double lat = 0,lng = 0;
		try{
			lat = Double.parseDouble(cursor.getString(cursor.getColumnIndex("lat")));
			lng = Double.parseDouble(cursor.getString(cursor.getColumnIndex("lng")));
		}catch(Exception e){
			L.d("location parse fail");
		}
		
		info.setLat(lat);
		info.setLng(lng);
		
		String port_type = cursor.getString(cursor.getColumnIndex("charge_port_type"));
		info.setCharge_port_type(port_type);
		
		String car_modle = cursor.getString(cursor.getColumnIndex("car_modle"));
		info.setCar_modle(car_modle);
		
		String signature = cursor.getString(cursor.getColumnIndex("signature"));
		info.setSignature(signature);
		
		String im_userName = cursor.getString(cursor.getColumnIndex("im_username"));
		info.setIm_username(im_userName);
		
		String im_pwd = cursor.getString(cursor.getColumnIndex("im_password"));
		info.setIm_password(im_pwd);
		
		int setpwdflag = cursor.getInt(cursor.getColumnIndex("setpwdflag"));
		info.setSetpwdflag(setpwdflag);
		
		String pay_card = cursor.getString(cursor.getColumnIndex("pay_card"));
		info.setPay_card(pay_card);
		
		String phone = cursor.getString(cursor.getColumnIndex("phone"));
		info.setPhone(phone);
		
		int car_modle_id = cursor.getInt(cursor.getColumnIndex("car_modle_id"));
		info.setCar_modle_id(car_modle_id);
		
		int charge_port_type_id = cursor.getInt(cursor.getColumnIndex("charge_port_type_id"));
		info.setCharge_port_type_id(charge_port_type_id);
		
		return info;
	}
	
	
}
