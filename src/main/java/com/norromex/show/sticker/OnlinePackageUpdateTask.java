/*
 * Fetches the online sticker-package list on a background thread with a GET to the server's
 * "/api/content/list", adding appid and deviceid when they are known. The response body is written
 * to online.json under the data path only when its parsed "succ" field is the Integer 1. On
 * success, onPostExecute runs on the main thread, reloads the directory's packages and posts
 * "kOnlinePackageUpdated". Any failure is printed and yields false, so no reload or event follows.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.os.AsyncTask;

import com.norromex.show.sdk.StickerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

//异步执行后台任务-----下载在线表情包信息
class OnlinePackageUpdateTask extends AsyncTask<Void, Integer, Boolean> {
	/**
	 * Its reloadPackages is called after a successful download.
	 */
	final StickerDirectory manager; 
	private final Activity activity;
	
	OnlinePackageUpdateTask(StickerDirectory mgr, Activity acti) {
		manager = mgr;
		activity = acti;
	}

	@Override
	protected Boolean doInBackground(Void... v) {
		// A null appID or device id leaves that parameter out; with neither, the URL ends in a
		// bare "?".
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (StickerConfig.appID != null) {
			NameValuePair appID = new BasicNameValuePair("appid", StickerConfig.appID);
			params.add(appID);
		}
		
		String deviceIDStr = DeviceUtil.getDeviceId(activity);
		if (deviceIDStr != null) {
			NameValuePair deviceID = new BasicNameValuePair("deviceid", deviceIDStr);
			params.add(deviceID);
		}
		
		HttpClient client = new DefaultHttpClient();
		String url = StickerConfig.serverURL() + "/api/content/list";
		HttpGet get = new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8"));//执行get，获取数据 
		boolean success = false;
		
		try {
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			String filePath = StickerDirectory.getDataPath() + "online.json";
			if (entity != null) {
				String jsonStr = new String((EntityUtils.toString(entity)));
				Map map = JsonParser.parse(jsonStr);
				// Example: {"succ":1,...} is saved, while a succ of 0 or a non-Integer value is
				// not.
				if (map != null && map instanceof Map) {
					if (map.containsKey("succ") && map.get("succ") instanceof Integer) {
						int succ = (Integer) map.get("succ");
						if (succ == 1) {
							FileUtil.writeFile(filePath, jsonStr);
							success = true;
						}
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return Boolean.valueOf(success);
	}
	
	/**
	 * 数据下载完成
	 * 刷新数据
	 */
	@Override
	protected void onPostExecute(Boolean result) {	
		// Runs on the main thread, so the reload and the event happen after the file is written.
		if (result) {
			manager.reloadPackages();
			EventCenter.getInstance().postEvent("kOnlinePackageUpdated", null);
		}
	}
	
}
