/*
 * Mutable holder for an integer height and width, both zero until set, with no checks on the
 * values.
 */
package com.rallarex.passportreader.cardtypes;

public class Bounds {
	private int height;
	private int width;
	
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
}
