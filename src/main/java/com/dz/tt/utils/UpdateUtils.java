/*
 * Checks the server for a newer app version and, on request, downloads and opens the update
 * package. updateVersion and requestUpdate both ask NetworkController for a Version and compare
 * its version string with the installed versionName using compareVersion. updateVersion shows a
 * dialog, while requestUpdate only reports the result to a listener. downloadUpdateFile asks for
 * the download URL, deletes any earlier file, downloads to APK_LOCAL_URL while updating a progress
 * notification, and opens the file only when its package name and signatures match the installed
 * app.
 */
package com.dz.tt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.AndroidFileUrl;
import com.dz.tt.model.Version;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateUtils {

	private static final String TAG = "updateUtils - ";
	/**
	 * Computed once, when the class loads.
	 */
	private static final String APK_LOCAL_URL = StorageUtil.getDirByType(6) + File.separator + "dianzhuang.apk";
	private Context context;
	/**
	 * The same ID is used to post download progress and to cancel the notification on failure.
	 */
	private final int notificationID = 11;
	private final int updateProgress = 12;
	private final int downloadSuccess = 13;
	private final int downloadError = 14;

	private Notification notification;
	private NotificationManager notificationManager;
	private RemoteViews notificationViews;

	/**
	 * @param context
	 */
	public UpdateUtils(Context context) {
		this.context = context;
	}

	/**
	 * 检测升级
	 */
	public void updateVersion(){
		NetworkController.getUpdateable(context, new ITaskFinishListener() {

			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// No dialog is shown when the server returns no version object.
				if(taskResult.retObj !=null){
					final Version version = (Version)taskResult.retObj;
					// Dot-separated components are compared numerically; a null local version
					// name would throw here.
					if(compareVersion(version.getVer_version(), getVersionName(context)) > 0){
						// 有新版本
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(version.getVer_content());
						// Not cancelable, so the dialog closes only through its two buttons.
						builder.setCancelable(false);
						builder.setTitle("提示");
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadUpdateFile(context);
							}
						});
						// The label and the click action use the same check. If the server's
						// lowest supported version is above the installed one (e.g. lowest 2.0,
						// installed 1.9), the button reads 退出 and finishes the Activity, so
						// context must then be an Activity; otherwise it reads 取消 and only
						// dismisses the dialog.
						builder.setNegativeButton((compareVersion(version.getVer_lowest(), getVersionName(context)) > 0) ? "退出" : "取消" , new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(compareVersion(version.getVer_lowest(), getVersionName(context)) > 0){
									((Activity)context).finish();
								}else{
									dialog.dismiss();
								}
							}
						});
						builder.create().show();
					}
				}
			}
		});
	}

	/**
	 * 开始下载APK文件
	 */
	public void downloadUpdateFile(final Context context){
		NetworkController.getAndroidFileUrl(context, new ITaskFinishListener() {
			
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// A missing result or URL object ends with the failure toast instead of a
				// download.
				if(taskResult != null && taskResult.retObj != null){
					AndroidFileUrl androidFileUrl = (AndroidFileUrl)taskResult.retObj;
					String url = androidFileUrl.getAndroid_fileurl();
					// 定义下载
					notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notification = new Notification();
					notification.icon = R.drawable.ic_launcher;// 设置图标
					notification.tickerText = "正在下载...";// 设置在通知栏的标题
					notificationViews = new RemoteViews(context.getPackageName(),R.layout.notification_download);
					notificationViews.setImageViewResource(R.id.download_icon, R.drawable.ic_launcher);
					
					//删除旧版本文件
					FileUtils.deleteFile(APK_LOCAL_URL); 
					// 下载
					HttpUtils http = new HttpUtils();
					http.download(url, APK_LOCAL_URL, true, true, new RequestCallBack<File>() {

						@Override
						public void onStart() {
							Log.i(TAG, "开始更新");
							ToastUtil.show(context, "开始下载");
						}

						@Override
						public void onLoading(long total, long current,boolean isUploading) {
							// The percentage uses float division so small ratios don't truncate to
							// 0: 512 of 2048 bytes shows 已下载25%. The byte counts are cast to int
							// for the progress bar.
							notificationViews.setTextViewText(R.id.progressTv, "已下载" + (int) ((float) current / total * 100f) + "%");
							notificationViews.setProgressBar(R.id.progressBar, (int) total, (int) current, false);
							notification.contentView = notificationViews;
							notificationManager.notify(notificationID, notification);
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							Log.i(TAG, "下载成功");
							File apkFile = new File(APK_LOCAL_URL);
							// A file that fails the package and signature check is deleted and
							// never opened.
							if (!isSignedLikeInstalledApp(context, apkFile)) {
								FileUtils.deleteFile(APK_LOCAL_URL);
								Toast.makeText(context, "获取下载文件失败,请重试", Toast.LENGTH_SHORT).show();
								return;
							}
							FileUtils.openFile(apkFile, context);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.e(TAG, "下载失败: " + msg);
							notificationManager.cancel(notificationID);
							Toast.makeText(context, "获取下载文件失败,请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Toast.makeText(context, "获取下载文件失败,请重试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 判断安装包与当前应用的包名和签名是否一致
	 */
	private static boolean isSignedLikeInstalledApp(Context context, File apk) {
		// Rejects the archive if it can't be parsed, carries no signatures, or declares a
		// different package name. It then compares signatures as sets, so order doesn't matter,
		// but an extra or missing signer fails the match.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null
					&& new HashSet<Signature>(Arrays.asList(own.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 提供请求更新的方法，返回是否有新的版本
	 */
	public void requestUpdate(final OnVersionUpdateListener onVersionUpdateListener){

		// Makes the same query as updateVersion. The listener gets the Version and whether it is
		// newer, and is not called when no version object comes back.
		NetworkController.getUpdateable(context, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				if (taskResult.retObj != null) {
					final Version version = (Version) taskResult.retObj;
					boolean flagUpdate = false; // 是否需要更新
					if (compareVersion(version.getVer_version(), getVersionName(context)) > 0) {
						flagUpdate = true;
					}
					if(onVersionUpdateListener !=null){
						onVersionUpdateListener.onVersionResult(version, flagUpdate);
					}
				}
			}
		});
	}


	/**
	 * 按点分段逐段比较版本号，数字段按数值比较
	 */
	private static int compareVersion(String a, String b) {
		// Splits on literal dots and pads the shorter version with "0", so 1.2 equals 1.2.0.
		// Components are compared as numbers, so 1.10 is above 1.9. When either component isn't a
		// whole number, or overflows a long, the two strings are compared instead. The first
		// unequal component decides, and only the sign of the result is meaningful.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.valueOf(p).compareTo(Long.valueOf(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) return c;
		}
		return 0;
	}

	/**
	 * 获取APP versionName
	 * @return
     */
	public static String getVersionName(Context context){
		String versionName =null;
		try {
			// Appending "" turns a null versionName into the text "null"; the method returns null
			// only when the package lookup throws.
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName+"";

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}


	/**
	 * 更新版本结果回调
	 *
	 */
	public interface OnVersionUpdateListener{
		/**
		 * isUpdate is true only when the server's version compares above the installed one.
		 */
		void onVersionResult(Version version, boolean isUpdate);
	}
}
