// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts of the current user, kept in memory.
 */
public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private final List<String> contactUserNames = new ArrayList<String>();

    private EMContactManager() {
    }

    /** Returns the single instance. */
    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    /** Returns the contacts' user names (may be empty); throws when no user is logged in. */
    public List<String> getContactUserNames() throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new EaseMobException("not logged in");
        }
        synchronized (this) {
            // Nothing ever adds to this list, so this stub always returns it empty; the SDK
            // fetches contacts from its server.
            return new ArrayList<String>(contactUserNames);
        }
    }
}
