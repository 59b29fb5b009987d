/*
 * Holds a book's numeric id behind a read-only getter.
 */
package com.garrania.qiongrenvsfuren.model;

public class Book {
	private int id;

	public int getId() {
		return id;
	}
}
