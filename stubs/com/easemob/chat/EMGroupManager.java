// Stand-in for the Easemob chat SDK's com.easemob.chat.EMGroupManager (the user's group chats, kept
// by Easemob's server). This stand-in has no group chats: every user's group list is empty.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>();
    }

    /** Groups are kept in memory; there is nothing to load. */
    public void loadAllGroups() {
    }

    public List<EMGroup> getGroupsFromServer() throws EaseMobException {
        EMChatManager.getInstance().requireUser();
        return getAllGroups();
    }
}
