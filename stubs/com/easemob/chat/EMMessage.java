// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

/**
 * A text chat message.
 */
public class EMMessage {

    String text;
    String from;
    String to;

    private EMMessage() {
    }

    /** Creates a text message to send to the given user or group id. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage();
        message.text = text;
        message.to = to;
        return message;
    }

    /** Returns the text. */
    public String getText() {
        return text;
    }

    /** Returns the sender, set when the message is sent; null before. */
    public String getFrom() {
        return from;
    }

    /** Returns the recipient user or group id. */
    public String getTo() {
        return to;
    }
}
