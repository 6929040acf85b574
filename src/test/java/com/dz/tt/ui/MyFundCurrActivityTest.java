/*
 * Checks the fund ledger screen and its detail screen. The first test compares the loaded row
 * count with a first page fetched directly, pages to the end with onLoadMore, then opens the last
 * row and expects the account's first recharge. The second test builds a FundCurrrent by hand and
 * checks how the detail screen signs and formats a refund's income.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.FundCurrrent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFundCurrActivityTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theLedgerLoadsPageByPageAndTheOldestEntryIsTheFirstRecharge() throws Exception {
        assertTrue(Start.login("13900000003", "123456"));
        // The first page is fetched directly to learn how many rows the screen should show before
        // any paging.
        List<?> page1 = (List<?>) Start.call(l -> NetworkController.getUserFundCurrent(RuntimeEnvironment.getApplication(), "3", 1, l));
        MyFundCurrActivity ledger = Robolectric.buildActivity(MyFundCurrActivity.class).setup().get();
        Start.settle();
        ListView list = (ListView) ledger.findViewById(R.id.act_wdyy_hard_listview);
        // Only data rows are counted: 12 adapter items with one header and one footer give 10.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        assertEquals(page1.size(), rows);
        // before starts at -1 so the loop runs at least once, and it stops when a load leaves the
        // count unchanged.
        for (int before = -1; before != rows; ) {  // pull up until a page adds nothing
            before = rows;
            ledger.onLoadMore();
            Start.settle();
            rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        }

        // Clicks the last counted row, expected to be the oldest entry.
        list.performItemClick(null, rows, 0);
        Intent next = shadowOf(ledger).getNextStartedActivity();
        MyFundCurrDetailActivity detail = Robolectric.buildActivity(MyFundCurrDetailActivity.class, next).setup().get();
        assertEquals("电桩充值收入", text(detail, R.id.act_my_fund_curr_title));
        assertEquals("+400.00元", text(detail, R.id.act_my_fund_curr_sum));
        assertEquals("400.00元", text(detail, R.id.act_my_fund_curr_trade_balance));
        assertEquals("2016052821001004550200000003", text(detail, R.id.act_my_fund_curr_trade_num));
    }

    @Test
    public void aRefundShowsItsIncomeWithAPlus() {
        // Built without a server, so only the detail screen's formatting is under test.
        FundCurrrent refund = new FundCurrrent();
        refund.setDeal_action(104);
        refund.setDeal_income("12.5");
        refund.setDeal_outcome("0.00");
        refund.setTrade_balance("100");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFundCurrDetailActivity.class).putExtra("FundCurrrent", refund);
        MyFundCurrDetailActivity detail = Robolectric.buildActivity(MyFundCurrDetailActivity.class, intent).setup().get();
        // Income 12.5 is shown with two decimals and a plus sign.
        assertEquals("+12.50元", text(detail, R.id.act_my_fund_curr_sum));
    }
}
