// Stand-in for the Easemob chat SDK's com.easemob.chat.EMChatManager (login to Easemob's chat
// server, conversations, sending). Here the "server" is this process: the first login of a user
// name registers it with that password, later logins must give the same password; each user's
// conversations are kept per user, and a message one user sends lands, unread, in the
// conversation of the user it is addressed to. Login and logout answer on a background thread and
// tell the connection listeners; a listener being added is told the current state at once.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Error codes of this stand-in. */
    private static final int ERROR_MISSING_CREDENTIALS = 1;
    private static final int ERROR_WRONG_PASSWORD = 2;
    private static final int DISCONNECTED_LOGGED_OUT = 3;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private String currentUser;

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(final String username, final String password, final EMCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                int error = 0;
                synchronized (EMChatManager.this) {
                    if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
                        error = ERROR_MISSING_CREDENTIALS;
                    } else if (passwords.containsKey(username) && !passwords.get(username).equals(password)) {
                        error = ERROR_WRONG_PASSWORD;
                    } else {
                        // A user name not seen before is registered here by logging in, while the
                        // Easemob server refuses a login for a user that was never registered.
                        passwords.put(username, password);
                        currentUser = username;
                    }
                }
                if (error != 0) {
                    callBack.onError(error, error == ERROR_WRONG_PASSWORD ? "wrong password" : "user name and password are required");
                    return;
                }
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
                callBack.onSuccess();
            }
        }.start();
    }

    public void logout(final EMCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                boolean wasIn;
                synchronized (EMChatManager.this) {
                    wasIn = currentUser != null;
                    currentUser = null;
                }
                if (wasIn) {
                    for (EMConnectionListener l : connectionListeners) {
                        l.onDisconnected(DISCONNECTED_LOGGED_OUT);
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        }.start();
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addConnectionListener(final EMConnectionListener listener) {
        connectionListeners.add(listener);
        final boolean in = currentUser() != null;
        new Thread() {
            @Override
            public void run() {
                if (in) {
                    listener.onConnected();
                } else {
                    listener.onDisconnected(DISCONNECTED_LOGGED_OUT);
                }
            }
        }.start();
    }

    /** Conversations are kept in memory; there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversations by the other user's name (empty when nobody is logged in). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return currentUser == null ? new Hashtable<String, EMConversation>() : conversationsOf(currentUser);
    }

    /**
     * The logged-in user's conversation with username, made empty if there is none yet (when nobody
     * is logged in, an empty one that is kept nowhere).
     */
    public synchronized EMConversation getConversation(String username) {
        return currentUser == null ? new EMConversation(username, false) : conversation(currentUser, username);
    }

    public synchronized boolean deleteConversation(String username, boolean isGroup) {
        return currentUser != null && conversationsOf(currentUser).remove(username) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null || nick == null) {
            return false;
        }
        nicks.put(currentUser, nick);
        return true;
    }

    /** Sends a text message from the logged-in user; it goes into both users' conversations. */
    public synchronized void sendMessage(EMMessage message) throws EaseMobException {
        String from = requireUser();
        message.stamp(from, System.currentTimeMillis());
        conversation(from, message.getTo()).addMessage(message, false);
        if (!message.getTo().equals(from)) {
            conversation(message.getTo(), from).addMessage(message, true);
        }
    }

    synchronized String currentUser() {
        return currentUser;
    }

    synchronized String requireUser() throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not logged in");
        }
        return currentUser;
    }

    private Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> table = conversations.get(user);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversations.put(user, table);
        }
        return table;
    }

    private EMConversation conversation(String owner, String other) {
        Hashtable<String, EMConversation> table = conversationsOf(owner);
        EMConversation conversation = table.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other, false);
            table.put(other, conversation);
        }
        return conversation;
    }
}
