package com.norromex.show.sticker;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The sticker packages online and on this device, kept in the data folder: the service's list in
 * online.json (fetched again by OnlinePackageUpdateTask when older than REFRESH_INTERVAL), the
 * downloaded packages in the user's order in local.json, and each one's files in packages/<id>/.
 * Changes are told through EventCenter.
 */
public class StickerDirectory {

	/**
	 * Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
	 */
	static final long REFRESH_INTERVAL = 10 * 60 * 1000;

	private static StickerDirectory instance;
	private static String dataPath;

	private final List<StickerPackage> online = new ArrayList<StickerPackage>();
	private StickerPackage banner;
	private final List<StickerPackage> local = new ArrayList<StickerPackage>();
	private final Map<String, Float> progress = new HashMap<String, Float>();
	private OnlinePackageUpdateTask updateTask;
	private Activity updateOwner;

	public static synchronized StickerDirectory getInstance(Context context) {
		String path = context.getFilesDir().getAbsolutePath() + "/norromex_sticker/";
		// A different files folder, such as another context's, builds a new instance and reads the
		// files again on this thread.
		if (instance == null || !path.equals(dataPath)) {
			dataPath = path;
			instance = new StickerDirectory();
			instance.reloadPackages();
		}
		return instance;
	}

	/**
	 * The data folder, ending in "/"; null until getInstance is first called.
	 */
	public static String getDataPath() {
		return dataPath;
	}

	/**
	 * Reads the online list and the local packages again from the data folder.
	 */
	public void reloadPackages() {
		online.clear();
		banner = null;
		// A missing or unreadable file gives null, which yields an empty list and no banner.
		Map list = readJson("online.json");
		for (StickerPackage pkg : packages(list)) {
			online.add(pkg);
			// The banner is the package whose id equals the list's "banner" value. With no match
			// it stays null.
			if (pkg.id != null && pkg.id.equals(list.get("banner"))) {
				banner = pkg;
			}
		}
		local.clear();
		local.addAll(packages(readJson("local.json")));
	}

