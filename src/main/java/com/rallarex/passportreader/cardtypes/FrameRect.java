package com.rallarex.passportreader.cardtypes;

/**
 * The four corners of a detected document outline.
 */
public class FrameRect {
	/**
	 * Corners go in drawing order; CardOverlayView joins 1-2-3-4 and back to 1.
	 */
	public int x1, y1, x2, y2, x3, y3, x4, y4;
}
