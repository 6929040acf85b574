package com.dz.tt.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付: builds the order and pays it through the Alipay SDK in a background thread; the answer
 * goes to the handler as a message with what SDK_PAY_FLAG and the SDK's result text as obj.
 */
public class AlipayUtil {

	public static final int SDK_PAY_FLAG = 1;

	private Activity activity;

	public AlipayUtil(Activity activity) {
		this.activity = activity;
	}

	/** price in yuan; user_id is the paying user, whose wallet the payment is for. */
	public void pay(String subject, String body, String price, String user_id, final Handler handler) {
		final String orderInfo = getOrderInfo(subject, body, price, user_id);
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes paying, so it runs off the main
				// thread.
				String result = new PayTask(activity).pay(orderInfo);
				// The handler's thread receives the result.
				Message msg = handler.obtainMessage(SDK_PAY_FLAG, result);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private String getOrderInfo(String subject, String body, String price, String user_id) {
		return "out_trade_no=\"" + getOutTradeNo() + "\"" + "&subject=\"" + subject + "\"" + "&body=\"" + body + "\""
				+ "&total_fee=\"" + price + "\"" + "&user_id=\"" + user_id + "\"";
	}

	/** 商户订单号: time plus a random number */
	private String getOutTradeNo() {
		String time = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
		// A 10-digit month-to-second time followed by an unpadded random number from 0 to 99999.
		return time + new Random().nextInt(100000);
	}
}
