/*
 * Checks a user's page, opened with a "userid" extra, using posting, following and view helpers
 * inherited from Feeds. As user 1, the test posts as user 3, opens that page and checks the header
 * and newest post. It toggles following twice, checking both the label and the stored relation,
 * then checks that sending a message opens ChatActivity with that user's info. As a visitor,
 * long-pressing a comment shows a login toast, and the follow button opens the login screen.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.model.Zhuangyou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends Feeds {

	/**
	 * Settling after setup() lets the page's requests finish before callers read its list.
	 */
	private UserDetailActivity open(String userId) throws InterruptedException {
		Intent in = new Intent(app(), UserDetailActivity.class).putExtra("userid", userId);
		UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, in).setup().get();
		Start.settle();
		return a;
	}

	private static ListView posts(UserDetailActivity a) {
		return (ListView) a.findViewById(R.id.pet_detail_list);
	}

	@Test
	public void aUsersPageShowsTheirPostsAndTheyCanBeFollowedUnfollowedAndMessaged() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		// This call sets the relation between users 1 and 3 so that the page starts in the
		// not-followed state, which the "+桩友" label below expects.
		follow("1", 3, false);
		// The nanoTime suffix makes the content unique, so the row 0 check matches this post and
		// not one left over from an earlier run.
		Zhuangyou p = post("3", "三号的动态 " + System.nanoTime());
		UserDetailActivity a = open("3");
		// Adapter position 1 holds the user header, and row(…, 0) gives the first post.
		View header = posts(a).getAdapter().getView(1, null, posts(a));
		assertEquals(THREE, text(header, R.id.pet_detail_name_txt));
		assertEquals(p.getContent(), text(row(posts(a), 0), R.id.list_item_signature_txt));
		View focus = header.findViewById(R.id.view_user_header_tv_focus);
		assertEquals("+桩友", text(header, R.id.view_user_header_tv_focus));
		// Each click toggles the relation. The label is read only after settling, because it
		// changes once the request completes. The check through follows confirms the server side
		// as well.
		focus.performClick();
		Start.settle();
		assertEquals("已添加", text(header, R.id.view_user_header_tv_focus));
		assertTrue(follows("1", "3"));
		focus.performClick();
		Start.settle();
		assertEquals("+桩友", text(header, R.id.view_user_header_tv_focus));
		assertFalse(follows("1", "3"));

		header.findViewById(R.id.view_user_header_tv_sendmsg).performClick();
		Start.settle();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(THREE, ((DUserInfo) chat.getSerializableExtra("userInfo")).getNickname());
	}

	@Test
	public void aVisitorSeesThePageButMustLogInToFollowOrReply() throws Exception {
		// The visitor test needs no login. The post and comment are created through the Feeds
		// helpers.
		logOut();
		Zhuangyou p = post("2", "有评论的 " + System.nanoTime());
		comment(p.getId(), "3", "路过");
		UserDetailActivity a = open("2");
		// Each post row has its own nested list of comments.
		ListView comments = (ListView) row(posts(a), 0).findViewById(R.id.pinglinlistView);
		longPress(comments, 0);
		assertEquals("需要登录后才能使用回复功能", ShadowToast.getTextOfLatestToast());
		posts(a).getAdapter().getView(1, null, posts(a)).findViewById(R.id.view_user_header_tv_focus).performClick();
		// Tapping follow while logged out starts the login activity and shows no toast.
		assertEquals(LoginUsernameActivity.class.getName(), started(a));
	}
}