	private static Map readJson(String name) {
		try {
			File file = new File(dataPath + name);
			// Any read or parse error is printed and treated as if the file were missing.
			return file.isFile() ? JsonParser.parse(FileUtil.readFile(file.getPath())) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<StickerPackage> packages(Map list) {
		List<StickerPackage> packages = new ArrayList<StickerPackage>();
		if (list != null && list.get("packages") instanceof List) {
			for (Object item : (List) list.get("packages")) {
				// Entries that are not objects, or have no id, are skipped, so every package here
				// has an id.
				if (item instanceof Map && ((Map) item).get("id") != null) {
					packages.add(new StickerPackage((Map) item));
				}
			}
		}
		return packages;
	}

	/**
	 * The activity no longer watches the online list: an update it started is cancelled.
	 */
	public void removeObserver(Activity activity) {
		// Only the activity that started the update cancels it. Other activities leave it running.
		if (updateTask != null && updateOwner == activity) {
			updateTask.cancel(true);
			updateTask = null;
			updateOwner = null;
		}
	}

	public List onlinePackages(Activity activity) {
		// A missing online.json has lastModified 0, so its age is huge and an update starts.
		long age = System.currentTimeMillis() - new File(dataPath + "online.json").lastModified();
		// At most one update runs: a new one starts only when there is none or the last has
		// finished.
		if (age > REFRESH_INTERVAL && (updateTask == null || updateTask.getStatus() == AsyncTask.Status.FINISHED)) {
			updateTask = new OnlinePackageUpdateTask(this, activity);
			updateOwner = activity;
			updateTask.execute();
		}
		// A copy of the list as read so far. The update started here does not change this result.
		return new ArrayList<StickerPackage>(online);
	}

	public StickerPackage bannerPackage() {
		return banner;
	}

	public List localPackages() {
		return new ArrayList<StickerPackage>(local);
	}

	private StickerPackage localPackage(String id) {
		for (StickerPackage pkg : local) {
			if (pkg.id.equals(id)) {
				return pkg;
			}
		}
		return null;
	}

	public boolean isDownloaded(String id) {
		return localPackage(id) != null;
	}

	/**
	 * Null when not downloading, otherwise 0 to 1.
	 */
	public Float downloadProgress(String id) {
		return progress.get(id);
	}

	private void saveLocal() {
		List<Map> items = new ArrayList<Map>();
		for (StickerPackage pkg : local) {
			// Each package's own map is saved, so local.json keeps the fields it was read with.
			items.add(pkg.info);
		}
		Map<String, Object> list = new HashMap<String, Object>();
		list.put("packages", items);
		try {
			FileUtil.writeFile(dataPath + "local.json", new JSONObject(list).toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the package into the data folder and puts it last in the local list; does
	 * nothing while it downloads or once it is here.
	 */
	public void download(StickerPackage pkg) {
		// An entry in progress marks a running download. Together with the 0 put below, it keeps a
		// second call from starting another.
		if (pkg == null || progress.containsKey(pkg.id) || isDownloaded(pkg.id)) {
			return;
		}
		progress.put(pkg.id, 0f);
		EventCenter.getInstance().postEvent("kDownloadStatusUpdated", pkg.id);
		new DownloadTask(pkg).execute();
	}

	/**
	 * Moves the local package to position to.
	 */
	public void movePackage(String id, int to) {
		StickerPackage pkg = localPackage(id);
		if (pkg != null) {
			local.remove(pkg);
			// to is clamped after removal. With 3 packages, moving to 5 puts the package last at
			// index 2, and -1 puts it first.
			local.add(Math.max(0, Math.min(to, local.size())), pkg);
			saveLocal();
			EventCenter.getInstance().postEvent("kLocalPackagesUpdated", null);
		}
	}

	/**
	 * Removes the local package and its files.
	 */
	public void removePackage(String id) {
		StickerPackage pkg = localPackage(id);
		if (pkg != null) {
			local.remove(pkg);
			saveLocal();
			// Files are deleted after local.json is saved. Failed deletes are ignored.
			FileUtil.delete(new File(dataPath + "packages/" + id));
			EventCenter.getInstance().postEvent("kLocalPackagesUpdated", null);
			// Both events are posted, so the lists redraw and a detail screen updates its button.
			EventCenter.getInstance().postEvent("kDownloadStatusUpdated", id);
		}
	}

	/**
	 * Fetches the package's zip and unpacks its files into packages/<id>/, telling the progress.
	 */
	private class DownloadTask extends AsyncTask<Void, Float, Boolean> {
		private final StickerPackage pkg;

		DownloadTask(StickerPackage pkg) {
			this.pkg = pkg;
		}

		@Override
		protected Boolean doInBackground(Void... v) {
			File dir = new File(dataPath + "packages/" + pkg.id);
			try {
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(pkg.downloadUrl));
				HttpEntity entity = response.getEntity();
				if (response.getStatusLine().getStatusCode() != 200 || entity == null) {
					return false;
				}
				// The length is negative when the server sends none, and then no progress is told.
				long total = entity.getContentLength();
				ByteArrayOutputStream zip = new ByteArrayOutputStream();
				InputStream in = entity.getContent();
				byte[] buffer = new byte[8192];
				int percent = 0;
				for (int n; (n = in.read(buffer)) > 0;) {
					zip.write(buffer, 0, n);
					// Told once per whole percent.
					if (total > 0 && zip.size() * 100 / total > percent) {
						// For example, with 200000 bytes total and 4096 read, 409600 / 200000
						// gives 2, so 0.02 is told.
						percent = (int) (zip.size() * 100 / total);
						// min keeps progress at most 1 if more bytes arrive than announced.
						publishProgress(Math.min(1f, percent / 100f));
					}
				}
				in.close();
				ZipInputStream entries = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()));
				boolean any = false;
				for (ZipEntry entry; (entry = entries.getNextEntry()) != null;) {
					if (!entry.isDirectory()) {
						ByteArrayOutputStream file = new ByteArrayOutputStream();
						for (int n; (n = entries.read(buffer)) > 0;) {
							file.write(buffer, 0, n);
						}
						// Only the file's name counts, so every file lands in the package's folder.
						FileUtil.writeBytes(new File(dir, new File(entry.getName()).getName()), file.toByteArray());
						// A zip with no files counts as a failure.
						any = true;
					}
				}
				entries.close();
				return any;
			} catch (Exception e) {
				e.printStackTrace();
				// On any error the package's folder is removed, so no partial files stay.
				FileUtil.delete(dir);
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			// Only the latest of the values delivered together counts.
			progress.put(pkg.id, values[values.length - 1]);
			EventCenter.getInstance().postEvent("kDownloadProgressUpdated", pkg.id);
		}

		@Override
		protected void onPostExecute(Boolean done) {
			// Cleared before the events, so observers see the final state: downloaded, or not
			// downloading.
			progress.remove(pkg.id);
			if (done) {
				local.add(pkg);
				saveLocal();
			}
			EventCenter.getInstance().postEvent("kDownloadStatusUpdated", pkg.id);
			// Only a success changes the local list.
			if (done) {
				EventCenter.getInstance().postEvent("kLocalPackagesUpdated", null);
			}
		}
	}
}
