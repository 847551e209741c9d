/*
 * Chooses a camera preview size for a view and adds helpers for a timestamp string and for
 * filtering string arrays. getBestPreviewSize returns the camera's current size when no supported
 * sizes are listed, and the requested size when the camera supports it exactly. Otherwise it
 * returns the result of findClosestSize, which compares aspect ratios within a pixel-count range.
 * One shared instance keeps the Context of the first getInstance call and uses it only to read the
 * screen orientation.
 */
package com.rallarex.passportreader.upload;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

public class CameraHelper {
	private static CameraHelper instance;
	private Context context;

	private CameraHelper(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized, and the Context passed on later calls is ignored.
	 */
	public static CameraHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CameraHelper(context);
		}
		return instance;
	}

	public Point getBestPreviewSize(Camera.Parameters parameters, int pw, int ph, int w, int h) {
		List<Camera.Size> supportedSizes = parameters.getSupportedPreviewSizes();
		if (supportedSizes == null) {
			Camera.Size sizes = parameters.getPreviewSize();
			// The current size is swapped to (height, width) in portrait.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				return new Point(sizes.height, sizes.width);
			} else {
				return new Point(sizes.width, sizes.height);
			}
		} else {
			for (final Camera.Size size : supportedSizes) {
				if (size.width == pw && size.height == ph) {
					return new Point(pw, ph);
				}
			}
		}
		// A portrait view (w < h) has w and h swapped before the ratio is taken, so it is compared
		// on the long side like the camera's sizes.
		return findClosestSize(w < h, parameters, w, h);
	}

	protected Point findClosestSize(final boolean portrait, final Camera.Parameters parameters, int w, int h) {
		int dx = portrait ? h : w;
		int dy = portrait ? w : h;
		float idealRatio = (float) dx / (float) dy;

		Camera.Size optimalSize = null;
		float minDiffRatio = Float.MAX_VALUE;
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			int pixleCount = size.width * size.height;
			// 1280x720 has exactly 921600 pixels, equal to 960x960, so it passes, while 640x480 is
			// skipped.
			if (pixleCount < 960 * 960 || pixleCount > 3840 * 2400) {
				continue;
			}
			if (size.width == dx && size.height == dy) {
				return new Point(size.width, size.height);
			}

			final float sizeRatio = (float) size.width / (float) size.height;
			final float diffRatio = Math.abs(idealRatio - sizeRatio);
			// Strict less-than keeps the first size on a tie. For a 1080x1920 portrait view the
			// ideal ratio is 1920/1080 ≈ 1.78, so 1280x720 (1.78) beats 1600x1200 (1.33).
			if (diffRatio < minDiffRatio) {
				minDiffRatio = diffRatio;
				optimalSize = size;
			}
		}

		// Unlike the fallback in getBestPreviewSize, this one is never swapped for portrait.
		if (optimalSize == null) {
			Camera.Size size = parameters.getPreviewSize();
			return new Point(size.width, size.height);
		}

		return new Point(optimalSize.width, optimalSize.height);
	}

	// Current local time as yyyyMMddHHmmss
	public String getTimestamp() {
		String nowTime = "";
		Time nowTimeObj = new Time();
		nowTimeObj.setToNow();
		int year = nowTimeObj.year;
		int month = nowTimeObj.month + 1;
		int day = nowTimeObj.monthDay;
		int hour = nowTimeObj.hour;
		int minute = nowTimeObj.minute;
		int second = nowTimeObj.second;
		// Each zero pad is appended together with the field before the short one. With month 3 and
		// day 5, the text grows as the year and "0", then "3" and "0", then "5"; the year itself
		// is never padded.
		if (month < 10) {
			nowTime += String.valueOf(year) + "0";
		} else {
			nowTime += String.valueOf(year);
		}
		if (day < 10) {
			nowTime += String.valueOf(month) + "0";
		} else {
			nowTime += String.valueOf(month);
		}
		if (hour < 10) {
			nowTime += String.valueOf(day) + "0";
		} else {
			nowTime += String.valueOf(day);
		}
		if (minute < 10) {
			nowTime += String.valueOf(hour) + "0";
		} else {
			nowTime += String.valueOf(hour);
		}
		if (second < 10) {
			nowTime += String.valueOf(minute) + "0";
		} else {
			nowTime += String.valueOf(minute);
		}
		return nowTime += String.valueOf(second);
	}

	// The first element is skipped
	public String[] getFieldNames(String[] names) {
		List<String> results = new ArrayList<>();
		for (int i = 1; i < names.length; i++) {
			if (names[i] != null && !names[i].equals("")) {
				results.add(names[i]);
			}
		}
		return results.toArray(new String[0]);
	}

	// The first element is skipped
	public String[] getFieldValues(String[] names) {
		List<String> results = new ArrayList<>();
		for (int i = 1; i < names.length; i++) {
			if (names[i] != null) {
				results.add(names[i]);
			}
		}
		return results.toArray(new String[0]);
	}
}
