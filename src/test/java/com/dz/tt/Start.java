package com.dz.tt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dz.tt.ui.LoginUsernameActivity;
import com.dz.tt.utils.LoginStateUtil;

import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;
import stickerserver.StickerServer;

/**
 * What the app's start and the tests share: the server stand-ins (the app's, the sticker service's)
 * with the app's settings pointed at them, the device's location (Shanghai), and waiting for the app's requests to finish.
 */
public class Start {

	/**
	 * The phone, then the first six digits after it. Example: "SMS to 13700001234: code 123456"
	 * gives phone 13700001234 and code 123456.
	 */
	private static final Pattern SMS = Pattern.compile("SMS to (\\d+): \\D*(\\d{6})");

	public static String server() {
		// Wrapped only once, so calling server() again adds no second Tee.
		if (!(System.out instanceof Tee)) {
			System.setOut(new Tee(System.out));
		}
		// The device's location is set before any Application is created, which reads these
		// properties.
		System.setProperty("dianzhuang.location.lat", "31.2304");
		System.setProperty("dianzhuang.location.lng", "121.4737");
		System.setProperty("dianzhuang.location.city", "上海市");
		System.setProperty("dianzhuang.location.province", "上海市");
		System.setProperty("dianzhuang.location.address", "上海市黄浦区人民广场");
		System.setProperty("dianzhuang.location.citycode", "021");
		if (System.getProperty("norromex.sticker.url") == null) {
			StickerServer.start();
		}
		String url = System.getProperty(AppServer.URL_PROPERTY);
		return url != null ? url : AppServer.start();
	}

	/** The last verification code the server stand-in sent to this phone by SMS (it prints them). */
	public static String smsCode(String phone) {
		// Null until the Tee has seen an SMS line for this phone; a later code replaces an earlier
		// one.
		return System.getProperty("sms." + phone);
	}

	/** Logs in through the app's login screen, as a user would; true when the app then counts as logged in. */
	public static boolean login(String phone, String password) throws InterruptedException {
		LoginUsernameActivity login = Robolectric.buildActivity(LoginUsernameActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.login_user_pwd)).setText(password);
		login.findViewById(R.id.act_loginusername_login).performClick();
		// Up to 500 turns of 10 ms; a login screen that never finishes is not itself a failure,
		// the login state decides.
		for (int i = 0; i < 500 && !login.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		settle();
		return LoginStateUtil.getInstance().isLogined(RuntimeEnvironment.getApplication());
	}

	/** Makes one NetworkController call and waits for what it hands its listener. */
	public static Object call(Call call) throws InterruptedException {
		final TaskResult[] result = new TaskResult[1];
		final boolean[] done = new boolean[1];
		call.run(new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				result[0] = taskResult;
				done[0] = true;
			}
		});
		// About 5 s in all; null when the listener is not called in that time.
		for (int i = 0; i < 500 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result[0] == null ? null : result[0].retObj;
	}

	/** The page at this address as its server answers it (Robolectric's WebView loads nothing). */
	public static String page(String url) throws IOException {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// "\\A" makes the whole body one token; an empty body makes next() throw.
			return in.useDelimiter("\\A").next();
		}
	}

	public interface Call {
		void run(ITaskFinishListener listener);
	}

	private static class Tee extends PrintStream {
		Tee(OutputStream to) {
			// Autoflush, so printed lines reach the console at once.
			super(to, true);
		}

		@Override
		public void write(byte[] buf, int off, int len) {
			super.write(buf, off, len);
			// Each write is matched on its own, so an SMS line split over two writes is not
			// caught.
			Matcher m = SMS.matcher(new String(buf, off, len));
			while (m.find()) {
				System.setProperty("sms." + m.group(1), m.group(2));
			}
		}
	}

	/** Runs the main looper until the condition holds (20 s at most); fails the test if it never does. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Checked once more after the loop, so a condition that turns true on the last turn still
		// passes.
		assertTrue(condition.getAsBoolean());
	}

	/** Runs the main looper until the app's background requests have come back. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			// The clock does not move here; only work already due runs.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
