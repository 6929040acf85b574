// Stand-in for the Easemob chat SDK's com.easemob.chat.EMContactManager (the user's contact roster,
// kept by Easemob's server). Here each user's roster lives in this process and starts empty.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, Set<String>> rosters = new HashMap<String, Set<String>>();

    private EMContactManager() {
    }

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(roster());
    }

    public synchronized void addContact(String username) throws EaseMobException {
        roster().add(username);
    }

    public synchronized void deleteContact(String username) throws EaseMobException {
        roster().remove(username);
    }

    private Set<String> roster() throws EaseMobException {
        String user = EMChatManager.getInstance().requireUser();
        Set<String> roster = rosters.get(user);
        if (roster == null) {
            roster = new LinkedHashSet<String>();
            rosters.put(user, roster);
        }
        return roster;
    }
}
