/*
 * Tests booking a rental car. Before each test the user logs in and the car list for station "2"
 * is fetched. The booking screen then opens with the second car and a station parsed from JSON, as
 * its caller would open it. pick() sets the time picker dialog's wheels and confirms,
 * bookAndExpect presses book and checks the toast, and at and validPickup build the times. The
 * tests cover each time-check refusal, a full booking that opens an order the user then cancels,
 * and the billing link.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.utils.JsonUtils;
import com.dz.tt.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RentCarBookActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private RentCarBookActivity book;

    @Before
    @SuppressWarnings("unchecked")
    public void open() throws Exception {
        assertTrue(Start.login("13800000001", "123456"));
        // cars.get(1) needs at least two cars at station "2" on the test server.
        ArrayList<RentalCarInfo> cars = (ArrayList<RentalCarInfo>) Start.call(l -> NetworkController.getRentCarList(app, "2", 1, l));
        DianzhuangBase site = JsonUtils.fromJson("{\"charge_station_id\":\"2\",\"name\":\"徐家汇特斯拉充电点\","
                + "\"address\":\"上海市徐汇区虹桥路1号\",\"coordinate\":\"121.4365,31.1955\"}", DianzhuangBase.class);
        // as DZDetailActivity's lease list starts it
        Intent intent = new Intent(app, RentCarBookActivity.class).putExtra("RentalCarInfoKey", cars.get(1)).putExtra("site", site);
        book = Robolectric.buildActivity(RentCarBookActivity.class, intent).setup().get();
    }

    /** Picks a time in the screen's time picker (pickup or return row). */
    private void pick(int row, Calendar c) {
        book.findViewById(row).performClick();
        // The picker dialog just opened by the click is the latest dialog.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.dialog_time_picker_year, R.id.dialog_time_picker_month, R.id.dialog_time_picker_day,
                R.id.dialog_time_picker_hour, R.id.dialog_time_picker_minute};
        // Wheel indexes are built from the Calendar fields. Year counts from the current year,
        // month uses Calendar's zero-based value, day is shifted down by one and hour and minute
        // are used as they are. For example, 5 March at 14:30 this year gives {0, 2, 4, 14, 30}.
        int[] items = {c.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH) - 1, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < wheels.length; i++) {
            ((WheelView) d.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        d.findViewById(R.id.dialog_time_picker_enter).performClick();
    }

    private void bookAndExpect(String toast) {
        book.findViewById(R.id.act_rentcar_book_immediate_book).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The date moves daysAhead from today and the hour and minute are set; seconds and
     * milliseconds keep their current values.
     */
    private static Calendar at(int daysAhead, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysAhead);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    /** A pickup time within the next 24 hours and in opening hours, before 19:00. */
    private static Calendar validPickup() {
        Calendar pickup = Calendar.getInstance();
        pickup.add(Calendar.MINUTE, 10);
        int hour = pickup.get(Calendar.HOUR_OF_DAY);
        // The pickup is ten minutes from now, moved into opening hours when needed. At 18:55,
        // 19:05 becomes tomorrow 08:00; at 06:00, 06:10 becomes today 08:00; at 12:00 it stays
        // 12:10. Keeping the hour below 19 leaves room for a later return time on the same day.
        return hour >= 19 ? at(1, 8, 0) : hour < 8 ? at(0, 8, 0) : pickup;
    }

    @Test
    public void eachTimeCheckRefusesBooking() {
        TextView pickupDate = (TextView) book.findViewById(R.id.act_rentcar_book_get_car_date);
        bookAndExpect("请设置预计取车时间");
        // 20:05 falls outside the opening hours, so the picker refuses it without booking.
        pick(R.id.act_rentcar_book_get_car_time_layout, at(1, 20, 5));
        assertEquals("营业时间：08：00 - 20：00", ShadowToast.getTextOfLatestToast());
        // A refused pickup time leaves the date field empty.
        assertEquals("", pickupDate.getText().toString());

        pick(R.id.act_rentcar_book_get_car_time_layout, validPickup());
        bookAndExpect("请设置预计还车时间");
        // Both calls give the same or nearly the same time, so the return is not later than the
        // pickup and booking is refused.
        pick(R.id.act_rentcar_book_return_car_time_layout, validPickup());
        bookAndExpect("预计还车时间需大于预计取车时间");

        // A pickup two days ahead is beyond the 24-hour limit, while the return is still two hours
        // later, so only the time-limit check fails.
        pick(R.id.act_rentcar_book_get_car_time_layout, at(2, 10, 0));
        pick(R.id.act_rentcar_book_return_car_time_layout, at(2, 12, 0));
        bookAndExpect("预约时间需大于当前时间，且预约取车时间不能超过24小时");
        // After this refusal the pickup date field is empty again.
        assertEquals("", pickupDate.getText().toString());
    }

    @Test
    public void bookingOpensTheOrderWhichCanBeCancelled() throws Exception {
        Calendar pickup = validPickup();
        pick(R.id.act_rentcar_book_get_car_time_layout, pickup);
        // The return time is set to 20:00 on the pickup day. Changing the Calendar after pick() is
        // fine because pick() has already read its fields.
        pickup.set(Calendar.HOUR_OF_DAY, 20);
        pickup.set(Calendar.MINUTE, 0);
        pick(R.id.act_rentcar_book_return_car_time_layout, pickup);
        book.findViewById(R.id.act_rentcar_book_immediate_book).performClick();
        // Booking first shows a confirmation dialog, and the order is only placed once it is
        // accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_car_book_hint_enter).performClick();
        Start.settle();
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(MyRentCarDetailActivity.class.getName(), next.getComponent().getClassName());

        MyRentCarDetailActivity detail = Robolectric.buildActivity(MyRentCarDetailActivity.class, next).setup().get();
        Start.settle();
        TextView status = (TextView) detail.findViewById(R.id.act_rent_car_detail_car_status);
        View cancel = detail.findViewById(R.id.act_rent_car_detail_cancle_bespeak);
        assertEquals("未取车", status.getText().toString());
        // The order id passed under "orderIdKey" is the one the detail screen shows.
        assertEquals(next.getStringExtra("orderIdKey"), ((TextView) detail.findViewById(R.id.act_rent_car_detail_orderid)).getText().toString());
        assertEquals("北汽 EV200", ((TextView) detail.findViewById(R.id.act_rent_car_detail_car_name)).getText().toString());

        cancel.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_enter).performClick();
        Start.settle();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", status.getText().toString());
        // Once cancelled, the order can no longer be cancelled, so the button is hidden.
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void theBillingPageOpensFromThisMachine() {
        book.findViewById(R.id.act_rentcar_book_billing).performClick();
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("计费详情", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").startsWith("http://127.0.0.1:"));
    }
}
