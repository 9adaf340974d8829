// Stand-in for the EaseMob chat SDK (a chat service not available here): plain in-process replacement.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point of the chat client: keeps the application context, the auto-login setting and
 * restores a saved session at start-up.
 */
public class EMChat {

    /** Name of the SharedPreferences file that holds the saved session. */
    static final String PREFS_NAME = "easemob_standin";
    /** Key of the auto-login setting. */
    static final String KEY_AUTO_LOGIN = "auto_login";
    /** Key of the logged-in user name. */
    static final String KEY_USER = "current_user";
    /** Key of the logged-in user's nickname. */
    static final String KEY_NICK = "current_user_nick";

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean autoLogin;

    private EMChat() {
    }

    /** Returns the single instance. */
    public static EMChat getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and resets the in-memory state to what is saved: when
     * auto-login was set, the session saved by an earlier login is restored, else no user is
     * logged in. Meant to be called once, at application start.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        String user;
        String nick;
        boolean restore;
        synchronized (this) {
            appContext = app;
            SharedPreferences prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            autoLogin = prefs.getBoolean(KEY_AUTO_LOGIN, false);
            user = prefs.getString(KEY_USER, null);
            nick = prefs.getString(KEY_NICK, null);
            restore = autoLogin && user != null && user.length() > 0;
        }
        EMChatManager.getInstance().resetSession(restore ? user : null, nick);
    }

    /** Sets whether a saved session is restored at the next start; the setting is persisted. */
    public void setAutoLogin(boolean autoLogin) {
        SharedPreferences prefs;
        synchronized (this) {
            this.autoLogin = autoLogin;
            prefs = getPrefs();
        }
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
        }
    }

    /** Returns true when a user is logged in (by login or by a session restored at init). */
    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /** Returns the application context given to init, or null before init. */
    synchronized Context getAppContext() {
        return appContext;
    }

    /** Returns the stand-in's preferences, or null before init. */
    synchronized SharedPreferences getPrefs() {
        return appContext == null ? null
                : appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
