// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

/**
 * Chat configuration.
 */
public class EMChatConfig {

    /** System property that sets the file storage base URL. */
    private static final String STORAGE_URL_PROPERTY = "assistant.chat.storage.url";

    private static final EMChatConfig INSTANCE = new EMChatConfig();

    private EMChatConfig() {
    }

    /** Returns the single instance. */
    public static EMChatConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the base URL for relative remote file URLs: the system property
     * "assistant.chat.storage.url" if set, else "".
     */
    public String getStorageUrl() {
        return System.getProperty(STORAGE_URL_PROPERTY, "");
    }
}
