/*
 * Checks the store list screen for two categories, passed as the "intent_category" extra. open
 * builds the activity and waits on Start.settle so the list has loaded, and text reads a
 * TextView's string under a view. Category "1" is checked for its title, for the order of two
 * stores, for a row tap that opens the detail screen with a Shanghu, and for a map button that
 * passes both stores. Category "3" is checked for a hidden map button, rows that show the phone,
 * and a row tap that offers a call leading to a dial intent.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Shanghu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    /**
     * Settling after setup() lets the list request finish, so adapter rows exist when the tests
     * read them.
     */
    private StoreListActivity open(String category) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreListActivity.class).putExtra("intent_category", category);
        StoreListActivity list = Robolectric.buildActivity(StoreListActivity.class, intent).setup().get();
        Start.settle();
        return list;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void salesStoresListNearestFirstAndOpenTheirDetailOrTheMap() throws Exception {
        StoreListActivity list = open("1");
        assertEquals("销售", text(list.getWindow().getDecorView(), R.id.titletxt));
        ListView listView = (ListView) list.findViewById(R.id.store_list_pull_refresh_list);
        // Adapter position 1, not 0, holds the first store. The item click below uses position 1
        // for that same row, and position 2 is the second store.
        View first = listView.getAdapter().getView(1, null, listView);
        assertEquals("比亚迪上海徐汇4S店", text(first, R.id.store_item_name_txt));
        assertEquals("上海市徐汇区漕溪北路500号", text(first, R.id.store_item_desc_txt));
        assertEquals("北汽新能源北京国贸店", text(listView.getAdapter().getView(2, null, listView), R.id.store_item_name_txt));

        listView.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("比亚迪上海徐汇4S店", ((Shanghu) detail.getSerializableExtra(StoreDetailActivity.INTENT_STORE)).getTitle());

        list.findViewById(R.id.top_bar_map_btn).performClick();
        Intent map = shadowOf(list).getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the whole loaded list under "intent_data", so its size equals the
        // two stores seen above.
        assertEquals(2, ((List<?>) map.getSerializableExtra("intent_data")).size());
    }

    @Test
    public void rescueStoresShowTheirPhoneAndATapOffersACall() throws Exception {
        StoreListActivity list = open("3");
        // Only the sales category shows the map button. Here it is GONE, not merely invisible.
        assertEquals(View.GONE, list.findViewById(R.id.top_bar_map_btn).getVisibility());
        ListView listView = (ListView) list.findViewById(R.id.store_list_pull_refresh_list);
        // For this category the description line shows the phone number instead of the address.
        assertEquals("4000000001", text(listView.getAdapter().getView(1, null, listView), R.id.store_item_desc_txt));

        listView.performItemClick(null, 1, 0);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
        // Row 0 of the choice dialog is the call entry, labelled with the store name. Clicking it
        // starts the dial intent read next.
        assertEquals("打电话给:申城道路救援（移动充电）", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000001", dial.getDataString());
    }
}
