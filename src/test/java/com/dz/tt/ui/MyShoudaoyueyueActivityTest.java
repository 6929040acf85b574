package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.Piles;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Yuyue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyShoudaoyueyueActivityTest {

	@Test
	public void aBookingOfMyPileIsListedAndOpensItsDetail() throws Exception {
		Start.login("13800000002", "123456");
		Yuyue booking = Piles.bookFromOwner();
		try {
			MyShoudaoyueyueActivity screen = Robolectric.buildActivity(MyShoudaoyueyueActivity.class).setup().get();
			Start.settle();
			ListView list = (ListView) screen.findViewById(R.id.pet_list_listview);
			list.layout(0, 0, 480, 800);
			View row = list.getChildAt(1); // after the pull-to-refresh header
			assertEquals("静安寺家庭桩", ((TextView) row.findViewById(R.id.pet_list_item_name_txt)).getText().toString());
			assertEquals("待处理", ((TextView) row.findViewById(R.id.zhuangtaitxt)).getText().toString());

			list.performItemClick(row, 1, 1);
			Intent detail = shadowOf(screen).getNextStartedActivity();
			assertEquals(YuyuexiangqingActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(booking.getId(), detail.getStringExtra("yuyueid"));
			assertEquals(3, detail.getIntExtra("dianzhuangid", 0));
		} finally {
			Piles.cancelBookings(1);
		}
	}
}
