/*
 * Hosts ZhuangyouFragment in a plain FragmentActivity while logged in as user 1. The first test
 * checks that the feed loads, and that the publish button starts PublishActivity for a result. It
 * then posts, delivers RESULT_OK, and checks that the reloaded feed shows the new post first. The
 * second test recreates the host and checks that the fragment, found again by its tag, shows a
 * loaded feed.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Zhuangyou;
import com.dz.tt.ui.fragment.ZhuangyouFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ZhuangyouFragmentTest extends Feeds {

	@Test
	public void theFeedFragmentPublishesForAResultAndThenReloads() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ZhuangyouFragment f = new ZhuangyouFragment(host);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Running pending transactions makes the commit take effect at once, so the fragment's
		// view exists before it is queried.
		host.getSupportFragmentManager().executePendingTransactions();
		Start.settle();
		ListView list = (ListView) f.getView().findViewById(R.id.nearby_pull_refresh_list);
		assertTrue(count(list) > 0);

		f.getView().findViewById(R.id.top_bar_publish_btn).performClick();
		// The fragment starts the activity through its host, so the request is read from the
		// host's shadow.
		ShadowActivity.IntentForResult publish = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(PublishActivity.class.getName(), publish.intent.getComponent().getClassName());
		// The post is made between launch and result, standing in for what the publish screen
		// would do.
		Zhuangyou mine = post("1", "碎片里发的 " + System.nanoTime());
		// The result goes to the host, which passes it to the fragment that asked for it. That
		// triggers the reload checked after settling.
		shadowOf(host).receiveResult(publish.intent, Activity.RESULT_OK, new Intent());
		Start.settle();
		assertEquals(mine.getContent(), text(row(list, 0), R.id.list_item_signature_txt));
	}

	@Test
	public void theFeedComesBackAfterTheScreenIsRecreated() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZhuangyouFragment(host.get()), "feed").commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		// recreate() destroys and rebuilds the activity, and its fragment manager restores the
		// fragment. The old reference would be stale, so the fragment is looked up again by the
		// "feed" tag.
		host.recreate();
		Start.settle();
		ZhuangyouFragment f = (ZhuangyouFragment) host.get().getSupportFragmentManager().findFragmentByTag("feed");
		assertTrue(count((ListView) f.getView().findViewById(R.id.nearby_pull_refresh_list)) > 0);
	}
}
