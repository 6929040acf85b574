/*
 * Exercises the screen that lists the logged-in user's own posts, under Robolectric, using the
 * post and row helpers inherited from Feeds. One test posts as user 3 and checks that a comment
 * with an empty field is refused with a toast. It then adds a real comment, which raises the row's
 * counter to 1, deletes the post, and confirms the post can no longer be fetched by id. The other
 * test fires a refresh and scrolls before it finishes, then expects the new post at the top.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Zhuangyou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActiveListActivityTest extends Feeds {

	@Test
	public void myPostsTakeCommentsButNotEmptyOnesAndCanBeDeleted() throws Exception {
		// user 3 has no head picture: Robolectric's bitmaps can't be blurred into the header
		assertTrue(Start.login("13900000003", "123456"));
		// The nanoTime suffix makes the content unique, so the row-0 check cannot pass on an older
		// post with the same text.
		Zhuangyou p = post("3", "我的动态 " + System.nanoTime());
		MyActiveListActivity a = Robolectric.buildActivity(MyActiveListActivity.class).setup().get();
		// Waits for the list load to finish before row 0 is read.
		Start.settle();
		ListView list = (ListView) a.findViewById(R.id.pet_detail_list);
		assertEquals(p.getContent(), text(row(list, 0), R.id.list_item_signature_txt));

		row(list, 0).findViewById(R.id.pinglunshuliang).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button was pressed with the comment field empty, and idling the main looper
		// lets the refusal toast be posted before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.pinglunshuliang).performClick();
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) box.findViewById(R.id.pingluntext)).setText("自己评论");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Exactly one comment was added, so the counter on the row reads 1.
		assertEquals("1", text(row(list, 0), R.id.pinglunshuliang));

		row(list, 0).findViewById(R.id.shanchubtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After deletion, looking the post up by its id yields null.
		assertNull(info(p.getId()));
	}

	@Test
	public void scrollingWhileARefreshLoadsShowsTheNewList() throws Exception {
		assertTrue(Start.login("13900000003", "123456"));
		Zhuangyou p = post("3", "刷新 " + System.nanoTime());
		MyActiveListActivity a = Robolectric.buildActivity(MyActiveListActivity.class).setup().get();
		Start.settle();
		ListView list = (ListView) a.findViewById(R.id.pet_detail_list);
		// onRefresh is called directly and the list is scrolled before settling, so the scroll
		// lands while the refresh is still pending.
		a.onRefresh();
		list.scrollListBy(list.getHeight());
		Start.settle();
		assertEquals(p.getContent(), text(row(list, 0), R.id.list_item_signature_txt));
	}
}
