package com.dz.tt.utils.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlipayUtilTest {

    private Message answer;

    @After
    public void unpaid() {
        // The result status set on PayTask lasts beyond one test, so it is put back to unpaid,
        // "6001", after each.
        PayTask.setResultStatusForTest("6001");
    }

    private PayResult pay() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the message is recycled once handleMessage returns.
                answer = Message.obtain(msg);
            }
        };
        new AlipayUtil(activity).pay("10元充值卡", "10元充值卡，支付宝在线支付", "10", "7", handler);
        // The payment answers from another thread, so the loop sleeps and runs the main looper,
        // waiting at most 2 s.
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AlipayUtil.SDK_PAY_FLAG, answer.what);
        return new PayResult((String) answer.obj);
    }

    @Test
    public void aPaymentIsUnpaidUnlessTheTestSetsItPaid() throws InterruptedException {
        assertEquals("6001", pay().getResultStatus());

        // Cleared so the wait loop waits for the second payment's answer.
        answer = null;
        PayTask.setResultStatusForTest("9000");
        PayResult paid = pay();
        assertEquals("9000", paid.getResultStatus());
        // The order carries fee and user id quoted; the whole result is printed if this fails.
        assertTrue(paid.getResult(), paid.getResult().contains("total_fee=\"10\"&user_id=\"7\""));
    }
}
