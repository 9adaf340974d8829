// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups of the current user, kept in memory.
 */
public class EMGroupManager {

    private static final EMGroupManager INSTANCE = new EMGroupManager();

    private final List<String> groupIds = new ArrayList<String>();

    private EMGroupManager() {
    }

    /** Returns the single instance. */
    public static EMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Loads the groups; the stand-in keeps them in memory, so there is nothing to do. */
    public void loadAllGroups() {
    }

    /** Returns the known group ids (may be empty); throws when no user is logged in. */
    public List<String> getGroupsFromServer() throws EaseMobException {
        if (EMChatManager.getInstance().getCurrentUser() == null) {
            throw new EaseMobException("not logged in");
        }
        synchronized (this) {
            // Nothing ever adds to this list, so this stub always returns it empty, although the
            // SDK fetches groups from its server.
            return new ArrayList<String>(groupIds);
        }
    }
}
