/*
 * Checks the store detail screen with Robolectric. Before each test, the store list is fetched
 * through NetworkController, and the detail activity is opened with the first store as its
 * INTENT_STORE extra. One test checks the name, phone and fax labels, then checks that confirming
 * the call and message dialogs starts dial and SMS intents for the store's phone. The other checks
 * that the address row opens ShanghuPositionActivity with the store's coordinates, and that the
 * first row of the position button's choice list starts NaviActivity.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.Shanghu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreDetailActivityTest {

    private StoreDetailActivity detail;

    @Before
    public void open() throws Exception {
        // Start.call runs the callback-style request with listener l and returns what the listener
        // received, here an untyped list. The tests below assume the first entry is the Xuhui
        // store whose name, phone and coordinates they assert.
        List<?> stores = (List<?>) Start.call(l -> NetworkController.getShangjiaList(RuntimeEnvironment.getApplication(), l, 1, "1", "31.2304", "121.4737"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra(StoreDetailActivity.INTENT_STORE, (Shanghu) stores.get(0));
        detail = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
    }

    /**
     * Clicks the button, then presses the positive button of the newest alert dialog. It idles the
     * main looper so that work posted by the click runs, and returns the next started intent, or
     * null if none was started. Each call takes one intent off the queue, so the two calls in the
     * test see the dial intent and then the SMS intent in that order.
     */
    private Intent confirm(int button) {
        detail.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void showsTheStoreAndCallsOrMessagesItAfterConfirming() {
        assertEquals("比亚迪上海徐汇4S店", ((TextView) detail.findViewById(R.id.store_detail_name_txt)).getText().toString());
        assertEquals("电话：02164000001", ((TextView) detail.findViewById(R.id.shangjiadianhua)).getText().toString());
        assertEquals("传真：02164000002", ((TextView) detail.findViewById(R.id.shangjiachuanzhen)).getText().toString());
        Intent dial = confirm(R.id.store_detail_call_btn);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI carries the bare number, without the "电话：" prefix shown in the label.
        assertEquals("tel:02164000001", dial.getDataString());
        Intent sms = confirm(R.id.store_detail_send_message_btn);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto://02164000001", sms.getDataString());
    }

    @Test
    public void showsItsPositionAndNavigatesThere() throws Exception {
        detail.findViewById(R.id.address_layout).performClick();
        Intent position = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShanghuPositionActivity.class.getName(), position.getComponent().getClassName());
        // A delta of 1e-6 allows for double rounding. The default of 0 makes a missing extra fail
        // the check.
        assertEquals(31.189, position.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(121.438, position.getDoubleExtra("lng", 0), 1e-6);
        assertTrue(position.getBooleanExtra("isShowPos", false));

        // The position button opens a choice list dialog. Tapping row 0 and settling lets the
        // resulting start of NaviActivity happen before it is read.
        detail.findViewById(R.id.store_detail_position_btn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview)).performItemClick(null, 0, 0);
        Start.settle();
        assertEquals(NaviActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
