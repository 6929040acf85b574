package com.dz.tt.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.MyFocusPeople;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.utils.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the feed and people tests share: posts and follows made through the app's calls, list rows, the comment
 * screen, choice dialogs; and each test ends logged out.
 */
public abstract class Feeds {

	/**
	 * Also called directly at the start of tests that need to begin logged out.
	 */
	@After
	public void logOut() {
		LoginUtil.outAndClearLoginData(app(), false);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Publishes a text post as this user and returns it as the server now has it. */
	@SuppressWarnings("unchecked")
	static Zhuangyou post(String userId, String text) throws InterruptedException {
		// A text-only post: no images and empty strings for the remaining fields.
		Start.call(l -> NetworkController.publishFeed(app(), userId, text, new ArrayList<String>(), "", "", "", l));
		return ((List<Zhuangyou>) Start.call(l -> NetworkController.getUserFeeds(app(), l, userId, userId, 1, 1))).get(0);
	}

	static Zhuangyou info(int id) throws InterruptedException {
		return (Zhuangyou) Start.call(l -> NetworkController.getZhuangyouquanInfo(app(), l, id));
	}

	static void comment(int postId, String userId, String text) throws InterruptedException {
		Start.call(l -> NetworkController.ZhuangyouquanAddPinglun(app(), l, postId, userId, "0", text));
	}

	/** Item count of a list, headers and footers left out. */
	static int count(ListView list) {
		// The cast holds only while the list has a header or footer. Without one the adapter is
		// not wrapped and this throws ClassCastException.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The view the list shows for item i (headers skipped), with the listeners its adapter binds. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row, so nothing recycled leaks in.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		// Position and id are both passed as the adapter position, headers included.
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
	}

	static void longPress(ListView list, int i) {
		int p = list.getHeaderViewsCount() + i;
		// The long-click listener is called directly. A list without one throws
		// NullPointerException here.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
	}

	/** Asks a list for its next page, as its footer does. */
	static void more(ListView list) {
		// The last adapter position is the footer. Its click stands for the user asking for more.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** The choices of the latest choice dialog. */
	static List<String> choices() {
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
		List<String> all = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			all.add((String) l.getAdapter().getItem(i));
		}
		return all;
	}

	static void choose(int i) {
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
		// The view is null, so the dialog's item listener must work from the position alone.
		l.performItemClick(null, i, i);
	}

	/** Types a comment into the comment screen the caller started and hands its result back to the caller. */
	static void typeComment(Activity caller, String text) {
		Intent in = shadowOf(caller).getNextStartedActivity();
		CommentInputActivity c = Robolectric.buildActivity(CommentInputActivity.class, in).setup().get();
		((EditText) c.findViewById(R.id.act_comment_input_edittext)).setText(text);
		c.findViewById(R.id.act_comment_input_push).performClick();
		// The result goes back under the very intent the caller started, so it arrives with the
		// caller's request code.
		shadowOf(caller).receiveResult(in, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	static String started(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started. The intent is consumed, so a second call sees the next
		// one.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Makes "who" follow (true) or stop following "whom". */
	static void follow(String who, int whom, boolean on) throws InterruptedException {
		// Sends 1 to follow and 2 to stop.
		Start.call(l -> NetworkController.getFocus(app(), who, whom, on ? 1 : 2, l));
	}

	@SuppressWarnings("unchecked")
	static boolean follows(String who, String whom) throws InterruptedException {
		List<MyFocusPeople> all = (List<MyFocusPeople>) Start.call(l -> NetworkController.getMyFocusPeopleList(app(), who,
				"31.2304", "121.4737", 1, 1, l));
		return all.stream().anyMatch(p -> p.getAtt_auid().equals(whom));
	}

	/** The index of the row whose name view shows this name, or -1. */
	static int find(ListView list, int nameId, String name) {
		// Returns -1 when no row has the name, including for an empty list.
		for (int i = 0; i < count(list); i++) {
			if (text(row(list, i), nameId).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	static final String TWO = "电桩达人", THREE = "北京桩友";
}
