/*
 * Posts status-bar notifications built from one custom layout and plays the default notification
 * sound with each one. A single instance sets up the notification manager, one Notification object
 * and a MediaPlayer for the default ringtone in init. Each pushBaseNotification overload then
 * fills that same Notification with a title, content and tap intent, posts it under the caller's
 * id, and calls startAlarm. Because the Notification is shared, each push overwrites the fields
 * the previous push set.
 */
package com.dz.tt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dz.tt.R;

import java.io.IOException;

/**
 * <b>功能描述：</b>提醒 <br />
 */
public class NotificatinoUtils {
	/**
	 * Created on the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static NotificatinoUtils instance = null;
	/**
	 * Static, so it holds the context from the most recent constructor call; init and every push
	 * read it.
	 */
	private static Context context=null;
   private NotificationManager notificationManager;  
   private Notification notification;
   private RemoteViews notificationViews;
   /**
    * Stays null when the system has no default notification ringtone, and then startAlarm plays
    * nothing.
    */
   private MediaPlayer mMediaPlayer; 

	public NotificatinoUtils(Context context) {
		this.context=context;
		init();
	}

	public static NotificatinoUtils getInstance(Context context) {
		if (instance == null) {
			instance = new NotificatinoUtils(context);
		}
		return instance;
	}
	
	/**
	 * Must run before any push, because it creates the manager, the shared Notification and the
	 * player that the push methods and startAlarm use.
	 */
	private void init(){
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        Uri ringtoneUri = getSystemDefultRingtoneUri();
        if (ringtoneUri != null) {
            mMediaPlayer = MediaPlayer.create(context, ringtoneUri);
        }
	}
	
	/**
	 * 使用基础模板
	 * <p><b>注意：</b>
	 * <p>
	 * @param NOTIFICATION_ID 通知id
	 * @param title 通知主标题
	 * @param content 通知内容
	 * @param toActivity 跳转的页面
	 * @param bundle 跳转需要传递的参数
	 */
	public void pushBaseNotification(int NOTIFICATION_ID,String title,String content,Class<?> toActivity,Bundle bundle){
        // The ticker text and the layout's title both come from title; content goes only into the
        // layout.
        notification.tickerText = title;  
        // A new RemoteViews is built for each push, so text from an earlier push does not carry
        // into this layout.
        notificationViews = new RemoteViews(context.getPackageName(), R.layout.notification_base);  
        notificationViews.setImageViewResource(R.id.notification_base_icon, R.drawable.ic_launcher);  
        notificationViews.setTextViewText(R.id.notification_base_title, title); 
        notificationViews.setTextViewText(R.id.notification_base_content, content); 
        
        notification.contentView = notificationViews;  
        // Assigning replaces any earlier flags; FLAG_AUTO_CANCEL removes the notification once the
        // user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // With no target activity an empty Intent is used, so the PendingIntent names no component
        // to start.
        Intent intent = new Intent(); 
        if (toActivity!=null) {
            intent = new Intent(context, toActivity);
            // The bundle is attached only on this branch and is ignored when toActivity is null.
            intent.putExtras(bundle);
		}
         
        // The notification id doubles as the request code, so each id gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT swaps in new extras when one already exists. Example: two pushes
        // with id 5 share one PendingIntent, and the second push's bundle wins.
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID,intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        notification.contentIntent = pi;  
        // Posting again with an id that is already shown replaces that notification instead of
        // adding a new one.
        notificationManager.notify(NOTIFICATION_ID, notification);
        startAlarm();
	}
	
	
	/**
	 * 使用基础模板,
	 * <p><b>注意：</b>
	 * <p>
	 * @param NOTIFICATION_ID 通知id
	 * @param title 通知主标题
	 * @param content 通知内容
	 * @param toActivity 跳转的页面
	 */
	public void pushBaseNotification(int NOTIFICATION_ID,String title,String content,Class<?> toActivity){
        // Same steps as the bundle overload, except that the target activity gets no extras.
        notification.tickerText = title;  
        notificationViews = new RemoteViews(context.getPackageName(), R.layout.notification_base);  
        notificationViews.setImageViewResource(R.id.notification_base_icon, R.drawable.ic_launcher);  
        notificationViews.setTextViewText(R.id.notification_base_title, title); 
        notificationViews.setTextViewText(R.id.notification_base_content, content); 
        
        notification.contentView = notificationViews;  
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent(); 
        if (toActivity!=null) {
            intent = new Intent(context, toActivity);
		}
         
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID,intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        notification.contentIntent = pi;  
        notificationManager.notify(NOTIFICATION_ID, notification);
        startAlarm();
	}
	
	/**
	 * 使用基础模板,
	 * <p><b>注意：</b>
	 * <p>
	 * @param NOTIFICATION_ID 通知id
	 * @param title 通知主标题
	 * @param content 通知内容
	 */
	public void pushBaseNotification(int NOTIFICATION_ID,String title,String content){
        notification.tickerText = title;  
        notificationViews = new RemoteViews(context.getPackageName(), R.layout.notification_base);  
        notificationViews.setImageViewResource(R.id.notification_base_icon, R.drawable.ic_launcher);  
        notificationViews.setTextViewText(R.id.notification_base_title, title); 
        notificationViews.setTextViewText(R.id.notification_base_content, content); 
        
        notification.contentView = notificationViews;  
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The intent here is always empty, so tapping starts no activity.
        Intent intent = new Intent(); 
         
        PendingIntent pi = PendingIntent.getActivity(context, NOTIFICATION_ID,intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        notification.contentIntent = pi;  
        notificationManager.notify(NOTIFICATION_ID, notification);
        startAlarm();
	}
	
	/**
	 * Plays the preloaded ringtone once per call and returns at once if init found no ringtone.
	 */
	private void startAlarm() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.setLooping(false);
        try {
            // An exception from prepare is only logged, and start is still called afterwards.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();
    }
	
	/**
	 * Asks RingtoneManager for the current default notification sound, which can be null when none
	 * is set.
	 */
	private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_NOTIFICATION);
    }
}
