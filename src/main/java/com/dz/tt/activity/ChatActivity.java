/*
 * Opens a chat with one IM account or group and shows that conversation's messages as ChatMessage
 * rows in ChatAdapter. StartChat fetches the other user's profile first, then starts this screen
 * with the IM user name and the profile as extras. onCreate reads those extras, binds the SDK
 * conversation, and wires the text send button and the sticker panel. Each onResume reloads the
 * whole conversation and clears its unread count, while send appends outgoing messages itself and
 * flags failed ones. toChatMessage is the single place that decides a row's kind from the
 * message's attributes.
 */
package com.dz.tt.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.controller.NetworkController;
import com.dz.tt.model.ChatMessage;
import com.dz.tt.model.DUserInfo;
import com.dz.tt.network.ITaskFinishListener;
import com.dz.tt.network.TaskResult;
import com.dz.tt.ui.BaseActivity;
import com.dz.tt.ui.adapter.ChatAdapter;
import com.dz.tt.utils.CommonUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerButton;
import com.norromex.show.sdk.StickerEditText;
import com.norromex.show.sdk.StickerInputView;

import java.util.ArrayList;

/**
 * 聊天界面：和一个环信账号（或一个群）的会话，发文字和表情。
 * Extras: chatType (1 single, 2 group); single: userId (the other's IM user name) and userInfo
 * (DUserInfo); group: groupId.
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Value of the "chatType" extra; onCreate treats a missing extra, or any value other than
	 * CHATTYPE_GROUP, as a single chat.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	/** ChatMessage.getType() of a text, a sticker and a position message (ChatAdapter opens 102) */
	public static final int MESSAGE_TYPE_TEXT = 100;
	public static final int MESSAGE_TYPE_STICKER = 101;
	public static final int MESSAGE_TYPE_POSITION = 102;

	/** The attribute of a sticker message holding the sticker's id; its text is STICKER_TEXT */
	private static final String ATTR_STICKER_ID = "dz_sticker_id";
	private static final String STICKER_TEXT = "[表情]";
	/** The attribute of a position message (from another client) holding its ChatPosition as JSON */
	public static final String ATTR_POSITION = "dz_position";

	private ListView listView;
	private StickerEditText editText;
	private StickerInputView stickerInputView;
	private ChatAdapter adapter;
	/**
	 * Final, and only ever cleared or appended to, so the list handed to the adapter in onCreate
	 * stays the one that loadMessages and send change before showMessages.
	 */
	private final ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();

	private String toChatUsername;
	/**
	 * Set only for single chats; in a group chat it stays null and is passed as null to
	 * ChatAdapter and to every ChatMessage.
	 */
	private String toHeadUrl;
	/**
	 * Bound in onCreate, which Android runs before onResume, so loadMessages finds it set.
	 */
	private EMConversation conversation;

	/**
	 * 和用户（用户 id）聊天：先取对方的资料（环信账号），再打开聊天界面；不能和自己聊天。
	 */
	public static void StartChat(final Context context, String userId) {
		// Needs a logged-in user and a non-null userId, since both are dereferenced; ids compare
		// as strings, e.g. user_id 42 against "42".
		String myId = DianzhuangApplication.getdUserInfo().getUser_idStr();
		if (userId.equals(myId)) {
			Toast.makeText(context, R.string.chat_self_refused, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!CommonUtils.isNetWorkConnected(context)) {
			Toast.makeText(context, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
			return;
		}
		// Outside touches can't dismiss it; it stays up until the profile request reports back.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(context.getString(R.string.chat_loading_user));
		pd.show();
		NetworkController.geUserInfo(context, userId, myId, new ITaskFinishListener() {
			@Override
			public void onTaskFinished(TaskResult taskResult) {
				// Dismissed first so it closes on success and failure alike.
				pd.dismiss();
				// A null result or a null retObj both count as a network error; on success the
				// chat is keyed by the IM user name, not the app user id.
				if (taskResult != null && taskResult.retObj != null) {
					DUserInfo userInfo = (DUserInfo) taskResult.retObj;
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("chatType", CHATTYPE_SINGLE);
					intent.putExtra("userId", userInfo.getIm_username());
					intent.putExtra("userInfo", userInfo);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initTopBar();
		TextView title = (TextView) findViewById(R.id.chat_title);
		// Group chats use the group id as the title; single chats need the "userInfo" extra, which
		// is dereferenced here.
		if (getIntent().getIntExtra("chatType", CHATTYPE_SINGLE) == CHATTYPE_GROUP) {
			toChatUsername = getIntent().getStringExtra("groupId");
			title.setText(toChatUsername);
		} else {
			toChatUsername = getIntent().getStringExtra("userId");
			DUserInfo userInfo = (DUserInfo) getIntent().getSerializableExtra("userInfo");
			toHeadUrl = userInfo.getProfile_image_url();
			title.setText(userInfo.getNickname());
		}
		// Keyed by the IM user name or group id, the same value every outgoing EMMessage here is
		// addressed to.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		listView = (ListView) findViewById(R.id.chat_list);
		adapter = new ChatAdapter(this, toHeadUrl);
		adapter.setDatas(messages);
		listView.setAdapter(adapter);

		editText = (StickerEditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				// Empty input sends nothing; the box is cleared even when sending failed, because
				// send handles the failure itself.
				if (text.length() > 0) {
					send(new EMMessage(toChatUsername, text));
					editText.setText("");
				}
			}
		});

		final StickerButton stickerButton = (StickerButton) findViewById(R.id.chat_sticker_btn);
		stickerInputView = (StickerInputView) findViewById(R.id.chat_sticker_panel);
		stickerInputView.setStickerEditText(editText);
		stickerInputView.setStickerButton(stickerButton);
		stickerInputView.setRootView(findViewById(R.id.chat_root));
		stickerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The one button toggles the sticker panel open and closed.
				if (stickerInputView.isPopup()) {
					stickerInputView.dismissWithoutSKB();
				} else {
					stickerInputView.popup();
				}
			}
		});
		stickerInputView.setStickerInputListener(new StickerInputView.StickerInputListener() {
			@Override
			public void didSelectSticker(StickerInfo info) {
				// A sticker goes out as a text message with STICKER_TEXT as its body and info.id
				// in ATTR_STICKER_ID; toChatMessage checks that attribute first so the row shows
				// as a sticker.
				EMMessage message = new EMMessage(toChatUsername, STICKER_TEXT);
				message.setAttribute(ATTR_STICKER_ID, info.id);
				send(message);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up messages the conversation gained while this screen
		// was in the background.
		loadMessages();
	}

	/** 显示会话的全部消息，并标为已读 */
	private void loadMessages() {
		// Needs the logged-in user's IM name; a message counts as sent when its sender equals it,
		// and every loaded message is shown as successful.
		String me = DianzhuangApplication.getdUserInfo().getIm_username();
		messages.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			messages.add(toChatMessage(message, me.equals(message.getFrom()), true));
		}
		// Opening the chat clears the conversation's unread count.
		conversation.resetUnreadMsgCount();
		showMessages();
	}

	/** 发送；发送失败的消息也显示出来，带失败的标记 */
	private void send(EMMessage message) {
		// A send that throws EaseMobException is still appended, with success false, so the
		// failure shows; these rows are always drawn as sent by me.
		boolean success = true;
		try {
			EMChatManager.getInstance().sendMessage(message);
		} catch (EaseMobException e) {
			success = false;
		}
		messages.add(toChatMessage(message, true, success));
		showMessages();
	}

	private void showMessages() {
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row, the last in the list.
		listView.setSelection(messages.size() - 1);
	}

	private ChatMessage toChatMessage(EMMessage message, boolean send, boolean success) {
		// Null here means the attribute is absent. The sticker check comes first, so a message
		// carrying both attributes shows as a sticker. Example: a received message with
		// dz_sticker_id "s1" becomes type 101, content "s1", item type
		// CHAT_TYPE_RECEIVE_STICKER_IMG.
		String stickerId = message.getStringAttribute(ATTR_STICKER_ID, null);
		String position = message.getStringAttribute(ATTR_POSITION, null);
		ChatMessage chatMessage = new ChatMessage();
		if (stickerId != null) {
			chatMessage.setType(MESSAGE_TYPE_STICKER);
			chatMessage.setContent(stickerId);
			chatMessage.setItemType(send ? ChatAdapter.CHAT_TYPE_SEND_STICKER_IMG
					: ChatAdapter.CHAT_TYPE_RECEIVE_STICKER_IMG);
		} else if (position != null) {
			chatMessage.setType(MESSAGE_TYPE_POSITION);
			chatMessage.setContent(position);
			chatMessage.setItemType(send ? ChatAdapter.CHAT_TYPE_SEND_POSITION
					: ChatAdapter.CHAT_TYPE_RECEIVE_POSITION);
		} else {
			chatMessage.setType(MESSAGE_TYPE_TEXT);
			chatMessage.setContent(message.getText());
			chatMessage.setItemType(send ? ChatAdapter.CHAT_TYPE_SEND_TEXT
					: ChatAdapter.CHAT_TYPE_RECEIVE_TEXT);
		}
		chatMessage.setFrom(message.getFrom());
		chatMessage.setTo(message.getTo());
		chatMessage.setTime(message.getMsgTime());
		chatMessage.setToHeadUrl(toHeadUrl);
		// Every row built here is marked read; id, fromUid, fromName, fromHeadUrl, toUid and
		// toName are left unset.
		chatMessage.setRead(true);
		chatMessage.setSuccess(success);
		return chatMessage;
	}
}
