package com.dz.tt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.model.ChatMessage;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.ui.adapter.ChatAdapter;
import com.dz.tt.ui.view.SYNCImageView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
		SYNCImageView.initImageLoader(RuntimeEnvironment.getApplication());
	}

	@Test
	public void chattingWithOneselfIsRefused() {
		DianzhuangApplication.setdUserInfo(user(1, "dz1", "小张"));
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		ChatActivity.StartChat(from, "1");
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void aSentTextIsInTheOtherUsersConversationAndReadThereOnOpening() throws Exception {
		DianzhuangApplication.setdUserInfo(user(11, "a11", "A"));
		login("a11");
		ChatActivity chatA = open("b12", user(12, "b12", "B"));
		((EditText) chatA.findViewById(R.id.chat_input)).setText("你好");
		chatA.findViewById(R.id.chat_send).performClick();
		assertEquals(1, ((ListView) chatA.findViewById(R.id.chat_list)).getAdapter().getCount());

		DianzhuangApplication.setdUserInfo(user(12, "b12", "B"));
		login("b12");
		EMConversation withA = EMChatManager.getInstance().getAllConversations().get("a11");
		assertEquals("你好", withA.getLastMessage().getText());
		assertEquals(1, withA.getUnreadMsgCount());
		ChatActivity chatB = open("a11", user(11, "a11", "A"));
		ChatMessage received = (ChatMessage) ((ListView) chatB.findViewById(R.id.chat_list)).getAdapter().getItem(0);
		assertEquals(ChatAdapter.CHAT_TYPE_RECEIVE_TEXT, received.getItemType());
		assertEquals("你好", received.getContent());
		assertEquals(0, withA.getUnreadMsgCount());
	}

	private static ChatActivity open(String imName, DUserInfo userInfo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE).putExtra("userId", imName)
				.putExtra("userInfo", userInfo);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static DUserInfo user(int id, String imName, String nickname) {
		DUserInfo user = new DUserInfo();
		user.setUser_id(id);
		user.setIm_username(imName);
		user.setNickname(nickname);
		return user;
	}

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
