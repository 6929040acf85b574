/*
 * Runs a local proxy in front of the app's server, records the raw query of each request, and can
 * answer every request with 503. asksWhileDown brings the server down around an action, waits for
 * requests to settle, and counts the queries for one API action. The tests use it to check that a
 * failed later page is asked for only once, and use seen to check what the registration request
 * carried.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;
import com.dz.tt.model.LoginResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's requests as they reach the server: its setting points at a proxy in front of the server stand-in, which
 * notes each request and, while down, answers each with 503 instead of passing it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest extends Feeds {

	/**
	 * Written from the proxy's handler thread and read by the tests, hence the copy-on-write list.
	 */
	private static final List<String> seen = new CopyOnWriteArrayList<String>();
	/**
	 * Volatile, because the test thread sets it while the handler thread reads it.
	 */
	private static volatile boolean down;

	@BeforeClass
	public static void proxy() throws IOException {
		// The server's base address without its "/index.php?" suffix. The request URI is appended
		// to it when forwarding.
		String target = Start.server().replace("/index.php?", "");
		// Port 0 lets the system pick a free port, which is read back when the setting is written.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", ex -> {
			// The body is read before the down check, so a request is recorded in full even when
			// it is refused.
			byte[] body = ex.getRequestBody().readAllBytes();
			seen.add(ex.getRequestURI().getRawQuery());
			if (down) {
				// A length of -1 sends the 503 with no body.
				ex.sendResponseHeaders(503, -1);
				ex.close();
				return;
			}
			HttpURLConnection to = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
			to.setRequestMethod(ex.getRequestMethod());
			if (body.length > 0) {
				to.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
				to.setDoOutput(true);
				// Only requests that carry a body get one forwarded, with their original
				// Content-Type.
				to.getOutputStream().write(body);
			}
			byte[] reply = to.getInputStream().readAllBytes();
			// The server's status code and reply are passed back unchanged.
			ex.sendResponseHeaders(to.getResponseCode(), reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		proxy.start();
		// Points the app's server setting at the proxy, keeping the "/index.php?" form of the
		// address.
		System.setProperty("dianzhuang.server.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/index.php?");
	}

	/** How many times the server is asked for this while it is down and the action's requests settle. */
	private static int asksWhileDown(String call, Runnable action) throws InterruptedException {
		down = true;
		int before = seen.size();
		action.run();
		Start.settle();
		down = false;
		// Counts only queries recorded after the action started.
		int asks = 0;
		for (String query : seen.subList(before, seen.size())) {
			// A match needs "&" on both sides of a=call, so a call whose name only begins the same
			// way, or an a parameter at the start or end of the query, is not counted.
			asks += query.contains("&a=" + call + "&") ? 1 : 0;
		}
		return asks;
	}

	@Test
	public void registrationSendsThePasswordOutsideTheUrl() throws Exception {
		// An 11-digit number whose last four digits come from the clock, in the range 1000 to
		// 9999, so repeated runs do not reuse a phone number.
		String phone = "1370000" + (1000 + System.currentTimeMillis() % 9000);
		assertEquals(200, ((BaseResponse) Start.call(l -> NetworkController.getVerifyCode(app(), phone, l))).getCode());
		LoginResponse registered = (LoginResponse) Start.call(l -> NetworkController.doRegister(app(), phone,
				Start.smsCode(phone), "31.23", "121.47", "人民广场", "secret1", "021", l));
		assertEquals(200, registered.getCode());
		// The registration was the last request, so its query is the last one recorded.
		String url = seen.get(seen.size() - 1);
		assertTrue(url.contains("a=doregister"));
		// The query may name the action but must not contain the password.
		assertFalse(url.contains("secret1"));
	}

	@Test
	public void theActivitiesShowTheErrorWhenTheFirstPageFailsAndAskOnceForALaterOne() throws Exception {
		// A one-element array, so the lambda can hand out the activity it builds.
		DZActiveListActivity[] a = new DZActiveListActivity[1];
		// The first page is asked for once while the server is down, and the error view is then
		// shown.
		assertEquals(1, asksWhileDown("dz_oiaylist", () -> a[0] = Robolectric.buildActivity(DZActiveListActivity.class).setup().get()));
		assertEquals(View.VISIBLE, a[0].findViewById(R.id.view_dz_detail_request_error).getVisibility());
		// Refreshing with the server up loads the first page, so the next load asks for a later
		// one.
		a[0].onRefresh();
		Start.settle();
		// A failed later page leads to a single request, with no repeat.
		assertEquals(1, asksWhileDown("dz_oiaylist", a[0]::onLoadMore));
	}

	@Test
	public void theActivitiesIJoinedAskOnceForALaterPageThatFails() throws Exception {
		assertTrue(Start.login("13800000002", "123456"));
		MyJoinedActiveActivity a = Robolectric.buildActivity(MyJoinedActiveActivity.class).setup().get();
		Start.settle();
		assertEquals(1, asksWhileDown("dz_myactivity", a::onLoadMore));
	}
}
