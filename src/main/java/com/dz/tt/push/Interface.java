package com.dz.tt.push;

import com.dz.tt.push.domain.PushMsg;

/**
 * The listeners of the real-time pile state pushes, each for the answer to one request: booking,
 * cancelling a booking, starting and stopping a charge.
 */
public class Interface {

	/** 预约结果 */
	public interface OnDZRealTimeBespeak {
		/**
		 * PushAnalysis calls these on the main thread, and only the listener registered last for
		 * each kind.
		 */
		void onState(PushMsg pushMsg);
	}

	/** 取消预约结果 */
	public interface OnDZRealTimeBespeakCancle {
		void onState(PushMsg pushMsg);
	}

	/** 充电关闭结果 */
	public interface OnDZRealTimeClose {
		void onState(PushMsg pushMsg);
	}

	/** 充电开启结果 */
	public interface OnDZRealTimeOpen {
		void onState(PushMsg pushMsg);
	}
}
