package com.norlaza.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the app's resources by name, so the SDK code needs no generated R class.
 */
public class Res {

	private Resources resources;
	private String packageName;

	public Res(Context cxt) {
		resources = cxt.getResources();
		packageName = cxt.getPackageName();
	}

	private int get(String name, String type) {
		// The result is 0 when no resource of that name and type exists. The caller sees the
		// failure only when it uses the id.
		return resources.getIdentifier(name, type, packageName);
	}

	public int layout(String name) {
		return get(name, "layout");
	}

	public int id(String name) {
		return get(name, "id");
	}

	public int drawable(String name) {
		return get(name, "drawable");
	}

	public int string(String name) {
		return get(name, "string");
	}

	public int anim(String name) {
		return get(name, "anim");
	}
}
