/*
 * Tests the car-model picker, opened with a "ct_id" extra of "3". For a logged-in user it loads
 * the models into an ExpandableListView grouped under letter headers, with "B" first and "T" last.
 * Tapping a child finishes with RESULT_OK and the chosen Variety under "intent_variety". A
 * logged-out user is sent to username login as soon as the screen is set up.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.model.Variety;
import com.dz.tt.utils.LoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectChexingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Intent intent = new Intent(app, SelectChexingActivity.class).putExtra("ct_id", "3");

	@Test
	public void carModelsComeGroupedByPinyinAndTheTappedOneIsReturned() throws InterruptedException {
		assertTrue(Start.login("13900000003", "123456"));
		SelectChexingActivity select = Robolectric.buildActivity(SelectChexingActivity.class, intent).setup().get();
		// Models load from the server, so Start.settle runs before the adapter is read.
		Start.settle();
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.kind_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals("B", group(select, adapter, 0));
		assertEquals("T", group(select, adapter, adapter.getGroupCount() - 1));
		int g = adapter.getGroupCount() - 1;
		assertEquals("特斯拉 Model S", ((Variety) adapter.getChild(g, 0)).getName());

		// performItemClick takes a flat list position, so the group and child pair is packed and
		// then mapped to that position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		Variety chosen = (Variety) shadowOf(select).getResultIntent().getSerializableExtra("intent_variety");
		assertEquals("特斯拉 Model S", chosen.getName());
		// The returned Variety keeps its own ct_id of "2" from the server data, not the "3" the
		// screen was opened with.
		assertEquals("2", chosen.getCt_id());
	}

	@Test
	public void aLoggedOutUserIsSentToLogIn() throws InterruptedException {
		LoginUtil.outAndClearLoginData(app, false);
		Start.settle();
		SelectChexingActivity select = Robolectric.buildActivity(SelectChexingActivity.class, intent).setup().get();
		// The redirect happens during setup, without any click.
		assertEquals(LoginUsernameActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
	}

	private static String group(Activity activity, ExpandableListAdapter adapter, int g) {
		// The group view is built without a convertView or parent, and its name TextView gives the
		// header letter.
		android.widget.TextView name = (android.widget.TextView) adapter.getGroupView(g, true, null, null).findViewById(R.id.kind_item_group_name);
		return name.getText().toString();
	}
}
