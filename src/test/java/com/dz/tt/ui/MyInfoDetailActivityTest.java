/*
 * Checks that the info detail screen shows the nickname, gender, charge port type and car model
 * held by DianzhuangApplication for the logged-in user, and that its edit and password entries
 * start the matching screens. Gender is expected as 男 for "male" and as 女 for any other value.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.DUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyInfoDetailActivityTest {

	@Test
	public void showsTheLoggedInUserAndLeadsToEditingAndThePassword() throws InterruptedException {
		assertTrue(Start.login("13900000003", "123456"));
		DUserInfo me = DianzhuangApplication.getdUserInfo();
		MyInfoDetailActivity info = Robolectric.buildActivity(MyInfoDetailActivity.class).setup().get();
		assertEquals(me.getNickname(), text(info, R.id.act_my_info_name_txt));
		assertEquals("male".equals(me.getGender()) ? "男" : "女", text(info, R.id.act_my_info_gender_txt));
		assertEquals(me.getCharge_port_type(), text(info, R.id.act_my_info_kind_txt));
		assertEquals(me.getCar_modle(), text(info, R.id.act_my_info_charge_type));

		// Each getNextStartedActivity call consumes the Intent it returns, so the second check
		// sees only the password click.
		info.findViewById(R.id.top_bar_edit_btn).performClick();
		assertEquals(ModifyUserInfoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.findViewById(R.id.act_my_info_edit_password).performClick();
		assertEquals(EditPassWordActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(MyInfoDetailActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}
