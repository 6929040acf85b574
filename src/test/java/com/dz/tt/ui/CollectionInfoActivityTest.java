/*
 * Checks that the favourites screen lists exactly the user's favourites, newest first, and opens a
 * station's detail. The test logs in as user 13900000003 and calls CollectionInterface once on
 * each existing favourite. It then adds station "3" and then "2" before opening the screen. It
 * reads the list's data rows past any header or footer and compares their names in order.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianzhuangBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CollectionInfoActivityTest {

    @Test
    public void listsMyFavouritesNewestFirstAndOpensOne() throws InterruptedException {
        final Application app = RuntimeEnvironment.getApplication();
        assertTrue(Start.login("13900000003", "123456"));
        final String me = DianzhuangApplication.getdUserInfo().getUser_idStr();
        List<?> before = (List<?>) Start.call(l -> NetworkController.getSelectCollectionList(app, me, "31.23", "121.47", 1, l));
        // Only the two stations added below are expected afterwards, so this call on each existing
        // favourite must remove it.
        for (Object o : before) {
            final String id = ((DianzhuangBase) o).getCharge_station_id();
            Start.call(l -> NetworkController.CollectionInterface(app, me, id, l));
        }
        // Station "3" is added before "2", so "2" is the newest, and newest first puts it at the
        // top.
        Start.call(l -> NetworkController.CollectionInterface(app, me, "3", l));
        Start.call(l -> NetworkController.CollectionInterface(app, me, "2", l));

        // MapSearchActivity's "see all"
        CollectionInfoActivity a = Robolectric.buildActivity(CollectionInfoActivity.class, new Intent(app, CollectionInfoActivity.class)).setup().get();
        Start.settle();
        ListView list = (ListView) a.findViewById(R.id.act_collection_info_listview);
        List<String> names = new ArrayList<String>();
        // The range skips header and footer views, leaving only the data rows the adapter holds.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((DianzhuangBase) list.getAdapter().getItem(i)).getName());
        }
        assertEquals("[徐家汇特斯拉充电点, 静安寺家庭桩]", names.toString());

        // Position 1 counts any header rows; the assertion expects it to open the first favourite
        // in the names above.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DZDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("徐家汇特斯拉充电点", ((DianzhuangBase) detail.getSerializableExtra(DZDetailActivity.DIANZHUANG_BASE_KEY)).getName());
    }
}
