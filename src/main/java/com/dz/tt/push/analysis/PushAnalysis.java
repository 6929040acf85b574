package com.dz.tt.push.analysis;

import android.app.Activity;

import com.dz.tt.push.Interface.OnDZRealTimeBespeak;
import com.dz.tt.push.Interface.OnDZRealTimeBespeakCancle;
import com.dz.tt.push.Interface.OnDZRealTimeClose;
import com.dz.tt.push.Interface.OnDZRealTimeOpen;
import com.dz.tt.push.domain.PushMsg;
import com.dz.tt.utils.JsonUtils;

/**
 * 推送解析: one shared instance holds the screen registered for each kind of real-time push, and
 * analysis hands a pushed pile state to the one registered for its kind. The push receiver calls
 * analysis on the main thread with the server action the push answers and the message text
 * ({"bespeak":"0|1","charge":"0|1"}).
 */
public class PushAnalysis {

	/** The push kinds: the server actions whose results they carry. */
	public static final String ACTION_BESPEAK = "dz_bespeakstr";
	public static final String ACTION_BESPEAK_CANCLE = "dz_bespeakend";
	public static final String ACTION_OPEN = "dz_chargstr";
	public static final String ACTION_CLOSE = "dz_chargend";

	/**
	 * Created by the first getInstance and kept for the process. It holds the registered listeners
	 * until they are replaced.
	 */
	private static PushAnalysis instance;

	private OnDZRealTimeBespeak onDZRealTimeBespeak;
	private OnDZRealTimeBespeakCancle onDZRealTimeBespeakCancle;
	private OnDZRealTimeClose onDZRealTimeClose;
	private OnDZRealTimeOpen onDZRealTimeOpen;

	/**
	 * The activity is not used: every caller gets the same instance, with or without one.
	 */
	public static synchronized PushAnalysis getInstance(Activity activity) {
		if (instance == null) {
			instance = new PushAnalysis();
		}
		return instance;
	}

	/**
	 * Replaces any earlier listener. Passing null stops delivery of this kind.
	 */
	public void setOnDZRealTimeBespeak(OnDZRealTimeBespeak listener) {
		onDZRealTimeBespeak = listener;
	}

	public void setOnDZRealTimeBespeakCancle(OnDZRealTimeBespeakCancle listener) {
		onDZRealTimeBespeakCancle = listener;
	}

	public void setOnDZRealTimeClose(OnDZRealTimeClose listener) {
		onDZRealTimeClose = listener;
	}

	public void setOnDZRealTimeOpen(OnDZRealTimeOpen listener) {
		onDZRealTimeOpen = listener;
	}

	/** A push of an unknown kind, or of a kind no screen listens to, is dropped. */
	public void analysis(String action, String message) {
		// Each push reaches at most one listener: the first branch whose action matches and whose
		// listener is set.
		PushMsg pushMsg = JsonUtils.fromJson(message, PushMsg.class);
		if (ACTION_BESPEAK.equals(action) && onDZRealTimeBespeak != null) {
			onDZRealTimeBespeak.onState(pushMsg);
		} else if (ACTION_BESPEAK_CANCLE.equals(action) && onDZRealTimeBespeakCancle != null) {
			onDZRealTimeBespeakCancle.onState(pushMsg);
		} else if (ACTION_OPEN.equals(action) && onDZRealTimeOpen != null) {
			onDZRealTimeOpen.onState(pushMsg);
		} else if (ACTION_CLOSE.equals(action) && onDZRealTimeClose != null) {
			onDZRealTimeClose.onState(pushMsg);
		}
	}
}
