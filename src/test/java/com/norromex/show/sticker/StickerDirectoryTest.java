package com.norromex.show.sticker;

import static com.dz.tt.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stickerserver.StickerServer;

/** The packages online and on the device, against the sticker service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerDirectoryTest {

	private Activity activity;
	private final List<String> events = new ArrayList<String>();

	@Before
	public void setUp() {
		System.setProperty(StickerServer.URL_PROPERTY, StickerServer.start());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (String name : new String[] {"kOnlinePackageUpdated", "kLocalPackagesUpdated", "kDownloadStatusUpdated", "kDownloadProgressUpdated"}) {
			EventCenter.getInstance().addObserver(name, (o, data) -> events.add(data + " " + ((EventCenter.Event) o).info));
		}
	}

	@After
	public void tearDown() {
		System.setProperty(StickerServer.URL_PROPERTY, StickerServer.start());
	}

	static List<String> ids(List packages) {
		List<String> ids = new ArrayList<String>();
		for (Object p : packages) {
			ids.add(((StickerPackage) p).id);
		}
		return ids;
	}

	private List<String> loadOnline() throws InterruptedException {
		assertTrue(StickerConfig.onlinePackages(activity).isEmpty());
		waitFor(() -> events.contains("kOnlinePackageUpdated null"));
		return ids(StickerConfig.onlinePackages(activity));
	}

	@Test
	public void onlineListIsFetchedAndKeptUnlessTheServiceSaysSuccess() throws Exception {
		assertEquals("[cat, bear, plug]", loadOnline().toString());
		assertEquals("cat", StickerConfig.bannerPackage(activity).id);

		// An old list is fetched again; a reply without succ=1 leaves the cached one.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		CountDownLatch asked = new CountDownLatch(1);
		failing.createContext("/", ex -> {
			byte[] body = "{\"succ\":0}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
			asked.countDown();
		});
		failing.start();
		try {
			System.setProperty(StickerServer.URL_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
			new File(StickerDirectory.getDataPath() + "online.json").setLastModified(0);
			StickerConfig.onlinePackages(activity);
			assertTrue(asked.await(10, TimeUnit.SECONDS));
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
			StickerDirectory.getInstance(activity).reloadPackages();
			assertTrue(FileUtil.readFile(StickerDirectory.getDataPath() + "online.json").contains("\"succ\":1"));
			assertEquals("cat", StickerConfig.bannerPackage(activity).id);
		} finally {
			failing.stop(0);
		}
	}

	@Test
	public void downloadedPackagesAreKeptInOrderMovedAndRemoved() throws Exception {
		loadOnline();
		StickerDirectory directory = StickerDirectory.getInstance(activity);
		List online = StickerConfig.onlinePackages(activity);
		directory.download((StickerPackage) online.get(1));
		assertEquals(Float.valueOf(0f), StickerConfig.downloadProgress(activity, "bear"));
		waitFor(() -> StickerConfig.isDownloaded(activity, "bear"));
		assertNull(StickerConfig.downloadProgress(activity, "bear"));
		assertTrue(events.contains("kDownloadProgressUpdated bear"));
		assertEquals("kDownloadStatusUpdated bear", events.get(events.size() - 2));
		assertTrue(new File(StickerDirectory.getDataPath() + "packages/bear/icon.png").isFile());
		assertNotNull(((StickerPackage) StickerConfig.localPackages(activity).get(0)).getIcon(activity));

		// A sticker of a package here is read from its file; another one from the service.
		assertTrue(new File(StickerInfo.stickerWithID(activity, "bear/05.gif").path).isFile());
		StickerInfo remote = StickerInfo.stickerWithID(activity, "plug/01.png");
		assertNull(remote.path);
		assertTrue(remote.url.startsWith(StickerServer.start() + "/api/content/sticker?id=plug%2F01.png"));
		assertNull(StickerInfo.stickerWithID(activity, "你好"));

		directory.download((StickerPackage) online.get(0));
		waitFor(() -> StickerConfig.isDownloaded(activity, "cat"));
		assertEquals("[bear, cat]", ids(StickerConfig.localPackages(activity)).toString());
		directory.movePackage("cat", 0);
		directory.reloadPackages();
		assertEquals("[cat, bear]", ids(StickerConfig.localPackages(activity)).toString());

		events.clear();
		directory.removePackage("cat");
		assertEquals("[kLocalPackagesUpdated null, kDownloadStatusUpdated cat]", events.toString());
		assertEquals("[bear]", ids(StickerConfig.localPackages(activity)).toString());
		assertFalse(new File(StickerDirectory.getDataPath() + "packages/cat").exists());
	}

	@Test
	public void aFailedDownloadLeavesNothing() throws Exception {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("id", "gone");
		info.put("download", StickerServer.start() + "/files/gone.zip");
		StickerDirectory.getInstance(activity).download(new StickerPackage(info));
		waitFor(() -> events.size() == 2);
		assertEquals("[kDownloadStatusUpdated gone, kDownloadStatusUpdated gone]", events.toString());
		assertNull(StickerConfig.downloadProgress(activity, "gone"));
		assertFalse(StickerConfig.isDownloaded(activity, "gone"));
		assertFalse(new File(StickerDirectory.getDataPath() + "packages/gone").exists());
	}
}
