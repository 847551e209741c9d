package com.rallarex.passportreader.upload;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Colors a keyword in a text with the color resource whose id the constructor takes.
 */
public class HighlightBuilder {
	private SpannableStringBuilder spannable;

    private Context context;
	private String text;
	private String keyword;
	private int start = 0;
	private int end = 0;
	private int color;

	public HighlightBuilder(Context context, String text, String keyword, int colorId) {
		this.context = context;
		this.text = text;
		this.keyword = keyword;
		this.color = colorId;
	}

	// Colors the first occurrence of the keyword; null if it is absent
	public HighlightBuilder highlight() {
		// Returns null for an empty text or keyword, so callers must null-check before build.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return null;
		}
		if (!text.contains(keyword)) {
			return null;
		} else {
			start = text.indexOf(keyword);
			end = start + keyword.length();
		}

		spannable = new SpannableStringBuilder(text);
		// Overwrites the resource id with the resolved color, so a second highlight() call would
		// look up the color value as an id.
		color = context.getResources().getColor(color);
		ForegroundColorSpan span = new ForegroundColorSpan(color);
		// SPAN_EXCLUSIVE_EXCLUSIVE stops the color from spreading to text inserted at either edge.
		spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return this;
	}

	/**
	 * Returns null until highlight() has succeeded.
	 */
	public SpannableStringBuilder build() {
		if (spannable != null) {
			return spannable;
		}
		return null;
	}
}
