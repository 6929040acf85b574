/*
 * Tests the recharge screen for a logged-in user. The amount row starts at 10 yuan and opens a
 * list in which one entry stays hidden; tapping the 50 entry updates the sum. The pay button goes
 * through PayTask, whose outcome the tests set with setResultStatusForTest: "6001" leads to a
 * failure toast and "9000" to a success toast. Because that status is static, @After puts it back
 * to "6001" for the next test.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dz.tt.R;
import com.dz.tt.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private RechargeActivity recharge;

    @Before
    public void open() throws Exception {
        // The screen is opened with a logged-in account, so the recharge goes ahead instead of
        // redirecting to login.
        assertTrue(Start.login("13900000003", "123456"));
        recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
    }

    @After
    public void unpaid() {
        PayTask.setResultStatusForTest("6001");
    }

    @Test
    public void anAmountIsPickedFromTheListWithoutTheDeveloperOne() {
        TextView sum = (TextView) recharge.findViewById(R.id.act_recharge_sum_text);
        assertEquals("10元", sum.getText().toString());
        recharge.findViewById(R.id.act_recharge_sum_layout).performClick();
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.act_recharge_selecter_layout2).getVisibility());
        assertEquals(View.GONE, recharge.findViewById(R.id.act_recharge_selecter_001).getVisibility());
        recharge.findViewById(R.id.act_recharge_selecter_50).performClick();
        assertEquals("50元", sum.getText().toString());
    }

    @Test
    public void anUnpaidRechargeFailsAndAPaidOneSucceeds() throws Exception {
        // The first click runs with the unpaid status, since nothing in this test has set "9000"
        // yet.
        recharge.findViewById(R.id.act_recharge_go_btn).performClick();
        Start.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // After a failed payment the screen stays open so the user can try again.
        assertFalse(recharge.isFinishing());

        // A "9000" status makes the next payment report success.
        PayTask.setResultStatusForTest("9000");
        recharge.findViewById(R.id.act_recharge_go_btn).performClick();
        Start.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A successful payment closes the screen.
        assertTrue(recharge.isFinishing());
    }
}
