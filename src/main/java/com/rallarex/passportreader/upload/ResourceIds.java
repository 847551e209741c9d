/*
 * Resolves resource names to ids of type dimen, id or layout in the app's own package. It works
 * through a shared instance that keeps the Context from the first getInstance call. getIdentifier
 * returns 0 when no resource has that name.
 */
package com.rallarex.passportreader.upload;

import android.content.Context;

public class ResourceIds {
	private Context context;
	private static ResourceIds instance;

	private ResourceIds(Context context) {
		this.context = context;
	}

	public static ResourceIds getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceIds(context);
		}
		return instance;
	}

	public int getDimenId(String dimenId) {
		return context.getResources().getIdentifier(dimenId, "dimen", context.getPackageName());
	}

	public int getViewId(String viewId) {
		return context.getResources().getIdentifier(viewId, "id", context.getPackageName());
	}

	public int getLayoutId(String layoutId) {
		return context.getResources().getIdentifier(layoutId, "layout", context.getPackageName());
	}

}
