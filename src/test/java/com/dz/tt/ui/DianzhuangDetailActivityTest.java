/*
 * Tests the older station detail screen, opened by an integer dianzhuangid, reusing the login,
 * wait, row and toast helpers of DZDetailActivityTest. open waits for the station name. tab clicks
 * a tab, then runs two seconds of main-looper time so the page and the bottom bar switch over.
 * Covered are the header fields and full-size photos, commenting behind login with an empty
 * comment refused, and tab switching when the station's detail fails to load.
 */
package com.dz.tt.ui;

import static com.dz.tt.ui.DZDetailActivityTest.as;
import static com.dz.tt.ui.DZDetailActivityTest.next;
import static com.dz.tt.ui.DZDetailActivityTest.row;
import static com.dz.tt.ui.DZDetailActivityTest.texts;
import static com.dz.tt.ui.DZDetailActivityTest.toast;
import static com.dz.tt.ui.DZDetailActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.model.DianzhuangPinglun;
import com.dz.tt.model.Image;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older station detail, as MapListActivity opens it (dianzhuangid). */
@RunWith(RobolectricTestRunner.class)
public class DianzhuangDetailActivityTest {

	private static DianzhuangDetailActivity open(int id) throws InterruptedException {
		DianzhuangDetailActivity a = Robolectric.buildActivity(DianzhuangDetailActivity.class,
				new Intent().putExtra("dianzhuangid", id)).setup().get();
		TextView name = (TextView) a.findViewById(R.id.marker_name);
		// The name appears once the detail request returns; on timeout the activity is returned
		// anyway.
		until(() -> name.length() > 0);
		return a;
	}

	/** A tab, and the bottom bar's turn to that page's action. */
	private static void tab(DianzhuangDetailActivity a, int id) {
		a.findViewById(id).performClick();
		// idleFor moves the looper clock on two seconds, so work posted with delays up to that
		// also runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void showsTheStationAndItsPhotosFullSize() throws Exception {
		as(null);
		DianzhuangDetailActivity a = open(1);
		String shown = texts(a.findViewById(R.id.act_dz_xiangqing_up_layout));
		// Header fields in order: name, address, a number, kind, then networked state.
		assertTrue(shown, shown.startsWith("人民广场充电站|上海市黄浦区人民大道200号地下停车场|02160000001|充电站|已联网|"));
		tab(a, R.id.act_dz_xiangqing_pics);
		GridView grid = (GridView) a.findViewById(R.id.view_dz_xiangqing_pics_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		// The second photo opens the viewer at position 1 with both images.
		grid.performItemClick(null, 1, 1);
		Intent viewer = next(a, ImageViewerActivity.class);
		assertEquals(1, viewer.getIntExtra("intent_position", -1));
		assertEquals(2, ((ArrayList<Image>) viewer.getSerializableExtra("intent_urls")).size());
		// The upload area only answers with a not-yet-available toast.
		assertEquals("此功能暂未开通!", toast(() -> a.findViewById(R.id.act_dz_xiangqing_shangchuan_layout).performClick()));
	}

	@Test
	public void commentsAfterLoginAndRefusesAnEmptyOne() throws Exception {
		as(null);
		DianzhuangDetailActivity a = open(3);
		tab(a, R.id.act_dz_xiangqing_pinglun);
		// Logged out, send leads to login before the content is looked at.
		a.findViewById(R.id.act_dz_xiangqing_send).performClick();
		next(a, LoginUsernameActivity.class);
		as("13800000002");
		DianzhuangDetailActivity b = open(3);
		tab(b, R.id.act_dz_xiangqing_pinglun);
		assertEquals("请填写您的评价信息！", toast(() -> b.findViewById(R.id.act_dz_xiangqing_send).performClick()));
		String mine = "家庭桩很干净 " + System.nanoTime();
		EditText text = (EditText) b.findViewById(R.id.act_dz_xiangqing_pinglun_content);
		// isShown also requires every ancestor to be visible, so this proves the comment page is
		// the one on screen.
		assertTrue(text.isShown());
		text.setText(mine);
		assertEquals("评论成功", toast(() -> b.findViewById(R.id.act_dz_xiangqing_send).performClick()));
		row(b, DianzhuangPinglun.class, mine);
		// The field is emptied after a successful send.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void aStationWhoseDetailDidNotLoadStillTurnsItsPages() throws Exception {
		as("13800000001");
		DianzhuangDetailActivity a = Robolectric.buildActivity(DianzhuangDetailActivity.class,
				new Intent().putExtra("dianzhuangid", 999)).setup().get();
		// Waiting for the failure toast makes the clicks below run after the load has failed.
		until(() -> ShadowToast.getTextOfLatestToast() != null); // the failed request's toast
		a.findViewById(R.id.act_dz_xiangqing_jiucuo_layout).performClick();
		tab(a, R.id.act_dz_xiangqing_pics);
		// The pictures tab ends up selected even though the station's detail never loaded.
		assertTrue(a.findViewById(R.id.act_dz_xiangqing_pics).isSelected());
	}
}
