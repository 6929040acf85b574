/*
 * Checks that the wallet screen shows the balance fetched directly through NetworkController, and
 * that its recharge and bill entries open RechargeActivity and MyFundCurrActivity.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DecimalFormat;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void showsTheBalanceAndOpensRechargeAndTheLedger() throws Exception {
        assertTrue(Start.login("13900000003", "123456"));
        Wallet wallet = (Wallet) Start.call(l -> NetworkController.getWallet(RuntimeEnvironment.getApplication(), "3", l));
        MyWalletActivity activity = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        Start.settle();
        // The expected text is the server balance parsed as a float and formatted with two
        // decimals, so "25.5" becomes "25.50".
        assertEquals(new DecimalFormat("0.00").format(Float.parseFloat(wallet.getBalance())),
                ((TextView) activity.findViewById(R.id.act_my_wallet_balance_text)).getText().toString());

        // Each getNextStartedActivity call consumes its Intent, so the second check sees only the
        // bill click.
        activity.findViewById(R.id.act_my_wallet_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.act_my_wallet_bill).performClick();
        assertEquals(MyFundCurrActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
