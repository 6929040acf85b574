/*
 * Loads images by id from three sources in turn: an in-memory HashMap, a file named id.jpg in
 * StorageUtil.getDirByType(1), and an HTTP download that writes that file. getImagesync answers
 * from memory at once, reads an existing file on the calling thread, or starts a worker thread for
 * the download. Every path posts its result to the callback through handler, which runs on the
 * thread that created the object. The cache is locked on each access because download threads
 * write to it.
 */
package com.dz.tt.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

public class SynGetImg {

	public interface CallBack {
		void imageCallBack(final String url,Drawable drawable);
	}

	/**
	 * Keyed by id, not by url; a failed download stores null under its id.
	 */
	public HashMap<String, Drawable> cache = null;

	Handler handler = new Handler();

	public SynGetImg() {
		cache = new HashMap<String, Drawable>();
	}

	public Drawable getImagesync(final String url,final String id, final CallBack callback) {
		Drawable cacheDrawable;
		synchronized (cache) {
			cacheDrawable = cache.get(id);
		}

		// A hit returns the drawable directly and also posts it to the callback.
		if (cacheDrawable != null) {
			if (cacheDrawable != null) {
				final Drawable fcacheDrawable = cacheDrawable;
				handler.post(new Runnable() {
					public void run() {
						callback.imageCallBack(url,fcacheDrawable);
					}
				});
				return cacheDrawable;
			}
		}
		String filepath="";
		filepath = StorageUtil.getDirByType(1) + "/" + id + ".jpg";
		File file = new File(filepath);
		if (file.exists()) {
			// Runs on the caller's thread, and on this path the callback gets the id, not the url,
			// as its first argument.
			getImgFromLocal(id, callback, filepath);
		} else {
			getImage(url,id, callback);
		}

		// Null for both the disk and network paths; their results arrive only through the
		// callback.
		return null;
	}

	private void getImage(final String url, final String id, final CallBack callback) {

		new Thread() {
			public void run() {

				// Runs off the creating thread; the drawable is null when the request or the
				// decoding fails.
				final Drawable drawable = getImageFromUrl(url, id);
				synchronized (cache) {
					cache.put(id, drawable);
				}
				handler.post(new Runnable() {

					public void run() {
						callback.imageCallBack(url, drawable);

					}
				});
			}

		}.start();
	}

	/**
	 * 根据url 链接获得图片流,保存到本地并将其转为 Drawable
	 * 
	 * @param urlpath
	 * @param id
	 * @return
	 */
	private Drawable getImageFromUrl(String urlpath, String id) {
		URL url = null;
		try {
			url = new URL(urlpath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
		Drawable drawable = null;
		// Only the connect step is limited to 10 seconds; no read timeout is set here.
		conn.setConnectTimeout(10 * 1000);
		try {

			// Any status other than 200 leaves drawable null.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				if (inputStream != null) {
					File file;
					String filepath = "";
					filepath = StorageUtil.getDirByType(1) + "/" + id + ".jpg";
					file = new File(filepath);
					download(inputStream, file);
					// The image is decoded from the saved file, so the file on disk and the
					// returned drawable match.
					drawable = Drawable.createFromPath(filepath);
					inputStream.close();
					conn.disconnect();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}

	private Drawable getImgFromLocal(final String key,
			final CallBack callBack, String filepath) {

		final Drawable drawable = Drawable.createFromPath(filepath);
		synchronized (cache) {
			cache.put(key, drawable);
		}
		handler.post(new Runnable() {

			public void run() {
				callBack.imageCallBack(key, drawable);

			}
		});
		return drawable;
	}

	private byte[] readInStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.close();
		inputStream.close();
		return outputStream.toByteArray();

	}

	/**
	 * Copies is into file in 4096-byte chunks and deletes the partial file on an IOException. The
	 * output stream is closed here; the input stream is left to the caller.
	 */
	public static void download(InputStream is, File file) {
        FileOutputStream out = null;
        byte[] buffer = new byte[4096];
        int len = 0;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
}
