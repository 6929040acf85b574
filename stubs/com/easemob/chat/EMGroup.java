// Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroup: a group chat. This stand-in has no
// group chats (see EMGroupManager), so none is ever made.
package com.easemob.chat;

public class EMGroup extends EMContact {
    private final String groupId;

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
