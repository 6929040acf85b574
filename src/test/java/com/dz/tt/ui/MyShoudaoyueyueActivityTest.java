/*
 * Runs MyyueyueActivityTest.listedAndOpened from the pile owner's side: logged in as user 2, the
 * received-bookings screen must list user 1's booking and open YuyuexiangqingActivity.
 */
package com.dz.tt.ui;

import com.dz.tt.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyShoudaoyueyueActivityTest {

	@Test
	public void aBookingOfMyPileIsListedAndOpensItsDetail() throws Exception {
		Start.login("13800000002", "123456");
		MyyueyueActivityTest.listedAndOpened(MyShoudaoyueyueActivity.class, YuyuexiangqingActivity.class);
	}
}
