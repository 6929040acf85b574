/*
 * Binds a list of chat messages to list rows, picking one of ten layouts by each message's item
 * type: five for sent messages and five for received ones, matching the constants below. getView
 * builds a ViewHolder that has fields only for the widgets in that layout. It then fills each
 * non-null field from the message content, parsing the JSON into ChatFile or ChatPosition where
 * needed. All voice rows share one MediaPlayer and the isPlaying flag, so while any clip plays, a
 * tap on a voice row stops it instead of starting a second one. A tap on a whole row goes to
 * OnConverViewClicked, which asks for confirmation on failed messages and opens a map screen for
 * message type 102.
 */
package com.dz.tt.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.tt.DianzhuangApplication;
import com.dz.tt.R;
import com.dz.tt.model.ChatFile;
import com.dz.tt.model.ChatMessage;
import com.dz.tt.model.ChatPosition;
import com.dz.tt.ui.PositionActivity;
import com.dz.tt.ui.view.SYNCImageView;
import com.dz.tt.widget.SyncCircleImageView;
import com.dz.tt.utils.JsonUtils;
import com.dz.tt.utils.LogUtil;
import com.norromex.show.core.StickerInfo;
import com.norromex.show.sdk.StickerImageView;
import com.norromex.show.sdk.StickerTextView;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {

	/**
	 * 我的文本聊天记录
	 */
	public final static int CHAT_TYPE_SEND_TEXT = 0;
	/**
	 * 我发送的图片聊天记录
	 */
	public final static int CHAT_TYPE_SEND_IMG = 1;
	/**
	 * 我发送的表情图片
	 */
	public final static int CHAT_TYPE_SEND_STICKER_IMG = 2;

	/**
	 * 发送类型位置
	 */
	public final static int CHAT_TYPE_SEND_POSITION = 3;
	/**
	 * 我发送的语音
	 */
	public final static int CHAT_TYPE_SEND_VOICE = 4;
	/**
	 * 对方发给我的文本
	 */
	public final static int CHAT_TYPE_RECEIVE_TEXT = 5;
	/**
	 * 对方发送的图片聊天记录
	 */
	public final static int CHAT_TYPE_RECEIVE_IMG = 6;
	/**
	 * 对方发送的聊天消息表情
	 */
	public final static int CHAT_TYPE_RECEIVE_STICKER_IMG = 7;
	/**
	 * 对方发送位置
	 */
	public final static int CHAT_TYPE_RECEIVE_POSITION = 8;
	/**
	 * 对方发送语音
	 */
	public final static int CHAT_TYPE_RECEIVE_VOICE = 9;

	/**
	 * Null until setDatas or addData is called. getCount and getItem check for null, but
	 * getItemViewType and getView do not, because the list only asks them for positions below
	 * getCount.
	 */
	private ArrayList<ChatMessage> datas;
	private Context context;

	/**
	 * One player owned by the adapter and shared by every voice row. Only one clip can play at a
	 * time.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	private final String headUrl;

	// 最大播放录音size
	private static final int MAX_VOICE_SIZE = 1024 * 100;
	// 是否正在播放录音
	private boolean isPlaying;

	/**
	 * The context must be an Activity if any sticker message is shown, because getView casts it
	 * for StickerInfo.stickerWithID.
	 */
	public ChatAdapter(Context context, String headUrl) {
		this.context = context;
		this.headUrl = headUrl;
	}

	public void setDatas(ArrayList<ChatMessage> datas) {
		this.datas = datas;
	}

	/**
	 * Creates the list on first use. It does not call notifyDataSetChanged, so the caller must
	 * call it for the new row to appear.
	 */
	public void addData(ChatMessage msg) {
		if (datas == null)
			datas = new ArrayList<ChatMessage>();
		datas.add(msg);
	}

	@Override
	public int getViewTypeCount() {
		// The list requires every getItemViewType result to be in 0 to count minus 1. The
		// constants run from 0 to 9, so the count is 10.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		// Each message's getItemType must be one of the CHAT_TYPE constants, or the list rejects
		// the type and the switch in getView matches no case.
		return datas.get(position).getItemType();
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return datas != null ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int messageType = datas.get(position).getItemType();
		// Each call inflates a new row for this message's type and tags it with a new ViewHolder.
		// Only the widgets that layout has are assigned, and the null checks after the switch use
		// this to decide which content to bind.
		switch (messageType) {
		case CHAT_TYPE_SEND_IMG:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_send_img, null);
			ViewHolder imgHolder = new ViewHolder();
			imgHolder.imageView = (SYNCImageView) convertView
					.findViewById(R.id.sender_image);
			imgHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			imgHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(imgHolder);
			break;

		case CHAT_TYPE_RECEIVE_TEXT:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_receive, null);
			ViewHolder textRHolder = new ViewHolder();
			textRHolder.textView = (StickerTextView) convertView
					.findViewById(R.id.recevier_text);
			textRHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			textRHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(textRHolder);
			break;

		case CHAT_TYPE_SEND_STICKER_IMG:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_send_sticker_img, null);
			ViewHolder imgStickerSHolder = new ViewHolder();
			imgStickerSHolder.stickerImg = (StickerImageView) convertView
					.findViewById(R.id.sender_sticker_image);
			imgStickerSHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			imgStickerSHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(imgStickerSHolder);
			break;
		case CHAT_TYPE_SEND_TEXT:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_send, null);
			ViewHolder textSHolder = new ViewHolder();
			textSHolder.textView = (StickerTextView) convertView
					.findViewById(R.id.sender_text);
			textSHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			textSHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(textSHolder);
			break;

		case CHAT_TYPE_RECEIVE_IMG:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_receive_img, null);
			ViewHolder imgRHolder = new ViewHolder();
			imgRHolder.imageView = (SYNCImageView) convertView
					.findViewById(R.id.receiver_image);
			imgRHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			imgRHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(imgRHolder);
			break;

		case CHAT_TYPE_RECEIVE_STICKER_IMG:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_receive_sticker_img, null);
			ViewHolder imgStickerRHolder = new ViewHolder();
			imgStickerRHolder.stickerImg = (StickerImageView) convertView
					.findViewById(R.id.receiver_sticker_image);
			imgStickerRHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			imgStickerRHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(imgStickerRHolder);
			break;

		case CHAT_TYPE_SEND_POSITION:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_send_position, null);
			ViewHolder positionHolder = new ViewHolder();
			positionHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			positionHolder.mapTxt = (TextView) convertView
					.findViewById(R.id.chat_map_text);
			positionHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(positionHolder);
			break;
		case CHAT_TYPE_SEND_VOICE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_send_voice, null);
			ViewHolder voiceRightHolder = new ViewHolder();
			voiceRightHolder.voiceLayout = convertView
					.findViewById(R.id.chat_voice_right_layout);
			voiceRightHolder.voiceSecondTxt = (TextView) convertView
					.findViewById(R.id.chat_voice_right_second_txt);
			voiceRightHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			voiceRightHolder.rightPlayImg = (ImageView) convertView
					.findViewById(R.id.chat_voice_right_img);
			voiceRightHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(voiceRightHolder);
			break;

		case CHAT_TYPE_RECEIVE_POSITION:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_receive_position, null);
			ViewHolder positionRHolder = new ViewHolder();
			positionRHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			positionRHolder.mapTxt = (TextView) convertView
					.findViewById(R.id.chat_map_text);
			positionRHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(positionRHolder);
			break;

		case CHAT_TYPE_RECEIVE_VOICE:
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_item_chat_receive_voice, null);
			ViewHolder voiceRHolder = new ViewHolder();
			voiceRHolder.voiceLayout = convertView
					.findViewById(R.id.chat_voice_left_layout);
			voiceRHolder.voiceSecondTxt = (TextView) convertView
					.findViewById(R.id.chat_voice_left_second_txt);
			voiceRHolder.headImg = (SyncCircleImageView) convertView
					.findViewById(R.id.head_image);
			voiceRHolder.leftPlayImg = (ImageView) convertView
					.findViewById(R.id.chat_voice_left_img);
			voiceRHolder.failedImg = (ImageView) convertView
					.findViewById(R.id.alterIcon);
			convertView.setTag(voiceRHolder);
			break;

		default:
			break;
		}

		// Binding phase: each block below runs only when the holder has that widget, so one row
		// type takes only its own branch.
		ChatMessage message_out = datas.get(position);
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder.imageView != null) {
			ChatFile chatFile_out = JsonUtils.fromJson(
					message_out.getContent(), ChatFile.class);

			switch (messageType) {
			case CHAT_TYPE_RECEIVE_IMG:

				holder.imageView.loadImageFromURL(chatFile_out.getUrl());
				break;

			case CHAT_TYPE_SEND_IMG:
				holder.imageView
						.loadImageFromURL("file://" + chatFile_out.getPath());
				break;

			default:
				break;
			}

		}

		if (holder.voiceLayout != null) {

			final ChatFile voice = JsonUtils.fromJson(message_out.getContent(),
					ChatFile.class);
			// Example with a 1080 px wide screen and density 3: maxWidth is 1080 − 600 = 480 px.
			int screenWidth = DianzhuangApplication.getScreenWidth();
			int maxWidth = (int) (screenWidth - DianzhuangApplication
					.getDensity() * 200);

			// 根据音频大小计算背景宽度
			float mutiplySize = (float) voice.getSize() / MAX_VOICE_SIZE;
			// The width grows with file size, plus a 50 dp floor. A 51200-byte clip gives ratio
			// 0.5, so 480 × 0.5 + 150 = 390 px. An empty clip gives 150 px.
			int realyWidth = (int) (maxWidth * mutiplySize + 50 * DianzhuangApplication
					.getDensity());
			LogUtil.d("lorcan", mutiplySize + "   " + realyWidth);
			// A clip of 102400 bytes or more would exceed maxWidth (480 + 150 = 630), so it is
			// capped at 480.
			if (realyWidth > maxWidth)
				realyWidth = maxWidth;

			int height = (int) (45 * DianzhuangApplication.getDensity());
			RelativeLayout.LayoutParams voiceLayoutParmas = new RelativeLayout.LayoutParams(
					realyWidth, height);
			// Final so the click listener can capture them. They choose which icon animates and
			// which left or right frames are used.
			final ImageView finalPlayImage;
			final boolean isLeft;
			int marginTop = (int) (10 * DianzhuangApplication.getDensity());
			// Received voice bubbles sit to the right of the avatar with a left margin, and sent
			// ones sit to the left with a right margin. The dp values are multiplied by density to
			// get pixels.
			switch (messageType) {
			case CHAT_TYPE_RECEIVE_VOICE:
				voiceLayoutParmas.addRule(RelativeLayout.RIGHT_OF,
						R.id.head_image);
				int marginLeft = (int) (15 * DianzhuangApplication.getDensity());
				voiceLayoutParmas.setMargins(marginLeft, marginTop, 0, 0);
				finalPlayImage = holder.leftPlayImg;
				isLeft = true;
				break;

			case CHAT_TYPE_SEND_VOICE:
				voiceLayoutParmas.addRule(RelativeLayout.LEFT_OF,
						R.id.head_image);
				int marginRight = (int) (15 * DianzhuangApplication.getDensity());
				voiceLayoutParmas.setMargins(0, marginTop, marginRight, 0);
				finalPlayImage = holder.rightPlayImg;
				isLeft = false;
				break;

			default:
				finalPlayImage = null;
				isLeft = false;
				break;
			}

			// Replaces the layout params from the XML, so the position rule and margins set above
			// are the only ones the bubble keeps.
			holder.voiceLayout.setLayoutParams(voiceLayoutParmas);

			holder.voiceLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isPlaying covers the whole adapter. If another row is playing, this tap
					// stops the player and resets this row's icon to its static frame.
					if (isPlaying) {
						stopMusic(finalPlayImage, isLeft);
					} else {
						// Set before playMusic, which clears it again if preparing or starting the
						// clip throws.
						isPlaying = true;
						playMusic(voice.getPath(), finalPlayImage, isLeft);
					}
				}
			});
			// Shows the duration in seconds followed by a double quote mark, e.g. 7".
			holder.voiceSecondTxt.setText(voice.getSecond() + "\"");
		}

		if (holder.textView != null) {
			holder.textView.setText(message_out.getContent());
		}

		// The content is a sticker ID, looked up through the sticker SDK with the context cast to
		// Activity.
		if (holder.stickerImg != null) {
			StickerInfo sticker = StickerInfo.stickerWithID(
					(Activity) context, message_out.getContent());
			holder.stickerImg.setSticker(sticker);
		}
		// The content is a ChatPosition JSON, and only its address is shown in the row.
		if (holder.mapTxt != null) {
			ChatPosition chatPosition = JsonUtils.fromJson(
					message_out.getContent(), ChatPosition.class);
			holder.mapTxt.setText(chatPosition.getAddress());
		}

		// 显示错误消息的icon
		if (message_out.isSuccess()) {
			// INVISIBLE rather than GONE keeps the icon's space, so failed and sent rows lay out
			// the same.
			holder.failedImg.setVisibility(View.INVISIBLE);
		} else {
			holder.failedImg.setVisibility(View.VISIBLE);
		}
		// 显示头像
		switch (messageType) {
		// Received rows show the other party's avatar from the message itself, and sent rows show
		// the logged-in user's profile picture from the application.
		case CHAT_TYPE_RECEIVE_IMG:
		case CHAT_TYPE_RECEIVE_STICKER_IMG:
		case CHAT_TYPE_RECEIVE_TEXT:
		case CHAT_TYPE_RECEIVE_POSITION:
		case CHAT_TYPE_RECEIVE_VOICE:
			holder.headImg.loadImageFromURL(message_out.getToHeadUrl());
			break;
		case CHAT_TYPE_SEND_IMG:
		case CHAT_TYPE_SEND_STICKER_IMG:
		case CHAT_TYPE_SEND_TEXT:
		case CHAT_TYPE_SEND_POSITION:
		case CHAT_TYPE_SEND_VOICE:
			holder.headImg.loadImageFromURL(DianzhuangApplication
					.getdUserInfo().getUserProfileUrl());
			break;
		}
		// A new listener captures this message, so the tap acts on the message bound here.
		convertView.setOnClickListener(new OnConverViewClicked(message_out));
		return convertView;
	}

	/**
	 * 播放录音
	 */
	private void playMusic(String path, final ImageView playImage,
			final boolean isLeft) {
		// stop then reset returns the player to idle, so a new data source can be set even
		// mid-playback. prepare() is synchronous and can block on a slow source. A failure is
		// printed and clears isPlaying, so the next tap tries again; the icon is left unchanged.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();

			// The icon switches to a left or right animation drawable. The cast below needs those
			// resources to be animation lists.
			playImage
					.setImageResource(isLeft ? R.drawable.anim_play_voice_left
							: R.drawable.anim_play_voice_right);
			final AnimationDrawable animationDrawable = (AnimationDrawable) playImage
					.getDrawable();
			// The completion listener is replaced on each play. When the clip ends it stops the
			// animation, clears isPlaying and puts back the static icon frame.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							animationDrawable.stop();
							isPlaying = false;
							playImage
									.setImageResource(isLeft ? R.drawable.chat_voice_left_3
											: R.drawable.chat_voice_right_3);
						}
					});
			animationDrawable.start();

		} catch (Exception e) {
			e.printStackTrace();
			isPlaying = false;
		}
	}

	/**
	 * Halts playback and clears isPlaying without changing any row's icon. MediaPlayer does not
	 * report completion after stop, so a running icon animation is not ended here.
	 */
	public void stopMusic() {
		mediaPlayer.stop();
		isPlaying = false;
	}

	/**
	 * Used by a voice row's tap while playing: besides stopping, it resets the given icon to the
	 * static frame for its side.
	 */
	public void stopMusic(ImageView playImage, boolean isLeft) {
		mediaPlayer.stop();
		isPlaying = false;
		playImage
				.setImageResource(isLeft ? R.drawable.chat_voice_left_3
						: R.drawable.chat_voice_right_3);
	}

	/**
	 * Holds the message bound to a row so a tap can act on that message.
	 */
	private class OnConverViewClicked implements View.OnClickListener {

		private final ChatMessage message_click;

		public OnConverViewClicked(ChatMessage message_click) {
			this.message_click = message_click;
		}

		@Override
		public void onClick(View v) {
			// Dispatch uses getType(), a separate code from getItemType(). Only type 102 has an
			// action.
			int messageType = message_click.getType();
			// A message that failed to send opens a confirmation dialog, and the return skips the
			// type-specific action.
			if (!message_click.isSuccess()) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setMessage("确认重新发送?");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				dialog.setNegativeButton("取消", null);
				dialog.show();
				return;
			}
			switch (messageType) {
			case 102:
				ChatPosition chatPosition = JsonUtils.fromJson(
						message_click.getContent(), ChatPosition.class);
				// PositionActivity receives the coordinates, the address text and isShowPos set to
				// true.
				Intent intent = new Intent(context, PositionActivity.class);
				intent.putExtra("lat", chatPosition.getLat());
				intent.putExtra("lng", chatPosition.getLng());
				intent.putExtra("address", chatPosition.getAddress());
				intent.putExtra("isShowPos", true);
				context.startActivity(intent);
				break;
			}
		}

	}

	/**
	 * Fields stay null unless the layout for the row's type contains that widget. getView relies
	 * on this to choose what to bind.
	 */
	private class ViewHolder {
		public SyncCircleImageView headImg;
		public SYNCImageView imageView;
		public StickerTextView textView;
		public StickerImageView stickerImg;
		public TextView mapTxt;
		public View voiceLayout;
		public TextView voiceSecondTxt;
		/**
		 * rightPlayImg is set only for sent voice rows, and leftPlayImg only for received ones.
		 */
		public ImageView rightPlayImg, leftPlayImg;
		// 如果消息发送错误，则显示一个叹号
		public ImageView failedImg;
	}

}
