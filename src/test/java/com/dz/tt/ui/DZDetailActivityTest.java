/*
 * Exercises the station detail screen end to end over the network layer. Each test first sets the
 * login state with as(), then opens a station by id with open(). It drives the UI through
 * text-based helpers and checks toasts, dialogs, list rows and the intents of the screens it
 * starts. open() builds the activity from the same station object the map list request returns,
 * then waits for the operator text. Replies arrive asynchronously, so until() pumps the main
 * looper, and most helpers wait through it before asserting.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DZEv;
import com.dz.tt.model.Dianzhuang;
import com.dz.tt.model.DianzhuangBase;
import com.dz.tt.model.Image;
import com.dz.tt.model.RentalCarInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.ui.dialog.ChoiceListDialog;
import com.dz.tt.ui.dialog.DZAdviceDialog;
import com.dz.tt.ui.dialog.HintDialog;
import com.dz.tt.ui.dialog.ReportOtherDialog;
import com.dz.tt.utils.LoginStateUtil;
import com.dz.tt.utils.LoginUtil;
import com.dz.tt.utils.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The station detail screen against the server stand-in, each station reached as the main screen's map list gives it. */
@RunWith(RobolectricTestRunner.class)
public class DZDetailActivityTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The station as the main screen's map has it (chargelistscope). */
	@SuppressWarnings("unchecked")
	static DianzhuangBase station(int id) throws InterruptedException {
		// Requests the list for fixed coordinates and filter strings and searches it by
		// charge_station_id; the id is compared as text, so 2 matches "2".
		for (DianzhuangBase b : (List<DianzhuangBase>) Start.call(l -> NetworkController.getDianzhuangList(app(), l,
				"31.2304", "121.4737", "1_0", "1_2_3_4", "1_2_3", "1_2_3", 3))) {
			if (b.getCharge_station_id().equals("" + id)) {
				return b;
			}
		}
		// Fails the test instead of returning null when the list lacks the id.
		throw new AssertionError("no station " + id);
	}

	/** Runs the main looper until the check holds (the app's requests have come back), at most 15 s. */
	static void until(BooleanSupplier check) throws InterruptedException {
		// 750 rounds of 20 ms make up that limit. A timeout returns without failing, so callers
		// assert afterwards.
		for (int i = 0; i < 750 && !check.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The toast the action leads to. */
	static String toast(Action action) throws Exception {
		// Cleared first so that a toast left by an earlier step is not taken for this action's; if
		// no toast ever shows, null is returned after the wait.
		ShadowToast.reset();
		action.run();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Lets a step that throws checked exceptions be passed as a lambda, which Runnable does not
	 * allow.
	 */
	interface Action {
		void run() throws Exception;
	}

	static DZDetailActivity open(int id) throws InterruptedException {
		// The station goes in under DIANZHUANG_BASE_KEY exactly as the map list request built it.
		Intent intent = new Intent(app(), DZDetailActivity.class).putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, station(id));
		DZDetailActivity a = Robolectric.buildActivity(DZDetailActivity.class, intent).setup().get();
		// every page made at once, so that a test can wait for the station's own info
		((ViewPager) a.findViewById(R.id.act_dianzhuang_xiangqing_viewPager)).setOffscreenPageLimit(3);
		// Runs pending main-thread work so the pages added by the raised limit are built before
		// the operator view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		TextView operator = (TextView) a.findViewById(R.id.view_dz_detail_pics_operator);
		// The operator text appearing marks the station's own detail as loaded; on timeout the
		// activity is returned anyway.
		until(() -> operator.length() > 0);
		return a;
	}

	static void as(String phone) throws InterruptedException {
		// Clears any earlier login so no test inherits one; with a null phone this is all that
		// happens.
		LoginUtil.outAndClearLoginData(app(), false);
		// A false result from Start.login does not fail at once. The login state is polled until
		// it is set and then asserted, with the latest toast in the failure message.
		if (phone != null && !Start.login(phone, "123456")) {
			until(() -> LoginStateUtil.getInstance().isLogined(app()));
			assertTrue("login: " + ShadowToast.getTextOfLatestToast(), LoginStateUtil.getInstance().isLogined(app()));
		}
	}

	static void click(Activity a, String text) throws InterruptedException {
		until(() -> find(a.getWindow().getDecorView(), text) != null); // shown once the screen's requests are back
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// A text view inside a row or button is often not clickable itself, so the click climbs to
		// the nearest clickable ancestor; with none, the topmost view reached is clicked.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		// Idles so the click's handlers have run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible view showing this text. */
	static View find(View v, String text) {
		// A hidden view prunes its whole subtree, and the first exact match in depth-first order
		// wins, so a label that also appears in a row or button elsewhere resolves to the earliest
		// one.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Flattens the text of every visible TextView depth first, each followed by '|', so a screen
	 * reads like "name|address|kind|". Tests match runs of neighbouring fields with contains.
	 * Buttons and edit fields are TextViews too, so their text appears as well.
	 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		// Children of a hidden group are skipped as well, so pages that are not shown add nothing.
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	/** The row views of the list (on any page) whose items are of this type. */
	static List<View> rows(Activity a, Class<?> item) {
		List<View> rows = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), item, rows);
		return rows;
	}

	/**
	 * Each matching adapter item is turned into a fresh view through getView with no view to
	 * reuse, so items scrolled out of sight are included. Unlike find and texts, it does not check
	 * visibility.
	 */
	private static void collect(View v, Class<?> item, List<View> rows) {
		if (v instanceof ListView) {
			ListAdapter ad = ((ListView) v).getAdapter();
			for (int i = 0; ad != null && i < ad.getCount(); i++) {
				if (item.isInstance(ad.getItem(i))) {
					rows.add(ad.getView(i, null, (ListView) v));
				}
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), item, rows);
		}
	}

	static View row(Activity a, Class<?> item, String text) throws InterruptedException {
		View[] found = new View[1];
		// Rows are collected anew on every poll because the adapter fills as replies arrive.
		// Within one pass the last row containing the text wins. The one-element array carries the
		// result out of the lambda.
		until(() -> {
			for (View r : rows(a, item)) {
				if (texts(r).contains(text)) {
					found[0] = r;
				}
			}
			return found[0] != null;
		});
		assertNotNull("no row with " + text, found[0]);
		return found[0];
	}

	static Intent next(Activity a, Class<?> screen) throws InterruptedException {
		// peek waits without taking the intent; get then takes it, so each call consumes the next
		// started screen in order.
		until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The dialog of this type once it shows. */
	@SuppressWarnings("unchecked")
	static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
		// Requiring isShowing as well as the type keeps a dismissed dialog of the same type from
		// counting.
		until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return (T) ShadowDialog.getLatestDialog();
	}

	static void pick(int index) throws InterruptedException {
		ListView list = (ListView) dialog(ChoiceListDialog.class).findViewById(R.id.dialog_choice_list_listview);
		// Clicks by position with a null view, passing the index as both position and id.
		list.performItemClick(null, index, index);
	}

	@Test
	public void showsTheStationWithItsTabs() throws Exception {
		as(null);
		DZDetailActivity a = open(2);
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("徐家汇特斯拉充电点|上海市徐汇区虹桥路1号港汇广场B2|充电点|"));
		assertTrue(shown, shown.contains("|电桩|租车|图片与信息|评论|"));
		// A networked station has four pages, matching the tab labels checked above: piles, car
		// rental, pictures and info, and comments.
		assertEquals(4, ((ViewPager) a.findViewById(R.id.act_dianzhuang_xiangqing_viewPager)).getAdapter().getCount());
		// not networked: only pictures and comments
		shown = texts(open(4).getWindow().getDecorView());
		assertTrue(shown, shown.contains("|建设中|") && shown.contains("|图片与信息|评论|") && !shown.contains("|租车|"));
	}

	@Test
	public void favouritesNeedLoginAndToggle() throws Exception {
		as(null);
		DZDetailActivity a = open(3);
		click(a, "收藏");
		// Logged out, the favourite button sends the user to login instead of acting.
		next(a, LoginUsernameActivity.class);
		as("13800000001");
		DZDetailActivity a2 = open(3);
		// The screen is opened anew after login; its label turns from 收藏 to 已收藏 after adding and
		// back after removing, which the last assertion checks.
		assertEquals("收藏成功", toast(() -> click(a2, "收藏")));
		assertEquals("取消收藏成功", toast(() -> click(a2, "已收藏")));
		assertNotNull(find(a2.getWindow().getDecorView(), "收藏"));
	}

	@Test
	public void reportsAnErrorOfAServerTypeOrInOwnWords() throws Exception {
		as("13800000001");
		DZDetailActivity a = open(1);
		click(a, "报错");
		String shown = texts(dialog(ChoiceListDialog.class).getWindow().getDecorView());
		// Four error types come first, and 其他 (other) is index 4, which the second report picks to
		// reach the free-text dialog.
		assertTrue(shown, shown.startsWith("位置不准确|电桩无法使用|收费信息有误|开放时间有误|其他|"));
		assertEquals("提交报错成功，感谢您的反馈", toast(() -> pick(0)));
		click(a, "报错");
		pick(4);
		ReportOtherDialog other = dialog(ReportOtherDialog.class);
		EditText text = (EditText) other.findViewById(R.id.dialog_report_other_edittext);
		text.setText("   ");
		other.findViewById(R.id.dialog_report_other_push).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		text.setText(new String(new char[200]).replace('\0', '错'));
		// 200 characters are set but 150 are kept, so the field caps input at 150.
		assertEquals(150, text.length());
		text.setText("二号桩的枪头坏了");
		assertEquals("提交报错成功，感谢您的反馈", toast(() -> other.findViewById(R.id.dialog_report_other_push).performClick()));
		assertTrue(!other.isShowing());
	}

	@Test
	public void reportsAnErrorWhileTheStationsDetailIsNotLoaded() throws Exception {
		as("13800000001");
		DianzhuangBase gone = station(1);
		gone.setCharge_station_id("999"); // no longer on the server: the detail request fails
		DZDetailActivity a = Robolectric.buildActivity(DZDetailActivity.class,
				new Intent(app(), DZDetailActivity.class).putExtra(DZDetailActivity.DIANZHUANG_BASE_KEY, gone)).setup().get();
		click(a, "报错");
		// Any toast passes; only a response to the pick is required while the detail request has
		// failed.
		assertNotNull(toast(() -> pick(0)));
	}

	@Test
	public void showsPileStatesAndBooksAFreeOrUnstablePile() throws Exception {
		as(null);
		DZDetailActivity a = open(2);
		View free = row(a, DZEv.class, "空闲中");
		free.findViewById(R.id.view_item_zwxq_yuyue).performClick();
		Intent book = next(a, BespeakHardActivity.class);
		assertEquals(2, book.getIntExtra("dianzhuangid", 0));
		// Station 2's pile numbers start with 0210002000. The booking gets the station id as an
		// int and the whole Dianzhuang object.
		assertTrue(book.getStringExtra("dianzhuanghao").startsWith("0210002000"));
		assertEquals("徐家汇特斯拉充电点", ((Dianzhuang) book.getSerializableExtra("dianzhuang")).getName());
		// an unstable pile asks first
		row(a, DZEv.class, "不稳定").findViewById(R.id.view_item_zwxq_yuyue).performClick();
		// Read right after the click without waiting, so the hint dialog must already be showing;
		// the null check proves no booking screen has started before confirming.
		HintDialog ask = (HintDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("异常状态预约可以能会预约失败"));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		ask.findViewById(R.id.dialog_hint_enter).performClick();
		assertEquals("02100020002", next(a, BespeakHardActivity.class).getStringExtra("dianzhuanghao"));
	}

	/** Charges on one free pile and books another as user 2, through the server; returns their numbers. */
	static String[] occupy(String card) throws InterruptedException {
		List<String> free = new ArrayList<String>();
		for (Object o : (List<?>) Start.call(l -> NetworkController.getDZNumList(app(), 5, l))) {
			DZEv p = (DZEv) o;
			// A pile is free when it is neither booked nor charging and is_off is not "1"; station
			// 5 needs at least two such piles for free.get(1).
			if ("0".equals(p.getBespeak()) && "0".equals(p.getCharge()) && !"1".equals(p.getIs_off())) {
				free.add(p.getEvc_number());
			}
		}
		String[] piles = { free.get(0), free.get(1) };
		// User "2" starts charging on the first pile, then books the second through a prepare call
		// followed by the booking call.
		Start.call(l -> NetworkController.getChargeOpen(app(), "2", piles[0], card, l));
		Start.call(l -> NetworkController.getBespeakPrepare(app(), "2", piles[1], card, "30", l));
		Start.call(l -> NetworkController.getBespeak(app(), "2", piles[1], "", card, "", l));
		return piles;
	}

	@Test
	public void myBookingAndChargingAndAnotherUsersPage() throws Exception {
		as("13800000002");
		// The pay card is read from stored preferences, empty when absent, and is used for both
		// occupying and releasing the piles.
		String card = PreferencesManager.getInstance(app()).getString("dianzhuang_userpaycard", "");
		String[] piles = occupy(card);
		// The finally block releases both piles even when an assertion fails, so later tests find
		// station 5's piles free.
		try {
			DZDetailActivity a = open(5);
			row(a, DZEv.class, "我正在充电").findViewById(R.id.view_item_zwxq_yuyue).performClick();
			next(a, MyChargeListActivity.class);
			row(a, DZEv.class, "被我预约").findViewById(R.id.view_item_zwxq_yuyue).performClick();
			next(a, MyBespeakListActivity.class);
			// Seen as user 1, the same piles belong to someone else, showing that user's profile
			// text, icon and chat contact.
			as("13800000001");
			a = open(5);
			View other = row(a, DZEv.class, "正在充电");
			assertTrue(texts(other).contains("探索了好多桩"));
			other.findViewById(R.id.view_item_zwxq_icon).performClick();
			assertEquals("2", next(a, UserDetailActivity.class).getStringExtra("userid"));
			other.findViewById(R.id.view_item_zwxq_contact).performClick();
			// The profile screen gets the plain id "2", while the chat gets "dz2".
			assertEquals("dz2", next(a, ChatActivity.class).getStringExtra("userId"));
		} finally {
			// Results of the close calls are ignored; Start.settle() is called before the test
			// ends.
			ITaskFinishListener none = r -> { };
			NetworkController.getChargeClose(app(), "2", piles[0], card, none);
			NetworkController.getBespeakClose(app(), piles[1], card, none);
			Start.settle();
		}
	}

	@Test
	public void rentsACarFromTheStationsList() throws Exception {
		as(null);
		DZDetailActivity a = open(2);
		click(a, "租车");
		// The row is found by its 预约 (book) label and must also show 续航 (range).
		View car = row(a, RentalCarInfo.class, "预约");
		assertTrue(texts(car), texts(car).contains("续航"));
		car.findViewById(R.id.view_item_lease_car_bespeak).performClick();
		Intent rent = next(a, RentCarBookActivity.class);
		// Both the car and the station base reach the rental booking, tied to station 2.
		assertEquals("2", ((RentalCarInfo) rent.getSerializableExtra("RentalCarInfoKey")).getStationid());
		assertEquals("2", ((DianzhuangBase) rent.getSerializableExtra("site")).getCharge_station_id());
	}

	@Test
	public void addsPhotosPickedUploadedAndThanks() throws Exception {
		as(null);
		DZDetailActivity a = open(3);
		click(a, "图片与信息");
		// Logged out, the empty-gallery upload link leads to login.
		click(a, "还没有图片，上传第一张");
		next(a, LoginUsernameActivity.class);
		as("13800000001");
		DZDetailActivity a2 = open(3);
		click(a2, "图片与信息");
		click(a2, "还没有图片，上传第一张");
		Intent pick = next(a2, MultiImageSelectorActivity.class);
		// The picker is asked for up to 9 images, with mode 1.
		assertEquals(9, pick.getIntExtra("max_select_count", 0));
		assertEquals(1, pick.getIntExtra("select_count_mode", 0));
		File photo = File.createTempFile("station", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 64x48 JPEG is written so the upload has readable image bytes.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Intent picked = new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(photo.getPath())));
		assertEquals("感谢您分享的图片，待图片审核通过之后便会显示在该站上！",
				toast(() -> shadowOf(a2).receiveResult(pick, Activity.RESULT_OK, picked)));
	}

	@Test
	public void praisesTheStationsFinderOnce() throws Exception {
		as("13800000001");
		DZDetailActivity a = open(8);
		String shown = texts(a.getWindow().getDecorView());
		assertTrue(shown, shown.contains("电桩达人|已探索1个桩|"));
		TextView likes = (TextView) a.findViewById(R.id.view_dz_detail_tracker_good_num);
		// The count is read before the click, so the test holds whatever earlier runs left on the
		// server; a second like is refused with a toast.
		int before = Integer.parseInt(likes.getText().toString());
		click(a, "赞");
		until(() -> likes.getText().toString().equals("" + (before + 1)));
		assertEquals("" + (before + 1), likes.getText().toString());
		assertEquals("你已经点过赞了", toast(() -> click(a, "赞")));
	}

	@Test
	public void completesTheStationsDataFromTheDetail() throws Exception {
		as("13800000001");
		DZDetailActivity a = open(4);
		click(a, "完善电桩信息，成为探桩者");
		Intent seek = next(a, SeekerActivity.class);
		// The seeker screen is prefilled with station 4's name and address.
		assertEquals("陆家嘴中心充电站（在建）", seek.getStringExtra("dz_name"));
		assertEquals("上海市浦东新区陆家嘴环路1000号", seek.getStringExtra("dz_address"));
	}

	@Test
	public void showsWhoChargedHereAndAllOfThem() throws Exception {
		as(null);
		DZDetailActivity a = open(1);
		click(a, "评论");
		ViewGroup icons = (ViewGroup) a.findViewById(R.id.view_dz_detail_pinglun_user_detil);
		until(() -> icons.getChildCount() > 0);
		String first = ((TextView) icons.getChildAt(0).findViewById(R.id.dz_detail_user_name_item)).getText().toString();
		// Any of the three known visitors is accepted in first place.
		assertTrue(first, first.equals("小张") || first.equals("电桩达人") || first.equals("北京桩友"));
		icons.getChildAt(0).performClick();
		assertNotNull(next(a, UserDetailActivity.class).getStringExtra("userid"));
		click(a, "查看全部");
		// 查看全部 (see all) passes the station id as an int.
		assertEquals(1, next(a, ComingPeopleActivity.class).getIntExtra("charge_station_id", 0));
	}

	@Test
	public void readsCommentsAndWritesAdvice() throws Exception {
		as("13800000002");
		DZDetailActivity a = open(1);
		click(a, "评论");
		View row = row(a, com.dz.tt.model.DianzhuangPinglun.class, "车位好找，快充很稳定。");
		row.findViewById(R.id.item_head_img).performClick();
		assertEquals("2", next(a, UserDetailActivity.class).getStringExtra("userid"));
		click(a, "写评论");
		DZAdviceDialog advice = dialog(DZAdviceDialog.class);
		EditText text = (EditText) advice.findViewById(R.id.dialog_feedback_edittext);
		View push = advice.findViewById(R.id.dialog_feedback_push);
		push.performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// 151 characters are typed and 150 kept, and the counter then reads 0 left.
		text.setText(new String(new char[151]).replace('\0', '好'));
		assertEquals(150, text.length());
		assertEquals("还可以输入0字", ((TextView) advice.findViewById(R.id.dialog_feedback_word_length)).getText().toString());
		// nanoTime makes the text unique, so the row search cannot match a comment from an earlier
		// run.
		String mine = "夜里也有空桩 " + System.nanoTime();
		text.setText(mine);
		push.performClick();
		// The second push, made before the reply, must produce the in-progress toast.
		push.performClick();
		assertEquals("正在提交中...", ShadowToast.getTextOfLatestToast());
		// toast() resets first, so the empty action just waits past the in-progress toast for the
		// success toast that follows the post.
		assertEquals("发表成功", toast(() -> { }));
		assertTrue(!advice.isShowing());
		row(a, com.dz.tt.model.DianzhuangPinglun.class, mine);
	}

	@Test
	public void opensFromABookingDetailWithItsStation() throws Exception {
		as("13800000001");
		YuyuexiangqingUserActivity booking = Robolectric.buildActivity(YuyuexiangqingUserActivity.class,
				new Intent().putExtra("dianzhuangid", 1).putExtra("yuyueid", "0")).setup().get();
		Start.settle();
		booking.findViewById(R.id.dianzhuangbtn).performClick();
		DZDetailActivity a = Robolectric.buildActivity(DZDetailActivity.class, next(booking, DZDetailActivity.class)).setup().get();
		assertEquals("人民广场充电站", ((TextView) a.findViewById(R.id.marker_name)).getText().toString());
	}

	@Test
	public void showsTheOperator() throws Exception {
		as(null);
		DZDetailActivity a = open(1);
		click(a, "运营商");
		Intent op = next(a, IconShowActivity.class);
		assertEquals("申城充电", op.getStringExtra("operator_name"));
		// Station 7's operator is checked inside the operator screen itself, by the name it shows.
		a = open(7);
		click(a, "运营商");
		IconShowActivity shown = Robolectric.buildActivity(IconShowActivity.class, next(a, IconShowActivity.class)).setup().get();
		assertEquals("第三方运营商", ((TextView) shown.findViewById(R.id.act_dz_ic_detail_operator_name)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void opensThePicturesFullSize() throws Exception {
		as(null);
		DZDetailActivity a = open(1);
		click(a, "图片与信息");
		assertNotNull(find(a.getWindow().getDecorView(), "2张"));
		// Clicking the grid itself, not an item, opens the viewer at position 0.
		a.findViewById(R.id.view_dz_xiangqing_pics_gridview).performClick();
		Intent viewer = next(a, ImageViewerActivity.class);
		assertEquals(0, viewer.getIntExtra("intent_position", -1));
		ArrayList<Image> urls = (ArrayList<Image>) viewer.getSerializableExtra("intent_urls");
		assertEquals(2, urls.size());
		// The second image's large URL ends with its path on the server.
		assertTrue(urls.get(1).getLargeurl().endsWith("/img/station1b.png"));
	}
}
