// Stand-in for the JPush push service: it keeps the alias and tags the app sets and answers
// through the callback with code 0 (success). It delivers the custom messages sent to the alias:
// from init on, it fetches them from the push sender at the address the setting dianzhuang.push.url
// gives (the server stand-in), and broadcasts each to the app's receiver with its title and text.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static String alias;
	private static Set<String> tags;
	private static Context context;
	private static Thread receiver;

	public static void setDebugMode(boolean debug) {
	}

	public static synchronized void init(Context newContext) {
		context = newContext.getApplicationContext();
		if (receiver == null) {
			receiver = new Thread(JPushInterface::receive, "jpush");
			receiver.setDaemon(true);
			receiver.start();
		}
	}

	public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
			TagAliasCallback callback) {
		if (newAlias != null) {
			alias = newAlias;
		}
		if (newTags != null) {
			tags = newTags;
		}
		callback.gotResult(0, alias, tags);
	}

	/** Fetches the messages sent to the alias, twice a second; an unreachable sender is asked again. */
	private static void receive() {
		while (true) {
			try {
				Thread.sleep(500);
				String url = System.getProperty("dianzhuang.push.url");
				if (url != null && alias != null) {
					try (InputStream in = new URL(url + "?alias=" + URLEncoder.encode(alias, "UTF-8")).openStream()) {
						JSONArray messages = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
						for (int i = 0; i < messages.length(); i++) {
							deliver(messages.getJSONObject(i));
						}
					}
				}
			} catch (Exception e) {
				System.err.println("[jpush] " + e);
			}
		}
	}

	/** On the main thread; a message that reaches an app already gone (a test's torn-down Application) is dropped. */
	private static void deliver(final JSONObject message) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				context.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED)
						.addCategory(context.getPackageName()).setPackage(context.getPackageName())
						.putExtra(EXTRA_TITLE, message.optString("title")).putExtra(EXTRA_MESSAGE, message.optString("message")));
			} catch (RuntimeException e) {
				System.err.println("[jpush] " + e);
			}
		});
	}
}
