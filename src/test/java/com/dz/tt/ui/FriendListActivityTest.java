/*
 * Tests the friend list with user 3 logged in. Users 2 and 3 follow each other, the list loads,
 * and the row for TWO is found by its name. Tapping the row opens a dialog: its positive button
 * starts a chat, and its negative button deletes the friend. The deletion is checked both in the
 * list and in the server's contact list.
 */
package com.dz.tt.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.NearbyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest extends Feeds {

	@Test
	public void aFriendOpensAChatAndCanBeDeleted() throws Exception {
		assertTrue(Start.login("13900000003", "123456"));
		// The follows go both ways, and after them TWO appears in user 3's friend list.
		follow("3", 2, true);
		follow("2", 3, true);
		FriendListActivity a = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		// Waits for the friend list to load from the server before searching it.
		Start.settle();
		ListView list = (ListView) a.findViewById(R.id.pet_list_listview);
		int i = find(list, R.id.pet_list_item_name_txt, TWO);
		tap(list, i);
		// The row's dialog is accepted, which starts the chat screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.settle();
		assertEquals(ChatActivity.class.getName(), started(a));

		// The same row is tapped again to reach the dialog's delete button.
		tap(list, i);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除好友", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.settle();
		// The deleted friend is gone from the list on screen.
		assertEquals(-1, find(list, R.id.pet_list_item_name_txt, TWO));
		// Reads the contact list straight from the server, so the deletion is confirmed beyond the
		// screen.
		NearbyResponse friends = (NearbyResponse) Start.call(l -> NetworkController.getTongxunlu(app(), l, "3", 1, "", ""));
		assertTrue(friends.getPets().stream().noneMatch(p -> p.getUid().equals("2")));
	}
}
