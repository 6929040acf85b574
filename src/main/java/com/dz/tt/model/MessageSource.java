/*
 * Holds the summary row for one conversation: a numeric id, an int type, a long time, the last
 * message text, and the sender and receiver each as a raw string plus uid and name, with a head
 * image URL for the sender only. Every field has a plain getter and setter with no checks, so a
 * row can be built field by field and read back exactly as set.
 */
package com.dz.tt.model;

/**
 * The last message of a conversation and its unread count (t_message_source).
 */
public class MessageSource {

	private long id;
	private int type;
	private long time;
	private String content;
	private String from;
	private String fromUid;
	private String fromName;
	private String fromHeadUrl;
	private String to;
	private String toUid;
	private String toName;
	/**
	 * Any count that is set is stored as is; nothing in this class keeps it at zero or above or
	 * changes it on its own.
	 */
	private int unreadeCount;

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

	public int getUnreadeCount() {
		return unreadeCount;
	}

	public void setUnreadeCount(int unreadeCount) {
		this.unreadeCount = unreadeCount;
	}
}
