/*
 * Checks that the time picker dialog's confirm button reports the chosen year, month, day, hour
 * and minute. It picks next year, December 31 and 9:05, then moves the month wheel to February and
 * confirms again. The second result must show the day reduced to February's last day for that
 * year.
 */
package com.dz.tt.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dz.tt.R;
import com.dz.tt.widget.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimePickerDialogTest {

    private String[] picked;

    @Test
    public void confirmReturnsThePickedTimeAndKeepsTheDayInTheMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerDialog dialog = new TimePickerDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.setOnTimeSelectFinishListener(new TimePickerDialog.OnTimeSelectFinishListener() {
            public void onSelect(String year, String month, String day, String hour, String minute) {
                picked = new String[] {year, month, day, hour, minute};
            }
        });
        // The test takes year wheel index 1 to be the current year plus one.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        WheelView month = (WheelView) dialog.findViewById(R.id.dialog_time_picker_month);
        ((WheelView) dialog.findViewById(R.id.dialog_time_picker_year)).setCurrentItem(1);
        month.setCurrentItem(0);
        // Starting from January, one step back lands on December, where day index 30 is the 31st.
        com.dz.tt.widget.wheel.WheelViewTest.drag(month, -1); // to December: 31 days
        ((WheelView) dialog.findViewById(R.id.dialog_time_picker_day)).setCurrentItem(30);
        ((WheelView) dialog.findViewById(R.id.dialog_time_picker_hour)).setCurrentItem(9);
        ((WheelView) dialog.findViewById(R.id.dialog_time_picker_minute)).setCurrentItem(5);
        dialog.findViewById(R.id.dialog_time_picker_enter).performClick();
        // The hour comes back unpadded as "9" while the minute is padded to "05". Wheel indexes
        // become 1-based month and day numbers.
        assertArrayEquals(new String[] {"" + year, "12", "31", "9", "05"}, picked);

        // Two steps forward from December pass January and reach February.
        com.dz.tt.widget.wheel.WheelViewTest.drag(month, 2); // to February
        dialog.findViewById(R.id.dialog_time_picker_enter).performClick();
        // GregorianCalendar gives 29 in a leap year and 28 otherwise. The day picked as 31 must
        // come back as that value, not 31.
        String lastDay = "" + new GregorianCalendar(year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        assertArrayEquals(new String[] {"" + year, "2", lastDay, "9", "05"}, picked);
    }
}
