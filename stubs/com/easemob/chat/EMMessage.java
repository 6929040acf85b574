// Stand-in for the Easemob chat SDK's com.easemob.chat.EMMessage: a chat message. Here only text
// messages to one user: new EMMessage(to, text), then EMChatManager.sendMessage stamps the sender
// and the time. Extra string attributes travel with the message.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final String to;
    private final String text;
    private final Map<String, String> attributes = new HashMap<String, String>();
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

    public void setAttribute(String attr, String value) {
        attributes.put(attr, value);
    }

    /** defaultValue when the message has no such attribute. */
    public String getStringAttribute(String attr, String defaultValue) {
        return attributes.containsKey(attr) ? attributes.get(attr) : defaultValue;
    }

    void stamp(String from, long msgTime) {
        this.from = from;
        this.msgTime = msgTime;
    }
}
