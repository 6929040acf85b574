/*
 * Drives ChatActivity end to end under Robolectric against the EMChatManager chat classes as they
 * run in the test. The helpers open, user and login build a single chat screen, a user record and
 * a chat session. Several tests switch the signed-in user partway through, calling setdUserInfo
 * and login together, so that one conversation is checked from both sides. Other tests reach
 * private fields by reflection to inspect the sticker panel, the voice player and the observer
 * counts.
 */
package com.dz.tt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.model.ChatMessage;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.ui.PositionActivity;
import com.dz.tt.ui.adapter.ChatAdapter;
import com.dz.tt.ui.view.SYNCImageView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.norromex.show.sticker.FileUtil;
import com.norromex.show.sticker.StickerDirectory;
import com.norromex.show.sticker.StickerScreensTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * On a plain Application: under DianzhuangApplication the location fix would tie the app's
 * preference singleton (PreferencesManager) to this test's context, which later tests then read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatActivityTest {

	@Before
	public void imageLoader() {
		// Runs before each test on the Robolectric application, so image loading is set up before
		// any activity in the test is built.
		SYNCImageView.initImageLoader(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chattingWithOneselfIsRefused() {
		// The signed-in user has id 1, and StartChat is then asked to chat with id "1".
		DianzhuangApplication.setdUserInfo(user(1, "dz1", "小张"));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChatActivity.StartChat(from, "1");
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		// The refused chat must start no activity at all, besides showing the toast.
		assertNull(shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void aSentTextIsInTheOtherUsersConversationAndReadThereOnOpening() throws Exception {
		// Both calls are needed: setdUserInfo sets the app's own user, and login opens the chat
		// session under the same name.
		DianzhuangApplication.setdUserInfo(user(11, "a11", "A"));
		login("a11");
		ChatActivity chatA = open("b12", user(12, "b12", "B"));
		((EditText) chatA.findViewById(R.id.chat_input)).setText("你好");
		chatA.findViewById(R.id.chat_send).performClick();
		// The sent message shows at once as the only row of the sender's list.
		assertEquals(1, ((ListView) chatA.findViewById(R.id.chat_list)).getAdapter().getCount());

		// Switching to the receiver in the same test, so the message just sent can be read from
		// the other side.
		DianzhuangApplication.setdUserInfo(user(12, "b12", "B"));
		login("b12");
		// The receiver's conversation is keyed by the sender's chat name, a11.
		EMConversation withA = EMChatManager.getInstance().getAllConversations().get("a11");
		assertEquals("你好", withA.getLastMessage().getText());
		// Before the chat is opened, the message still counts as unread.
		assertEquals(1, withA.getUnreadMsgCount());
		ChatActivity chatB = open("a11", user(11, "a11", "A"));
		ChatMessage received = (ChatMessage) ((ListView) chatB.findViewById(R.id.chat_list)).getAdapter().getItem(0);
		assertEquals(ChatAdapter.CHAT_TYPE_RECEIVE_TEXT, received.getItemType());
		assertEquals("你好", received.getContent());
		// Opening the chat with a11 brings the count down from 1 to 0.
		assertEquals(0, withA.getUnreadMsgCount());
		ChatMessage stillSent = (ChatMessage) ((ListView) chatA.findViewById(R.id.chat_list)).getAdapter().getItem(0);
		assertEquals(ChatAdapter.CHAT_TYPE_SEND_TEXT, stillSent.getItemType()); // the first chat keeps its own messages
	}

	@Test
	public void aStickerPickedFromItsPackagesTabIsSent() throws Exception {
		DianzhuangApplication.setdUserInfo(user(21, "c21", "C"));
		login("c21");
		// The sticker directory is set up with the application before its data path is used to
		// write the package files below.
		StickerDirectory.getInstance(RuntimeEnvironment.getApplication());
		FileUtil.writeFile(StickerDirectory.getDataPath() + "local.json", "{\"packages\":[{\"id\":\"cat\",\"name\":\"小猫\",\"stickers\":[\"01.png\"]}]}");
		// An empty file is enough here, because only the sticker's path is sent.
		FileUtil.writeFile(StickerDirectory.getDataPath() + "packages/cat/01.png", "");
		// Reloads so that the cat package written above is among the local packages before the
		// chat opens.
		StickerDirectory.getInstance(RuntimeEnvironment.getApplication()).reloadPackages();
		ChatActivity chat = open("d22", user(22, "d22", "D"));
		chat.findViewById(R.id.chat_sticker_btn).performClick();
		// The panel's content lives in its private popupWindow field, which is read by reflection.
		View panel = ReflectionHelpers.<PopupWindow>getField(chat.findViewById(R.id.chat_sticker_panel), "popupWindow").getContentView();
		((ViewGroup) ((ViewGroup) panel.findViewById(R.id.listview)).getChildAt(0)).getChildAt(1).performClick(); // the package's tab
		ViewPager pager = (ViewPager) panel.findViewById(R.id.stickers_pager);
		// Builds the first page of the pager directly, so its grid can be clicked without a layout
		// pass.
		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		// The page is either the grid itself or a view that holds it under emoticons_grid.
		GridView grid = page instanceof GridView ? (GridView) page : (GridView) page.findViewById(R.id.emoticons_grid);
		grid.performItemClick(null, 0, 0);

		ChatMessage sent = (ChatMessage) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getItem(0);
		assertEquals(ChatAdapter.CHAT_TYPE_SEND_STICKER_IMG, sent.getItemType());
		// A sticker's content is its package id and file name, "cat/01.png".
		assertEquals("cat/01.png", sent.getContent());
		// The conversation stores a placeholder text for the sticker, not the file path.
		assertEquals("[表情]", EMChatManager.getInstance().getConversation("d22").getLastMessage().getText());
	}

	@Test
	public void aReceivedPositionShowsItsAddressAndOpensTheMap() throws Exception {
		DianzhuangApplication.setdUserInfo(user(32, "f32", "F"));
		login("f32");
		// Sent while signed in as f32, addressed to e31, with the position as a JSON attribute.
		// After switching to e31 it arrives as a received message.
		EMMessage position = new EMMessage("e31", "[位置]"); // as another client sends one
		position.setAttribute(ChatActivity.ATTR_POSITION, "{\"lat\":31.2304,\"lng\":121.4737,\"address\":\"人民广场\"}");
		EMChatManager.getInstance().sendMessage(position);
		DianzhuangApplication.setdUserInfo(user(31, "e31", "E"));
		login("e31");
		ChatActivity chat = open("f32", user(32, "f32", "F"));
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// A null convertView makes the adapter build a fresh row, so its text can be read without
		// the list being laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("人民广场", ((TextView) row.findViewById(R.id.chat_map_text)).getText().toString());
		row.performClick();

		Intent map = shadowOf(chat).getNextStartedActivity();
		// The intent started by the row's click is built into the map screen, to check what it
		// shows.
		PositionActivity shown = Robolectric.buildActivity(PositionActivity.class, map).setup().get();
		assertEquals("人民广场", ((TextView) shown.findViewById(R.id.position_address)).getText().toString());
		Marker marker = ((MapView) shown.findViewById(R.id.position_map)).getMap().getMapScreenMarkers().get(0);
		// The marker's latitude must match the sent 31.2304 to within 1e-6.
		assertEquals(31.2304, marker.getPosition().latitude, 1e-6);
	}

	@Test
	public void aVoiceThatFailedToPlayPlaysOnTheNextTap() throws Exception {
		DianzhuangApplication.setdUserInfo(user(41, "g41", "G"));
		// There is no login in this test. The voice row is fed straight into a new ChatAdapter
		// rather than through the chat.
		ChatActivity chat = open("h42", user(42, "h42", "H"));
		ChatMessage voice = new ChatMessage();
		voice.setItemType(ChatAdapter.CHAT_TYPE_RECEIVE_VOICE);
		voice.setContent("{\"path\":\"/sdcard/voice/1.amr\",\"second\":3,\"size\":2048}");
		voice.setSuccess(true);
		ChatAdapter adapter = new ChatAdapter(chat, null);
		// The list is wrapped in an ArrayList so setDatas receives a modifiable list.
		adapter.setDatas(new ArrayList<ChatMessage>(Collections.singletonList(voice)));
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		View bubble = adapter.getView(0, null, list).findViewById(R.id.chat_voice_left_layout);
		// No media info is registered for this path yet, so the shadow player cannot play it on
		// this tap.
		bubble.performClick(); // the file is not there yet
		// Registers the file as a 3000 ms clip, so the second tap on the same bubble can play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/voice/1.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		bubble.performClick();
		// The adapter's private player is read by reflection to check that the retry is playing.
		assertTrue(ReflectionHelpers.<MediaPlayer>getField(adapter, "mediaPlayer").isPlaying());
	}

	@Test
	public void aClosedChatLeavesNoStickerPanelListening() throws Exception {
		DianzhuangApplication.setdUserInfo(user(51, "i51", "I"));
		// Counting from the current number keeps the check valid even if earlier tests left
		// observers behind.
		int before = StickerScreensTest.observers("kLocalPackagesUpdated");
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "j52")
						.putExtra("userInfo", user(52, "j52", "J"))).setup();
		// Setting up the chat adds exactly one observer of local package updates.
		assertEquals(before + 1, StickerScreensTest.observers("kLocalPackagesUpdated"));
		chat.pause().stop().destroy();
		// Destroying the chat must take away that same observer.
		assertEquals(before, StickerScreensTest.observers("kLocalPackagesUpdated"));
	}

	/**
	 * Builds a single chat with the given chat name and user record. setup runs the activity up to
	 * its resumed state.
	 */
	private static ChatActivity open(String imName, DUserInfo userInfo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", imName)
				.putExtra("userInfo", userInfo);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/**
	 * Only the id, chat user name and nickname are set; the tests read nothing else from the
	 * record.
	 */
	private static DUserInfo user(int id, String imName, String nickname) {
		DUserInfo user = new DUserInfo();
		user.setUser_id(id);
		user.setIm_username(imName);
		user.setNickname(nickname);
		return user;
	}

	/**
	 * Blocks until the login succeeds. onError does nothing, so a failed login shows as the
	 * 5-second wait running out and the assertion failing.
	 */
	private static void login(String imName) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		EMChatManager.getInstance().login(imName, "pw", new EMCallBack() {
			@Override
			public void onSuccess() {
				done.countDown();
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}
}
