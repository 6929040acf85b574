/*
 * Plain holder for one chat row, built by ChatActivity.toChatMessage from an SDK message and read
 * by ChatAdapter. type says what content holds, and itemType says which row layout shows it.
 */
package com.dz.tt.model;

/**
 * A chat message (t_message).
 */
public class ChatMessage {

	private long id;
	/**
	 * One of ChatActivity's MESSAGE_TYPE_* values, which decides how content is read: the message
	 * text for 100, a sticker id for 101, a ChatPosition as JSON for 102.
	 */
	private int type;
	/**
	 * A ChatAdapter CHAT_TYPE_* value combining kind and direction, e.g.
	 * CHAT_TYPE_RECEIVE_STICKER_IMG for a received sticker.
	 */
	private int itemType;
	/**
	 * ChatActivity copies this from EMMessage.getMsgTime.
	 */
	private long time;
	private String content;
	private String from;
	private String fromUid;
	private String fromName;
	private String fromHeadUrl;
	private String to;
	private String toUid;
	private String toName;
	private String toHeadUrl;
	/**
	 * ChatActivity sets read to true on every row; success is false only for a send that threw.
	 */
	private boolean read;
	private boolean success;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getFromHeadUrl() {
		return fromHeadUrl;
	}

	public void setFromHeadUrl(String fromHeadUrl) {
		this.fromHeadUrl = fromHeadUrl;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getToHeadUrl() {
		return toHeadUrl;
	}

	public void setToHeadUrl(String toHeadUrl) {
		this.toHeadUrl = toHeadUrl;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
