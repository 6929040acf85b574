/*
 * Static helpers around Android system services: a one-shot vibration, posting a notification
 * built with the Notification constructor and setLatestEventInfo, and cancelling a notification by
 * id. A notification must be cancelled with the same id that was used to post it.
 */
package com.dz.tt.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Vibrator;

public class SytemUtils
{
	/**
	 * 手机震动
	 * 
	 * @param context
	 * @param milliseconds
	 *            震动时间
	 */
	public static void Vibrate(Context context, long milliseconds)
	{
		Vibrator vib = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	public static void sendNotifation(Context context, int smallIcon,
			String tickerText, long when, String contentTitle,
			String contentText, PendingIntent contentIntent, int notifationId,
			int flags)
	{
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notify = new Notification(smallIcon, tickerText, when);

		notify.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		// Caller flags are OR-ed onto the existing flags; for example, passing FLAG_AUTO_CANCEL
		// makes a tap dismiss the notification.
		notify.flags |= flags;

		// Posting again with the same id replaces the earlier notification.
		manager.notify(notifationId, notify);
	}

	/**
	 * 取消指定id的notification
	 * 
	 * @param context
	 * @param notifationId
	 */
	public static void cancelNoti(Context context, int notifationId)
	{
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 移除id的notification
		manager.cancel(notifationId);
	}
}
