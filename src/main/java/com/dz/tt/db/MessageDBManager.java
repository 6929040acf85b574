/*
 * Stores chat messages in t_message and answers unread counts overall and per sender, loads the
 * whole exchange with one peer, and marks a sender's messages as read. Each method locks on the
 * helper, opens a handle, runs one statement and closes the handle in finally, so calls through
 * the same helper run one at a time. Writers encode the read and success flags as 1 or 0, and
 * getMessageByCursor turns them back into booleans. Failures are caught and the method falls back
 * to its default, such as zero or an empty list.
 */
package com.dz.tt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dz.tt.model.ChatMessage;

import java.util.ArrayList;

/**
 * 聊天消息数据库操作
 * 
 */
public class MessageDBManager {
    private static final String TAG = "MessageDBManager";
    private DBOpenHelper openHelper;

    public MessageDBManager(Context context) {
        openHelper = DBOpenHelper.getInstance(context);
    }

    /**
     * 清空消息
     */
    public void deleteAll() {
        // Removes every message regardless of sender or read state, so both unread counts drop to
        // 0 afterwards.
        synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            try {
                db.delete("t_message", null, null);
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
     * 删除来自from的消息
     * @param id
     */
    public void deleteByFromId(String id){
    	// Removes every message whose from_id equals id; String.valueOf turns a null id into the
    	// text "null", which matches only a from_id stored as that text.
    	synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            try {
                String whereClause = "from_id=?";
                String[] whereArgs = {String.valueOf(id)};
                db.delete("t_message", whereClause, whereArgs);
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
     * 删除聊天给toId的信息
     * @param id
     */
    public void deleteByToId(String id){
    	// Same as above for to_id, so clearing a whole exchange with a peer needs both this and
    	// deleteByFromId, since getMessagesByFrom matches either column.
    	synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            try {
                String whereClause = "to_id=?";
                String[] whereArgs = {String.valueOf(id)};
                db.delete("t_message", whereClause, whereArgs);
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
     * Counts rows with is_read 0 by running a full query and taking the cursor's row count; on any
     * error the count stays 0.
     */
    public int getUnReadNumber() {
        int result = 0;
        synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            try {
                String whereClause = "is_read=?";
                String[] whereArgs = {String.valueOf(0)};
                Cursor cursor = db.query("t_message", null, whereClause, whereArgs, null, null, null);
                result = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }
    /**
     * 获取来自from的未读消息数量
     * @param from
     * @return
     */
    public int getUnReadNumberByFrom(String from) {
        int result = 0;
        synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            try {
                // Both conditions must hold, so after clearReadByFrom(from) this returns 0 for
                // that sender until a new unread message from it is added.
                String whereClause = "is_read =? AND from_id =? ";
                String[] whereArgs = {String.valueOf(0),from};
                Cursor cursor = db.query("t_message", null, whereClause, whereArgs, null, null, null);
                result = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return result;
        }
    }

    /**
     * @param item
     * @category 增加消息
     */
    public void addMessage(ChatMessage item) {
        synchronized (openHelper) {
            if (null != item) {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                try {
                	// Deleting by the item's current _id first means a message that was already
                	// saved is written again as a new row rather than as a duplicate.
                	String whereClause = "_id=?";
		    		String[] whereArgs = { String.valueOf(item.getId()) };
                	db.delete("t_message", whereClause, whereArgs);
                    // _id is not put, so SQLite assigns a fresh row id on insert.
                    ContentValues values = new ContentValues();
                    values.put("from_id", item.getFrom());
                    values.put("from_uid", item.getFromUid());
                    values.put("from_name", item.getFromName());
                    values.put("from_url", item.getFromHeadUrl());
                    values.put("type", item.getType());
                    values.put("time", item.getTime());
                    values.put("content", item.getContent());
                    values.put("to_id", item.getTo());
                    values.put("to_name", item.getToName());
                    values.put("to_uid", item.getToUid());
                    values.put("item_type", item.getItemType());
                    values.put("is_read", item.isRead() ? 1 : 0);
                    values.put("is_success", item.isSuccess() ? 1 : 0);
                    long id = db.insert("t_message", null, values);
                    // The id returned by insert is written back into the item, so a later
                    // updateMessage or addMessage on the same object targets the new row; a failed
                    // insert returns -1 and that value is stored too.
                    item.setId(id);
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
    
    public void clearReadByFrom(String from) {
    	synchronized (openHelper) {
    		// A null sender changes nothing; otherwise every message from that sender is marked
    		// read, including ones already read.
    		if(null!=from){
    			SQLiteDatabase db = openHelper.getWritableDatabase();
    			try {
    				ContentValues values = new ContentValues();
    				// 1 is the same encoding addMessage and updateMessage write for a read
    				// message.
    				values.put("is_read", 1);
    				String where = "from_id =? ";
    				String[] whereArgs = { from };
    				db.update("t_message", values,where,whereArgs);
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
     * Rewrites every column of the row whose _id equals the item's id; if no row has that id,
     * nothing changes and no row is added.
     */
    public void updateMessage(ChatMessage item) {
        synchronized (openHelper) {
            if (null != item) {
                SQLiteDatabase db = openHelper.getWritableDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("from_id", item.getFrom());
                    values.put("from_uid", item.getFromUid());
                    values.put("from_name", item.getFromName());
                    values.put("from_url", item.getFromHeadUrl());
                    values.put("type", item.getType());
                    values.put("time", item.getTime());
                    values.put("content", item.getContent());
                    values.put("to_id", item.getTo());
                    values.put("to_name", item.getToName());
                    values.put("to_uid", item.getToUid());
                    values.put("item_type", item.getItemType());
                    values.put("is_read", item.isRead() ? 1 : 0);
                    values.put("is_success", item.isSuccess() ? 1 : 0);
					String where = "_id =? ";
    				String[] whereArgs = { String.valueOf(item.getId()) };
    				db.update("t_message", values,where,whereArgs);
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

 // 获取来自id或发给id的聊天消息
    public ArrayList<ChatMessage> getMessagesByFrom(String id) {
        synchronized (openHelper) {
            SQLiteDatabase db = openHelper.getReadableDatabase();
            Cursor cursor = null;
            ArrayList<ChatMessage> infos = new ArrayList<ChatMessage>();
            try {
            	// Matching either column returns both directions of an exchange, e.g. id "a"
            	// yields messages from a and messages sent to a; with no ORDER BY, callers that
            	// need time order must sort by the time field.
            	String whereClause = "from_id=? OR to_id=?";
		    	String[] whereArgs = { id,id };
                cursor = db.query("t_message", null, whereClause, whereArgs, null, null, null);
                if (null != cursor && cursor.moveToFirst()) {
                    do {
                        infos.add(getMessageByCursor(cursor));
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
     * @category 游标转消息
     */
    private ChatMessage getMessageByCursor(Cursor cursor) {
        ChatMessage info = new ChatMessage();
        info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        info.setType(cursor.getInt(cursor.getColumnIndex("type")));
        info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        info.setContent(cursor.getString(cursor.getColumnIndex("content")));
        info.setFrom(cursor.getString(cursor.getColumnIndex("from_id")));
        info.setFromName(cursor.getString(cursor.getColumnIndex("from_name")));
        info.setFromUid(cursor.getString(cursor.getColumnIndex("from_uid")));
        info.setFromHeadUrl(cursor.getString(cursor.getColumnIndex("from_url")));
        info.setTo(cursor.getString(cursor.getColumnIndex("to_id")));
        info.setToName(cursor.getString(cursor.getColumnIndex("to_name")));
        info.setToUid(cursor.getString(cursor.getColumnIndex("to_uid")));
        info.setItemType(cursor.getInt(cursor.getColumnIndex("item_type")));
        int isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
        // Any nonzero stored value reads as true, matching the 1/0 encoding used when writing.
        info.setRead(isRead == 0 ? false : true);
        int isSuccess = cursor.getInt(cursor.getColumnIndex("is_success"));
        info.setSuccess(isSuccess == 0 ? false : true);
        return info;
    }

}
