/*
 * Exercises the posts feed screen against the live server. Helpers inherited from Feeds create
 * posts and comments, read post info back from the server and reach into list rows. Each test
 * first sets up server data or the login state, then opens the screen with start(), which keeps
 * the controller so later steps can pause and resume it. Start.settle follows each action that
 * sends a request. Assertions check both the rendered rows and the server's stored state.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianZhuangActive;
import com.dz.tt.model.DianZhuangNews;
import com.dz.tt.model.Pinglun;
import com.dz.tt.model.Zhuangyou;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActiveActivityTest extends Feeds {

	private ActivityController<ActiveActivity> controller;

	private ActiveActivity start() throws InterruptedException {
		controller = Robolectric.buildActivity(ActiveActivity.class).setup();
		Start.settle();
		return controller.get();
	}

	private ListView feed(Activity a) {
		return (ListView) a.findViewById(R.id.nearby_pull_refresh_list);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theFeedShowsTheNewestPostsFirstAndPagesOn() throws Exception {
		// Eleven older posts plus one newest make twelve, more than the ten rows of a first page,
		// so a further page exists to load.
		for (int i = 0; i < 11; i++) {
			post("2", "第" + i + "条");
		}
		// System.nanoTime makes the title unique, so an older post left on the server from earlier
		// runs cannot match the assertion.
		Zhuangyou newest = post("3", "最新 " + System.nanoTime());
		// The next page is fetched straight from the server before the screen opens. After loading
		// more, the list must be the first ten rows followed by exactly this page.
		List<Zhuangyou> page2 = (List<Zhuangyou>) Start.call(l -> NetworkController.getZhuangyouquanlist(app(), l, 2, 20));
		ListView list = feed(start());
		assertEquals(10, count(list));
		assertEquals(newest.getTitle(), text(row(list, 0), R.id.list_item_signature_txt));
		more(list);
		Start.settle();
		// Worked example: with page2 holding 20 posts, the list must grow from 10 to 30 rows, and
		// row 10 must be page2's first post.
		assertEquals(10 + page2.size(), count(list));
		assertEquals(page2.get(0).getTitle(), text(row(list, 10), R.id.list_item_signature_txt));
	}

	@Test
	public void publishingNeedsALoginAndAPublishedPostRefreshesTheFeed() throws Exception {
		// Starting logged out makes the first publish tap go to the login screen instead of the
		// publish screen.
		logOut();
		ActiveActivity a = start();
		a.findViewById(R.id.top_PUblish_dong_tai).performClick();
		assertEquals(LoginUsernameActivity.class.getName(), started(a));
		assertTrue(Start.login("13800000001", "123456"));
		a.findViewById(R.id.top_PUblish_dong_tai).performClick();
		ShadowActivity.IntentForResult publish = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PublishActivity.class.getName(), publish.intent.getComponent().getClassName());
		// The screen starts the publish screen for a result with request code 8800. The OK result
		// below is delivered under the same intent, and that result is what makes the feed reload.
		assertEquals(8800, publish.requestCode);
		Zhuangyou mine = post("1", "新动态 " + System.nanoTime());
		// The post is created on the server before the OK result, so the reload triggered by the
		// result already includes it at the top.
		shadowOf(a).receiveResult(publish.intent, Activity.RESULT_OK, new Intent());
		Start.settle();
		assertEquals(mine.getTitle(), text(row(feed(a), 0), R.id.list_item_signature_txt));
	}

	@Test
	public void aLikeIsCountedAndAPostOpensWithItsUsersPage() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		Zhuangyou p = post("2", "点赞 " + System.nanoTime());
		ActiveActivity a = start();
		row(feed(a), 0).findViewById(R.id.guanzhutxt).performClick();
		Start.settle();
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// The server's like count for the post is checked as well as the row label, so the like
		// must really have been sent.
		assertEquals(1, info(p.getId()).getLike_count());
		assertEquals("1", text(row(feed(a), 0), R.id.guanzhutxt));

		row(feed(a), 0).findViewById(R.id.row_item_zhuangyouquan_list_layout).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(SharesDeatilAcitvity.class.getName(), open.getComponent().getClassName());
		assertEquals("" + p.getId(), open.getStringExtra("themeID"));
		controller.pause().resume(); // back from the post: it is read again
		Start.settle();
		row(feed(a), 0).findViewById(R.id.list_item_head_img).performClick();
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("userid"));
	}

	@Test
	public void commentsAndRepliesAreSentAndOnlyOnesOwnCommentCanBeDeleted() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		Zhuangyou p = post("2", "评论 " + System.nanoTime());
		// A comment by user "2" already exists, so the post ends up with one comment from someone
		// else and one of the logged-in user's own.
		comment(p.getId(), "2", "先说一句");
		ActiveActivity a = start();
		row(feed(a), 0).findViewById(R.id.pinglunshuliang).performClick();
		typeComment(a, "不错");
		Start.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		ListView comments = (ListView) row(feed(a), 0).findViewById(R.id.pinglinlistView);
		assertEquals(2, comments.getAdapter().getCount());
		tap(comments, 0);
		// Tapping the other user's comment offers only "回复"; "删除" appears only for one's own
		// comment, as the later tap on row 1 shows.
		assertEquals(Arrays.asList("回复"), choices());
		choose(0);
		// peekNextStartedActivity leaves the started intent queued; it carries the replied-to user
		// as parent_user_id.
		assertEquals("2", shadowOf(a).peekNextStartedActivity().getStringExtra("parent_user_id"));
		typeComment(a, "同意");
		Start.settle();
		List<Pinglun> all = info(p.getId()).getPinglunlist();
		assertEquals(3, all.size());
		// The reply is the third comment on the server, and it records user "2" as the replied-to
		// user.
		assertEquals("2", all.get(2).getParentuserid());

		tap((ListView) row(feed(a), 0).findViewById(R.id.pinglinlistView), 1);
		assertEquals(Arrays.asList("回复", "删除"), choices());
		choose(1);
		Start.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, info(p.getId()).getPinglunlist().size());
	}

	@Test
	public void onlyOnesOwnPostHasADeleteButtonWhichAsksFirst() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		post("2", "别人的 " + System.nanoTime());
		Zhuangyou mine = post("1", "要删的 " + System.nanoTime());
		ActiveActivity a = start();
		// Row 1 is the other user's older post and row 0 is the logged-in user's own post, so only
		// row 0 shows the delete button.
		assertEquals(View.GONE, row(feed(a), 1).findViewById(R.id.shanchubtn).getVisibility());
		View delete = row(feed(a), 0).findViewById(R.id.shanchubtn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_enter).performClick();
		Start.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// A null info result shows the post is gone from the server, not just from the list.
		assertEquals(null, info(mine.getId()));
		assertTrue(!text(row(feed(a), 0), R.id.list_item_signature_txt).equals(mine.getTitle()));
	}

	@Test
	public void newsAndActivitiesOpenInThePageReader() throws Exception {
		logOut();
		ActiveActivity a = start();
		a.findViewById(R.id.fragment_zhuangyouquan_title_nearby).performClick();
		Start.settle();
		ListView news = (ListView) a.findViewById(R.id.frg_zixun_listview);
		row(news, 0).findViewById(R.id.view_item_zixun_huodong_ll_news_item).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(DZNewsWebviewActivity.class.getName(), open.getComponent().getClassName());
		// News items open the page reader with flag 2, and activities open it with flag 1. The
		// reader's URL must end with the item's info_id, and the fetched page must contain the
		// item's title.
		assertEquals(2, open.getIntExtra("flag", 0));
		DianZhuangNews item = (DianZhuangNews) open.getSerializableExtra("zixun");
		assertTrue(open.getStringExtra("newsUrl").endsWith("a=official_info&info_id=" + item.getId()));
		assertTrue(Start.page(open.getStringExtra("newsUrl")).contains(item.getTitle()));

		a.findViewById(R.id.fragment_zhuangyouquan_title_info).performClick();
		Start.settle();
		ListView acts = (ListView) a.findViewById(R.id.act_dz_active_listview);
		View act = row(acts, 0);
		act.findViewById(R.id.act_dz_active_list_item).performClick();
		open = shadowOf(a).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("flag", 0));
		assertEquals(text(act, R.id.act_dz_active_list_item_tv_activeTitle),
				((DianZhuangActive) open.getSerializableExtra("newAcitve")).getTitle());
		assertTrue(Start.page(open.getStringExtra("newsUrl")).contains(text(act, R.id.act_dz_active_list_item_tv_activeTitle)));
	}
}
