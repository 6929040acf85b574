/*
 * Robolectric test for ModifyUserInfoActivity. Before each test, loggedInAsANewUser() registers a
 * fresh user through RegisterPhoneActivityTest.registered, logs in as that user and sets up the
 * activity. The test rejects a blank nickname, fills in the fields, picks from a choice dialog,
 * delivers a car model as an activity result and saves. It then compares what server() fetches
 * from the server, and the user info cached in the application, with what was typed. choose() and
 * server() are package-level statics so other tests can reuse them.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Variety;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ModifyUserInfoActivity modify;

	@Before
	public void loggedInAsANewUser() throws InterruptedException {
		// The same password is used to register the number and to log in with it.
		assertTrue(Start.login(RegisterPhoneActivityTest.registered("123456"), "123456"));
		modify = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
	}

	@Test
	public void nicknameSignatureGenderPortTypeAndCarModelAreSaved() throws InterruptedException {
		// A nickname of a single space is refused, so the check treats whitespace-only text as
		// empty.
		type(R.id.modify_name_txt, " ");
		modify.findViewById(R.id.top_bar_save_btn).performClick();
		assertEquals("请填写您的昵称", ShadowToast.getTextOfLatestToast());

		type(R.id.modify_name_txt, "新昵称");
		type(R.id.modify_signature_txt, "常去人民广场");
		modify.findViewById(R.id.modify_male_txt).performClick();
		modify.findViewById(R.id.modify_age_item).performClick();
		Start.settle();
		// Row 1 of the dialog that the modify_age_item click opened is expected to set the
		// port-type text.
		choose(1);
		assertEquals("特斯拉", text(R.id.modify_charge_type_txt));
		modify.findViewById(R.id.modify_kind_item).performClick();
		Intent pick = shadowOf(modify).getNextStartedActivity();
		assertEquals(SelectChexingActivity.class.getName(), pick.getComponent().getClassName());
		Variety car = new Variety();
		car.setName("宝马 i3");
		car.setCt_id("5");
		// The result is delivered as if SelectChexingActivity had returned a Variety under
		// intent_variety.
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_variety", car));
		assertEquals("宝马 i3", text(R.id.wodechexing));

		modify.findViewById(R.id.top_bar_save_btn).performClick();
		Start.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		DUserInfo saved = server();
		// Five fields are joined into one string so a single assertion compares them all. The
		// gender is stored as "male".
		assertEquals("新昵称 常去人民广场 male 特斯拉 宝马 i3", saved.getNickname() + " " + saved.getSignature() + " "
				+ saved.getGender() + " " + saved.getCharge_port_type() + " " + saved.getCar_modle());
		assertEquals("新昵称", DianzhuangApplication.getdUserInfo().getNickname());
	}

	static void choose(int item) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
		// Unlike the dialog helpers in the other tests, the click passes a real row view built by
		// the adapter, so a listener that reads the clicked view receives one.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
	}

	/** The logged-in user as the server has it now. */
	static DUserInfo server() throws InterruptedException {
		String id = DianzhuangApplication.getdUserInfo().getUser_idStr();
		// The result of the request is cast to DUserInfo; the user is looked up by the logged-in
		// id with an empty third argument.
		return (DUserInfo) Start.call(l -> NetworkController.geUserInfo(RuntimeEnvironment.getApplication(), id, "", l));
	}

	private String text(int id) {
		return ((TextView) modify.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) modify.findViewById(id)).setText(text);
	}
}
