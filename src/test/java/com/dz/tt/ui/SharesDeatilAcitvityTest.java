/*
 * Tests the post detail screen with helpers inherited from Feeds. open() starts the screen for a
 * theme id and settles the load, comments() returns the list, and post() renders the header that
 * holds the post. The tests cover loading comments ten at a time and commenting through the
 * comment screen. They also check that only one's own comment can be deleted, deleting one's own
 * post and the message for a gone post, and that a header comment after a reply has no reply
 * target.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Zhuangyou;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharesDeatilAcitvityTest extends Feeds {

	private SharesDeatilAcitvity open(int id) throws InterruptedException {
		// The post id travels as a string extra under "themeID".
		Intent in = new Intent(app(), SharesDeatilAcitvity.class).putExtra("themeID", "" + id);
		SharesDeatilAcitvity a = Robolectric.buildActivity(SharesDeatilAcitvity.class, in).setup().get();
		Start.settle();
		return a;
	}

	private static ListView comments(SharesDeatilAcitvity a) {
		return (ListView) a.findViewById(R.id.act_shares_detail_listview);
	}

	/** The post above the comments: the list's second header, after its pull-to-refresh one. */
	private static View post(SharesDeatilAcitvity a) {
		// Position 0 is the pull-to-refresh header, so position 1 is the post; a null convertView
		// makes the adapter build a fresh view.
		return comments(a).getAdapter().getView(1, null, comments(a));
	}

	@Test
	public void aPostShowsWithItsCommentsTenAtATime() throws Exception {
		Zhuangyou p = post("2", "十二条评论 " + System.nanoTime());
		// Twelve comments span two pages: ten on the first and two more after loading.
		for (int i = 0; i < 12; i++) {
			comment(p.getId(), "3", "评论" + i);
		}
		SharesDeatilAcitvity a = open(p.getId());
		assertEquals(p.getContent(), text(post(a), R.id.list_item_signature_txt));
		assertEquals("12", text(post(a), R.id.pinglunshuliang));
		// Only the first ten comments appear before more are loaded.
		assertEquals(10, count(comments(a)));
		more(comments(a));
		Start.settle();
		assertEquals(12, count(comments(a)));
		// The last comment created sits at index 11, so comments are listed oldest first.
		assertEquals("评论11", text(row(comments(a), 11), R.id.act_shares_detail_row_content));
	}

	@Test
	public void aCommentGoesThroughTheCommentScreenAndOnlyOnesOwnCanBeDeleted() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		Zhuangyou p = post("2", "来评论 " + System.nanoTime());
		comment(p.getId(), "2", "楼主先说");
		SharesDeatilAcitvity a = open(p.getId());
		post(a).findViewById(R.id.pinglunshuliang).performClick();
		// peek leaves the intent queued instead of consuming it. The parent id "0" shows that a
		// comment from the header has no reply target.
		assertEquals("0", shadowOf(a).peekNextStartedActivity().getStringExtra("parent_user_id"));
		typeComment(a, "我来评论");
		Start.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment follows the existing one, at row 1.
		assertEquals("我来评论", text(row(comments(a), 1), R.id.act_shares_detail_row_content));

		row(comments(a), 0).performClick();
		// Row 0, written by user "2", offers only reply; the logged-in user's own comment at row 1
		// also offers delete.
		assertEquals(Arrays.asList("回复"), choices());
		row(comments(a), 1).performClick();
		assertEquals(Arrays.asList("回复", "删除"), choices());
		choose(1);
		Start.settle();
		assertEquals(1, count(comments(a)));
		// The server also has only one comment left, not just the list.
		assertEquals(1, info(p.getId()).getPinglunlist().size());
	}

	@Test
	public void deletingOnesOwnPostAsksFirstAndAGonePostIsSaidToBeGone() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		Zhuangyou p = post("1", "删了它 " + System.nanoTime());
		SharesDeatilAcitvity a = open(p.getId());
		post(a).findViewById(R.id.shanchubtn).performClick();
		assertEquals("确定删除分享？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_content)).getText());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_hint_enter).performClick();
		Start.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// itemFlag is static, so it is set back to -1 to keep later tests from seeing the reload
		// signal.
		assertEquals(-2, ActiveActivity.itemFlag); // the feed reloads when it shows again
		ActiveActivity.itemFlag = -1;

		SharesDeatilAcitvity gone = open(p.getId());
		// Reopening the deleted post shows the gone toast and closes the screen.
		assertEquals("该主题不存在!", ShadowToast.getTextOfLatestToast());
		assertTrue(gone.isFinishing());
	}

	@Test
	public void aCommentFromTheHeaderAfterAReplyIsNoReply() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		Zhuangyou p = post("2", "回复后再评论 " + System.nanoTime());
		comment(p.getId(), "2", "楼主先说");
		SharesDeatilAcitvity a = open(p.getId());
		row(comments(a), 0).performClick();
		choose(0);
		// Replying to row 0 passes that commenter's id "2" as the parent.
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("parent_user_id"));
		post(a).findViewById(R.id.pinglunshuliang).performClick();
		// The header comment that follows sends "0", so the earlier reply target is not carried
		// over.
		assertEquals("0", shadowOf(a).getNextStartedActivity().getStringExtra("parent_user_id"));
	}
}
