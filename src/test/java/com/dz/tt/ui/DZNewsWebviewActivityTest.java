/*
 * Checks commenting from the page reader for activities and news, using logOut, typeComment and
 * app from the Feeds base. For an activity (flag 1), it checks the title and state and that a
 * logged-out user is sent to login. After login, it checks that the comment screen gets the
 * activity id and that commenting joins the user to that activity. For news (flag 2), the URL
 * given is loaded as is, and a posted comment then appears on that page when it is fetched again.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DianZhuangActive;
import com.dz.tt.model.DianZhuangNews;

import java.io.Serializable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DZNewsWebviewActivityTest extends Feeds {

	/**
	 * Puts the flag, the item under the key that flag uses, and the page URL into the intent.
	 */
	private DZNewsWebviewActivity open(int flag, String key, Serializable item, String url) {
		Intent in = new Intent(app(), DZNewsWebviewActivity.class).putExtra("flag", flag).putExtra(key, item)
				.putExtra("newsUrl", url);
		return Robolectric.buildActivity(DZNewsWebviewActivity.class, in).setup().get();
	}

	private static String text(DZNewsWebviewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void commentingOnAnActivityNeedsALoginAndJoinsIt() throws Exception {
		logOut();
		List<DianZhuangActive> all = (List<DianZhuangActive>) Start.call(l -> NetworkController.getDianZhuangActive(app(), l, 1));
		// Takes the last activity of the first page, whose state shows as 进行中 (ongoing).
		DianZhuangActive act = all.get(all.size() - 1);
		// The page is given as about:blank; the URL checked later is the one loaded on the reload.
		DZNewsWebviewActivity a = open(1, "newAcitve", act, "about:blank");
		assertEquals(act.getTitle(), text(a, R.id.act_zixun_detail_page_news_title));
		assertEquals("进行中", text(a, R.id.act_zixun_detail_page_active_state));
		a.findViewById(R.id.acti_zixun_detail_page_add_comment).performClick();
		assertEquals(LoginUsernameActivity.class.getName(), started(a));

		assertTrue(Start.login("13900000003", "123456"));
		a.findViewById(R.id.acti_zixun_detail_page_add_comment).performClick();
		// peek leaves the intent queued; the comment screen receives the activity's aid as
		// olio_id.
		assertEquals(act.getAid(), shadowOf(a).peekNextStartedActivity().getStringExtra("olio_id"));
		typeComment(a, "我要参加");
		Start.settle();
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// the chat's reconnect at the login reloaded the page with the user's id
		String reloaded = shadowOf((android.webkit.WebView) a.findViewById(R.id.act_zixun_detail_page_wv_news_detail)).getLastLoadedUrl();
		// The reload appends user_id=3, the id of the number logged in above.
		assertTrue(reloaded, reloaded.endsWith("a=official_activity&aid=" + act.getAid() + "&user_id=3"));
		// Start.page fetches the reloaded URL, and the new comment must appear in it.
		assertTrue(Start.page(reloaded).contains("我要参加"));
		List<DianZhuangActive> mine = (List<DianZhuangActive>) Start.call(l -> NetworkController.getMyJoinedActive(app(), l, "3", 1));
		// Commenting also puts the activity into user 3's joined list.
		assertTrue(mine.stream().anyMatch(x -> x.getAid().equals(act.getAid())));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aNewsCommentShowsOnItsPage() throws Exception {
		assertTrue(Start.login("13800000002", "123456"));
		DianZhuangNews news = ((List<DianZhuangNews>) Start.call(l -> NetworkController.getDianZhuangNews(app(), l, 1))).get(0);
		// The expected URL is built from URL_BASE_DIANZHUANG and the news id and must match
		// exactly what the web view loads.
		String page = NetworkController.URL_BASE_DIANZHUANG + "m=app_server&c=api_web&a=official_info&info_id=" + news.getId();
		DZNewsWebviewActivity a = open(2, "zixun", news, page);
		assertEquals(page, shadowOf((android.webkit.WebView) a.findViewById(R.id.act_zixun_detail_page_wv_news_detail)).getLastLoadedUrl());
		a.findViewById(R.id.acti_zixun_detail_page_add_comment).performClick();
		String said = "说得好 " + System.nanoTime();
		typeComment(a, said);
		Start.settle();
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// The comment shows prefixed with the user's display name and a full-width colon.
		assertTrue(Start.page(page).contains("电桩达人：" + said));
	}
}
