// Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage: a chat message. Here only text
// messages to one user: new EMMessage(to, text), then EMChatManager.sendMessage stamps the sender
// and the time.
package com.easemob.chat;

public class EMMessage {
    private final String to;
    private final String text;
    private String from;
    private long msgTime;

    public EMMessage(String to, String text) {
        this.to = to;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void stamp(String from, long msgTime) {
        this.from = from;
        this.msgTime = msgTime;
    }
}
