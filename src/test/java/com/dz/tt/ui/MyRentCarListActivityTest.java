/*
 * Checks the car rental order list: a cancelled and a live order for car 3 both appear with their
 * states, and the cancelled one opens a detail screen without a cancel button. bookCar3 places
 * each order through NetworkController, and the test cancels the live order at the end itself.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRentCarListActivityTest {

    /**
     * Context passed to each NetworkController call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Books car 3 for user 2 and returns the message field, which this test uses as the order id.
     */
    private String bookCar3() throws InterruptedException {
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour, so pickup is one hour ahead and return two hours ahead.
        BaseResponse r = (BaseResponse) Start.call(l -> NetworkController.getBespeakRentCar(app, "2", "3", "5", "13800000002",
                now + 3600000L, now + 7200000L, 1, l));
        // Any code other than 200 fails here with the server message shown.
        assertEquals(r.getMsg(), 200, r.getCode());
        return r.getMsg();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myOrdersShowTheirStatusAndOpenTheirDetail() throws Exception {
        assertTrue(Start.login("13800000002", "123456"));
        String cancelled = bookCar3();
        // The first order is cancelled at once, so the list holds one cancelled and one pending
        // order.
        Start.call(l -> NetworkController.getCancleBespeakRentCar(app, cancelled, l));
        String booked = bookCar3();

        MyRentCarListActivity list = Robolectric.buildActivity(MyRentCarListActivity.class).setup().get();
        Start.settle();
        ListView listView = (ListView) list.findViewById(R.id.act_myrent_car_listview);
        ListAdapter rows = listView.getAdapter();
        // getView builds the row at position 1 directly, so no layout pass is needed.
        View newest = rows.getView(1, null, listView);
        assertEquals("荣威 e50", text(newest, R.id.act_rent_car_list_item_carname));
        assertEquals("虹桥枢纽充电站", text(newest, R.id.act_rent_car_list_item_rent_station_name));
        assertEquals("未取车", text(newest, R.id.act_rent_car_list_item_state));
        assertEquals("已取消", text(rows.getView(2, null, listView), R.id.act_rent_car_list_item_state));

        // Position 2 is the older order, the cancelled one.
        listView.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(cancelled, next.getStringExtra(MyRentCarDetailActivity.ORDER_ID_KEY));
        MyRentCarDetailActivity detail = Robolectric.buildActivity(MyRentCarDetailActivity.class, next).setup().get();
        Start.settle();
        assertEquals("已取消", text(detail.getWindow().getDecorView(), R.id.act_rent_car_detail_car_status));
        assertEquals("虹桥枢纽充电站", text(detail.getWindow().getDecorView(), R.id.act_rent_car_detail_site_name));
        // A cancelled order offers no cancel action.
        assertEquals(View.GONE, detail.findViewById(R.id.act_rent_car_detail_cancle_bespeak).getVisibility());
        // Cancels the live order so the car is not left booked for later runs.
        Start.call(l -> NetworkController.getCancleBespeakRentCar(app, booked, l));
    }
}
