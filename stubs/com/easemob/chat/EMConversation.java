// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: the messages exchanged with one user or group, kept in memory.
 */
public class EMConversation {

    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation() {
    }

    /** Returns a copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /** Appends a message. */
    public synchronized void addMessage(EMMessage message) {
        messages.add(message);
    }
}
