package com.LordaRia.rosmobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into Base64 text that fits in the preferences, and the text back into a bitmap.
 */
public class BitmapUtil {

	public String BitMapToString(Bitmap bitmap) {
		return BitMapToString(bitmap, Base64.DEFAULT);
	}

	/**
	 * flags are Base64's. A failed fetch hands in no bitmap: that gives empty text, which decodes
	 * to no picture.
	 */
	public String BitMapToString(Bitmap bitmap, int flags) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), flags);
	}

	public Bitmap StringToBitMap(String encodedString) {
		byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
