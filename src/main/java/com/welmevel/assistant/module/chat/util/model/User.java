package com.welmevel.assistant.module.chat.util.model;

/**
 * A chat contact: its chat user name, nickname and the header its list entry sorts under.
 */
public class User {
	/**
	 * This is the primary key of UserDao's users table, so saving two users with the same name
	 * keeps one row.
	 */
	private String username;
	private String nick;
	private String header;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
