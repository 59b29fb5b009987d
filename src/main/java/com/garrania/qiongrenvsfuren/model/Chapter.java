/*
 * Fixed value for one chapter: the id written to chapterlog, the name shown in lists and titles,
 * and the URL handed to the player. All three are set once in the constructor.
 */
package com.garrania.qiongrenvsfuren.model;

public class Chapter {
	private int id;
	private String name;
	private String playerUrl;

	public Chapter(int id, String name, String playerUrl) {
		this.id = id;
		this.name = name;
		this.playerUrl = playerUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPlayerUrl() {
		return playerUrl;
	}
}
