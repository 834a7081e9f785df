/*
 * Keeps the context handed to its constructor and does nothing else with it.
 */
package com.LordaRia.rosmobile.util;

import android.content.Context;

/**
 * Holds the context that images are loaded in. The screens only create it.
 */
public class ImageLoader {

	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}
}
