package com.dz.tt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;

/**
 * What the app's start and the tests share: the server stand-in with the app's server setting
 * pointed at it, the device's location (Shanghai), and waiting for the app's requests to finish.
 */
public class Start {

	private static final StringBuffer printed = new StringBuffer();

	public static String server() {
		if (!(System.out instanceof Tee)) {
			System.setOut(new Tee(System.out));
		}
		System.setProperty("dianzhuang.location.lat", "31.2304");
		System.setProperty("dianzhuang.location.lng", "121.4737");
		System.setProperty("dianzhuang.location.city", "上海市");
		System.setProperty("dianzhuang.location.province", "上海市");
		System.setProperty("dianzhuang.location.address", "上海市黄浦区人民广场");
		System.setProperty("dianzhuang.location.citycode", "021");
		return AppServer.start();
	}

	/** The last verification code the server stand-in sent to this phone by SMS (it prints them). */
	public static String smsCode(String phone) {
		Matcher m = Pattern.compile("SMS to " + phone + ": \\D*(\\d{6})").matcher(printed);
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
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
		for (int i = 0; i < 500 && !done[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return result[0] == null ? null : result[0].retObj;
	}

	public interface Call {
		void run(ITaskFinishListener listener);
	}

	private static class Tee extends PrintStream {
		Tee(OutputStream to) {
			super(to, true);
		}

		@Override
		public void write(byte[] buf, int off, int len) {
			super.write(buf, off, len);
			printed.append(new String(buf, off, len));
		}
	}

	/** Runs the main looper until the app's background requests have come back. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
