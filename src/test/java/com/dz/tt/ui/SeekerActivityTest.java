/*
 * Fills in SeekerActivity's station form under Robolectric, submitting after each step and reading
 * the toast that names the first missing field, so the order of the checks is pinned down. The
 * remaining tests drive the photo picker through pickAnother, which feeds back results the way
 * MultiImageSelectorActivity would, and count the picture tiles. The static helpers come from
 * DZDetailActivityTest.
 */
package com.dz.tt.ui;

import static com.dz.tt.ui.DZDetailActivityTest.as;
import static com.dz.tt.ui.DZDetailActivityTest.dialog;
import static com.dz.tt.ui.DZDetailActivityTest.next;
import static com.dz.tt.ui.DZDetailActivityTest.toast;
import static com.dz.tt.ui.DZDetailActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.ui.dialog.PricePickerSeekerDialog;
import com.dz.tt.ui.dialog.TimePickerSeekerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Completing a station's data, as DZDetailActivity opens it; each check in its order, then the pictures and the form go to the server. */
@RunWith(RobolectricTestRunner.class)
public class SeekerActivityTest {

	/**
	 * The screen under test, used by submit, tap and pickIn.
	 */
	private SeekerActivity a;

	private String submit() {
		// Cleared first so the toast read is the one from this submit, and is null if the submit
		// shows none.
		ShadowToast.reset();
		a.findViewById(R.id.act_seeker_info_submit_layout).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private void tap(int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Opens the picker by tapping its layout, then confirms the picker's preset value with its
	 * enter button.
	 */
	private void pickIn(int layout, Class<? extends android.app.Dialog> picker, int enter) throws InterruptedException {
		tap(layout);
		dialog(picker).findViewById(enter).performClick();
	}

	@Test
	public void checksTheFormInOrderThenUploadsAndSubmits() throws Exception {
		as("13900000003");
		Intent intent = new Intent().putExtra("dz_name", "陆家嘴中心充电站（在建）").putExtra("dz_address", "上海市浦东新区陆家嘴环路1000号");
		a = Robolectric.buildActivity(SeekerActivity.class, intent).setup().get();
		EditText name = (EditText) a.findViewById(R.id.act_seeker_info_site_name);
		EditText address = (EditText) a.findViewById(R.id.act_seeker_info_site_address);
		assertEquals("上海市浦东新区陆家嘴环路1000号", address.getText().toString());
		// The name from the intent is cleared, so the first check can be seen.
		name.setText("");
		assertEquals("请填写站点名称。", submit());
		name.setText("陆家嘴中心充电站");
		address.setText("");
		assertEquals("请填写站点地址。", submit());
		address.setText("上海市浦东新区陆家嘴环路1000号");
		assertEquals("请填写电桩数量。", submit());
		// Reduce, add, add, reduce ends at 1. Had reduce gone below zero at the start, the count
		// would end at 0, so the first reduce must have left it at 0.
		tap(R.id.act_seeker_info_dznum_input_reduce);
		tap(R.id.act_seeker_info_dznum_input_add);
		tap(R.id.act_seeker_info_dznum_input_add);
		tap(R.id.act_seeker_info_dznum_input_reduce);
		assertEquals("1", ((TextView) a.findViewById(R.id.act_seeker_info_dznum)).getText().toString());
		assertEquals("请填写可充接口。", submit());
		tap(R.id.act_seeker_info_charge_port_gb);
		assertEquals("请选择有无充电线。", submit());
		tap(R.id.act_seeker_info_charge_line_have);
		assertEquals("请选择是否对外开放。", submit());
		// Opening hours cannot be picked before the station is marked as open to the public.
		tap(R.id.act_seeker_info_workingday_open_time_layout);
		assertEquals("非对外开放不能输入！", ShadowToast.getTextOfLatestToast());
		tap(R.id.act_seeker_info_open_outside_yes);
		assertEquals("请填写完整开放时间。", submit());
		pickIn(R.id.act_seeker_info_workingday_open_time_layout, TimePickerSeekerDialog.class, R.id.dialog_time_picker_seeker_enter);
		pickIn(R.id.act_seeker_info_holidays_open_time_layout, TimePickerSeekerDialog.class, R.id.dialog_time_picker_seeker_enter);
		// A picked time span is shown with "~" between its two ends.
		assertTrue(((TextView) a.findViewById(R.id.act_seeker_info_holidays_open_time)).getText().toString().contains("~"));
		assertEquals("请填写完整收费方式。", submit());
		pickIn(R.id.act_seeker_info_parking_fee_layout, PricePickerSeekerDialog.class, R.id.dialog_price_picker_seeker_enter);
		pickIn(R.id.act_seeker_info_charge_fee_layout, PricePickerSeekerDialog.class, R.id.dialog_price_picker_seeker_enter);
		assertEquals("请填写充电支付方式。", submit());
		((EditText) a.findViewById(R.id.act_seeker_info_charge_pay_manner)).setText("App支付");
		assertEquals("请添加图片信息。", submit());

		ViewGroup pictures = (ViewGroup) a.findViewById(R.id.act_seeker_info_accept_details_layout);
		// With no photos yet, the only tile is the add tile.
		pictures.getChildAt(0).findViewById(R.id.point_details_picture_items_picture).performClick();
		Intent pick = next(a, MultiImageSelectorActivity.class);
		// The picker is allowed at most 9 photos.
		assertEquals(9, pick.getIntExtra("max_select_count", 0));
		File photo = File.createTempFile("pile", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// One photo tile and the add tile.
		assertEquals(2, pictures.getChildCount());
		assertEquals("提交成功，请等待审核", toast(() -> tap(R.id.act_seeker_info_submit_layout)));
		until(a::isFinishing);
		assertTrue(a.isFinishing());
	}

	/** Taps the add tile and picks one more photo; the picker hands back the paths it got as chosen before it, as it does. */
	private void pickAnother(ViewGroup pictures) throws Exception {
		// The add tile is always the last child.
		View add = pictures.getChildAt(pictures.getChildCount() - 1);
		add.findViewById(R.id.point_details_picture_items_picture).performClick();
		Intent pick = next(a, MultiImageSelectorActivity.class);
		ArrayList<String> picked = new ArrayList<String>();
		// default_list is present only when photos are already held, so the first pick sends back
		// just the new path.
		if (pick.hasExtra("default_list")) {
			picked.addAll(pick.getStringArrayListExtra("default_list"));
		}
		picked.add(photo());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
	}

	private static String photo() throws Exception {
		File photo = File.createTempFile("pile", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo.getPath();
	}

	@Test
	public void pickingAgainAddsOnlyTheNewPhoto() throws Exception {
		as("13900000003");
		a = Robolectric.buildActivity(SeekerActivity.class, new Intent().putExtra("dz_name", "陆家嘴中心充电站").putExtra("dz_address", "上海市浦东新区陆家嘴环路1000号")).setup().get();
		ViewGroup pictures = (ViewGroup) a.findViewById(R.id.act_seeker_info_accept_details_layout);
		pickAnother(pictures);
		pickAnother(pictures);
		// Two photos plus the add tile.
		assertEquals(3, pictures.getChildCount());
	}

	@Test
	public void aPickArrivingWithNinePhotosHeldStartsThePhotosAfresh() throws Exception {
		as("13900000003");
		a = Robolectric.buildActivity(SeekerActivity.class, new Intent().putExtra("dz_name", "陆家嘴中心充电站").putExtra("dz_address", "上海市浦东新区陆家嘴环路1000号")).setup().get();
		ViewGroup pictures = (ViewGroup) a.findViewById(R.id.act_seeker_info_accept_details_layout);
		// Eight photos plus the add tile, leaving nine children.
		for (int i = 0; i < 8; i++) {
			pickAnother(pictures);
		}
		View add = pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.point_details_picture_items_picture);
		add.performClick();
		Intent first = next(a, MultiImageSelectorActivity.class);
		// Both picker intents are now pending and are answered below in the order they were
		// started.
		add.performClick(); // tapped twice before the picker shows
		Intent second = next(a, MultiImageSelectorActivity.class);
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo());
		shadowOf(a).receiveResult(first, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(picked)));
		// The first answer adds one photo, making nine photos and the add tile.
		assertEquals(10, pictures.getChildCount());
		// The second answer carries only one path while nine photos are held, so the photos start
		// over from that path.
		shadowOf(a).receiveResult(second, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		assertEquals(2, pictures.getChildCount());
		// The add tile is shown again next to the single photo.
		assertEquals(View.VISIBLE, pictures.getChildAt(1).getVisibility());
	}
}
