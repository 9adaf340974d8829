// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.chat.core.h_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat session: login and logout, the current user, and in-memory conversations. Callbacks run
 * synchronously on the caller's thread.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private String currentUser;
    private String currentUserNick;
    private boolean serviceStarted;

    private EMChatManager() {
    }

    /** Returns the single instance. */
    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in. An empty name or password fails with EMError.INVALID_PASSWORD_USERNAME; otherwise
     * the session is kept (and saved for auto-login) and the callback gets onSuccess.
     * The callback must not be null.
     */
    public void login(String name, String password, EMCallBack callback) {
        EMCallBack wrapped = new ServiceAwareCallback(this, callback);
        // This stub accepts any non-empty password without checking it, unlike the EaseMob
        // service, which authenticates the user against its server.
        if (name == null || name.length() == 0 || password == null || password.length() == 0) {
            wrapped.onError(EMError.INVALID_PASSWORD_USERNAME, "user name or password is empty");
            return;
        }
        synchronized (this) {
            if (!name.equals(currentUser)) {
                currentUserNick = null;
            }
            currentUser = name;
        }
        SharedPreferences prefs = EMChat.getInstance().getPrefs();
        if (prefs != null) {
            prefs.edit().putString(EMChat.KEY_USER, name).remove(EMChat.KEY_NICK).commit();
        }
        wrapped.onSuccess();
    }

    /**
     * Resets the in-memory state at start-up: no conversations, and the given saved session
     * (connected) or, when user is null, no session (disconnected).
     */
    void resetSession(String user, String nick) {
        synchronized (this) {
            conversations.clear();
            currentUser = user;
            currentUserNick = user == null ? null : nick;
        }
        if (user != null) {
            doStartService();
        } else {
            doStopService();
        }
    }

    /** Marks the chat service (connection) as started. */
    void doStartService() {
        synchronized (this) {
            serviceStarted = true;
        }
        h_2.a().connect();
    }

    /** Marks the chat service (connection) as stopped. */
    void doStopService() {
        synchronized (this) {
            serviceStarted = false;
        }
        h_2.a().i();
    }

    /** Loads the local groups; the stand-in keeps them in memory, so there is nothing to do. */
    public void loadAllLocalGroups() {
    }

    /** Loads the local conversations; the stand-in keeps them in memory, so there is nothing to do. */
    public void loadAllConversations() {
    }

    /** Stores the current user's nickname; returns false when no user is logged in. */
    public boolean updateCurrentUserNick(String nick) {
        synchronized (this) {
            if (currentUser == null) {
                return false;
            }
            currentUserNick = nick;
        }
        SharedPreferences prefs = EMChat.getInstance().getPrefs();
        if (prefs != null) {
            prefs.edit().putString(EMChat.KEY_NICK, nick).commit();
        }
        return true;
    }

    /** Ends the session (in memory and saved), stops the service, then calls onSuccess. */
    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            currentUserNick = null;
        }
        SharedPreferences prefs = EMChat.getInstance().getPrefs();
        if (prefs != null) {
            prefs.edit().remove(EMChat.KEY_USER).remove(EMChat.KEY_NICK).commit();
        }
        doStopService();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Returns the logged-in user name, or null. */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Returns the conversation with the given user or group id, creating it when needed. */
    public synchronized EMConversation getConversation(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /**
     * Sends a message: sets its sender to the current user, adds it to the conversation of its
     * recipient and calls onSuccess. Fails with EMError.NOT_LOGGED_IN when no user is logged in.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String user = getCurrentUser();
        if (user == null) {
            if (callback != null) {
                callback.onError(EMError.NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        // The message is only stored in memory here; unlike the SDK, nothing is sent over the
        // network.
        message.from = user;
        getConversation(message.getTo()).addMessage(message);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Returns the broadcast action for incoming calls: the app's package name + ".incoming_call". */
    public String getIncomingCallBroadcastAction() {
        Context context = EMChat.getInstance().getAppContext();
        String prefix = context != null ? context.getPackageName() : "com.easemob.chat";
        return prefix + ".incoming_call";
    }
}
