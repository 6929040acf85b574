package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Variety;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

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
		assertTrue(Start.login(RegisterPhoneActivityTest.registered("123456"), "123456"));
		modify = Robolectric.buildActivity(ModifyUserInfoActivity.class).setup().get();
	}

	@Test
	public void nicknameSignatureGenderPortTypeAndCarModelAreSaved() throws InterruptedException {
		type(R.id.modify_name_txt, " ");
		modify.findViewById(R.id.top_bar_save_btn).performClick();
		assertEquals("请填写您的昵称", ShadowToast.getTextOfLatestToast());

		type(R.id.modify_name_txt, "新昵称");
		type(R.id.modify_signature_txt, "常去人民广场");
		modify.findViewById(R.id.modify_male_txt).performClick();
		modify.findViewById(R.id.modify_age_item).performClick();
		Start.settle();
		choose(1);
		assertEquals("特斯拉", text(R.id.modify_charge_type_txt));
		modify.findViewById(R.id.modify_kind_item).performClick();
		Intent pick = shadowOf(modify).getNextStartedActivity();
		assertEquals(SelectChexingActivity.class.getName(), pick.getComponent().getClassName());
		Variety car = new Variety();
		car.setName("宝马 i3");
		car.setCt_id("5");
		shadowOf(modify).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_variety", car));
		assertEquals("宝马 i3", text(R.id.wodechexing));

		modify.findViewById(R.id.top_bar_save_btn).performClick();
		Start.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(modify.isFinishing());
		DUserInfo saved = server();
		assertEquals("新昵称 常去人民广场 male 特斯拉 宝马 i3", saved.getNickname() + " " + saved.getSignature() + " "
				+ saved.getGender() + " " + saved.getCharge_port_type() + " " + saved.getCar_modle());
		assertEquals("新昵称", DianzhuangApplication.getdUserInfo().getNickname());
	}

	@Test
	public void anAlbumPictureIsCroppedAndUploadedAsTheAvatar() throws Exception {
		String before = server().getProfile_image_url();
		modify.findViewById(R.id.modify_head_img).performClick();
		choose(1);
		Intent album = shadowOf(modify).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(0, album.getIntExtra("select_count_mode", -1));

		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		File file = File.createTempFile("album", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(modify).receiveResult(album, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Collections.singletonList(file.getPath()))));
		Intent crop = shadowOf(modify).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(file.getPath(), crop.getData().getPath());
		assertEquals(180, crop.getIntExtra("outputX", 0));

		shadowOf(modify).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888)));
		Start.settle();
		assertNotEquals(before, server().getProfile_image_url());
	}

	static void choose(int item) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
	}

	private DUserInfo server() throws InterruptedException {
		String id = DianzhuangApplication.getdUserInfo().getUser_idStr();
		return (DUserInfo) Start.call(l -> NetworkController.geUserInfo(app, id, "", l));
	}

	private String text(int id) {
		return ((TextView) modify.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((TextView) modify.findViewById(id)).setText(text);
	}
}
