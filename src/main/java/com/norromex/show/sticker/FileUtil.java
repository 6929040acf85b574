package com.norromex.show.sticker;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Files of the data folder, and the images the sticker screens show (downloaded once into the
 * data folder's cache/).
 */
public class FileUtil {

	/**
	 * Two sources are read or downloaded at a time. Further requests wait in the queue.
	 */
	private static final ExecutorService loader = Executors.newFixedThreadPool(2);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The source each view waits for: only the last one asked for is shown.
	 */
	private static final Map<View, String> wanted = new WeakHashMap<View, String>();

	/**
	 * Told on the main thread with the bytes read, or null if they couldn't be read.
	 */
	public interface Loaded {
		void loaded(View view, byte[] data);
	}

	public static void writeFile(String path, String text) throws IOException {
		writeBytes(new File(path), text.getBytes("UTF-8"));
	}

	static String readFile(String path) throws IOException {
		return new String(readBytes(new File(path)), "UTF-8");
	}

	static void writeBytes(File file, byte[] data) throws IOException {
		// Missing parent folders are created, and an existing file is overwritten whole.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	static byte[] readBytes(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] data = new byte[(int) file.length()];
			int done = 0;
			// read may return fewer bytes than asked, so this loops until the array is full or the
			// stream ends.
			for (int n; done < data.length && (n = in.read(data, done, data.length - done)) > 0;) {
				done += n;
			}
			return data;
		} finally {
			in.close();
		}
	}

	/**
	 * Deletes depth first, because a folder must be empty before it can be deleted. A missing file
	 * is skipped.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * The bytes at url: from the cache, else downloaded and cached.
	 */
	static byte[] fetch(String url) throws IOException {
		File cached = null;
		// Until getInstance has run there is no data folder. Nothing is cached then, and every
		// call downloads.
		if (StickerDirectory.getDataPath() != null) {
			try {
				// The cache name is the URL's MD5 as 32 zero-padded hex digits. For example, a
				// digest starting 0x0a still gives 32 characters, where plain
				// BigInteger.toString(16) would give 31.
				byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
				cached = new File(StickerDirectory.getDataPath() + "cache/" + String.format("%032x", new BigInteger(1, md5)));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
			if (cached.isFile()) {
				return readBytes(cached);
			}
		}
		HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
		// Any status other than 200, or a missing body, is an error, and nothing is cached.
		if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
			throw new IOException(url + ": " + response.getStatusLine());
		}
		byte[] data = EntityUtils.toByteArray(response.getEntity());
		if (cached != null) {
			writeBytes(cached, data);
		}
		return data;
	}

	/**
	 * Reads source (a URL or a file path; null for nothing) in the background and hands the bytes
	 * to done on the main thread, unless the view was given another source meanwhile.
	 */
	public static void load(final String source, final View view, final Loaded done) {
		synchronized (wanted) {
			// Recorded before the work starts, so a later load for the same view replaces this one
			// and this result is dropped.
			wanted.put(view, source);
		}
		if (source == null) {
			// A null source is answered at once on the calling thread, not posted.
			done.loaded(view, null);
			return;
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					// Sources starting with "http" are fetched and cached. Anything else is read
					// as a file path. A read error gives null data.
					data = source.startsWith("http") ? fetch(source) : readBytes(new File(source));
				} catch (IOException e) {
					e.printStackTrace();
				}
				final byte[] result = data;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (wanted) {
							// If the same source was asked twice, the first result is shown and
							// removes the entry, so the second result is dropped.
							if (!source.equals(wanted.get(view))) {
								return;
							}
							wanted.remove(view);
						}
						done.loaded(view, result);
					}
				});
			}
		});
	}

	/**
	 * Shows the image at url (or file path) in view once it is read; the view is blank meanwhile.
	 */
	public static void loadImage(String url, ImageView view) {
		// Clearing first keeps a reused row from showing its previous image while this one loads.
		view.setImageDrawable(null);
		load(url, view, new Loaded() {
			@Override
			public void loaded(View view, byte[] data) {
				((ImageView) view).setImageBitmap(data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length));
			}
		});
	}
}
