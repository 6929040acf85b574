/*
 * Checks the messages screen opened from the main screen's side panel, using Robolectric and the
 * helpers of Start. open signs in as dz1, sends two messages so that two conversations exist,
 * waits for the main screen to load its IM contacts, and then follows the started intent into
 * MessagesActivity on the requested page. The names and search helpers read rows and type queries,
 * while rows and state read the official list around its header and footer views.
 */
package com.dz.tt.ui;

import static com.dz.tt.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dz.tt.R;
import com.dz.tt.Start;
import com.dz.tt.activity.ChatActivity;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.ui.fragment.OfficialMsgFragment;
import com.dz.tt.utils.PreferencesManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The messages screen from the main screen's side panel: the conversations and the official messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Logged in as 小张 (dz1), who has written to 电桩达人 (dz2) and then to 北京桩友 (dz3). */
	private MessagesActivity open(int page) throws Exception {
		// Sends to dz2 first and dz3 second. The 5 ms sleep makes dz3's message strictly newer,
		// which fixes the newest-first order checked later.
		assertTrue(Start.login("13800000001", "123456"));
		EMChatManager.getInstance().sendMessage(new EMMessage("dz2", "你好"));
		Thread.sleep(5);
		EMChatManager.getInstance().sendMessage(new EMMessage("dz3", "在吗"));
		PreferencesManager.getInstance(app).setIsShowGuideView(false);
		// Cleared so that waitFor waits for this main screen's own load, not a flag left set by an
		// earlier test.
		MainTabActivity.isLoadedIMInfo = false;
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		waitFor(() -> MainTabActivity.isLoadedIMInfo);
		main.findViewById(R.id.main_tab_broadside_messages).performClick();
		// The page index is added to the intent the side panel started before that intent is built
		// into MessagesActivity.
		Intent intent = shadowOf(main).getNextStartedActivity().putExtra(MessagesActivity.INDEX_PAGE_NUM_KEY, page);
		assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
		Start.settle();
		return messages;
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with a null convertView, so the names can be read without a
			// layout pass.
			View row = list.getAdapter().getView(i, null, list);
			// Every name ends in ';', so an empty result means no rows.
			names.append(((TextView) row.findViewById(R.id.item_chat_history_name)).getText()).append(';');
		}
		return names.toString();
	}

	private static void search(MessagesActivity messages, String text) throws InterruptedException {
		((EditText) messages.findViewById(R.id.query)).setText(text);
		Start.settle();
	}

	@Test
	public void theConversationsAreNewestFirstFoundByNicknameAndOpened() throws Exception {
		MessagesActivity messages = open(0);
		ListView list = (ListView) messages.findViewById(R.id.view_message_private_msg_listview);
		// dz3 (北京桩友) got the later message, so that conversation comes first.
		assertEquals("北京桩友;电桩达人;", names(list));
		search(messages, "电桩");
		assertEquals("电桩达人;", names(list));
		search(messages, "桩");
		// "桩" appears in both nicknames, so both stay.
		assertEquals("北京桩友;电桩达人;", names(list));
		search(messages, "无此人");
		assertEquals("", names(list));
		messages.findViewById(R.id.search_clear).performClick();
		Start.settle();
		assertEquals("北京桩友;电桩达人;", names(list));

		// Row 0 is the newest conversation, dz3, which the chat intent must carry along with its
		// nickname.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
		Intent chat = shadowOf(messages).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("dz3", chat.getStringExtra("userId"));
		assertEquals("北京桩友", ((DUserInfo) chat.getSerializableExtra("userInfo")).getNickname());
	}

	@Test
	public void aLongPressDeletesTheConversation() throws Exception {
		MessagesActivity messages = open(0);
		ListView list = (ListView) messages.findViewById(R.id.view_message_private_msg_listview);
		// Row 1 is 电桩达人 (dz2) in the newest-first order. The listener is called directly because
		// there is no touch to produce a long press.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choice_list_listview);
		// The first choice in the dialog deletes the conversation.
		choices.performItemClick(null, 0, 0);
		assertEquals("北京桩友;", names(list));
		assertFalse(EMChatManager.getInstance().getAllConversations().containsKey("dz2"));
		// The conversation must also be gone from the chat SDK, not just from the list, leaving
		// only dz3.
		for (EMConversation left : EMChatManager.getInstance().getAllConversations().values()) {
			assertEquals("dz3", left.getUserName());
		}
	}

	@Test
	public void officialMessagesComeInPagesOfTwenty() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		File photo = new File(app.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Twenty uploads make exactly one full page of twenty.
		for (int i = 0; i < 20; i++) { // each shared photo brings a message that it is in review
			Start.call(l -> NetworkController.uploadDianzhanImg(app, photo.getPath(), 1, l));
		}
		MessagesActivity messages = open(1);
		OfficialMsgFragment official = ReflectionHelpers.getField(messages, "officialMsgFragment");
		ListView list = (ListView) official.getView().findViewById(R.id.view_message_official_msg_listview);
		waitFor(() -> rows(list) == 20);
		assertEquals("审核中", state(list, 0));
		// A full first page leaves pull-to-load enabled.
		assertTrue(ReflectionHelpers.<Boolean>getField(list, "enablePullLoad"));

		// Loads the second page, which holds a single older message.
		official.onLoadMore();
		waitFor(() -> rows(list) == 21);
		assertEquals("通过", state(list, 20)); // the older review of a photo of 人民广场充电站
		official.onLoadMore();
		// The third load finds nothing more, so notMore is set and the count stays at 21.
		waitFor(() -> ReflectionHelpers.<Boolean>getField(list, "notMore"));
		assertEquals(21, rows(list));
	}

	private static int rows(ListView list) {
		// Counts only the message rows, without the list's header and footer views.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String state(ListView list, int row) {
		ListAdapter adapter = list.getAdapter();
		// Offsets the row by the header count to reach the message's own view.
		View view = adapter.getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.item_message_official_msg_state)).getText().toString();
	}

	@Test
	public void typingASearchBeforeTheContactsHaveLoadedDoesNotCrash() throws Exception {
		assertTrue(Start.login("13800000001", "123456"));
		// With the flag cleared and no main screen built, the contacts never load. The test passes
		// as long as typing a search throws nothing.
		MainTabActivity.isLoadedIMInfo = false;
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class).setup().get();
		search(messages, "电桩");
	}
}
