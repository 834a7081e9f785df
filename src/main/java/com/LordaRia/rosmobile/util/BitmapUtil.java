/*
 * Converts between bitmaps and Base64 text: a bitmap is compressed to PNG bytes and then encoded,
 * and decoding reverses both steps.
 */
package com.LordaRia.rosmobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into Base64 text that fits in the preferences, and the text back into a bitmap.
 */
public class BitmapUtil {

	/**
	 * A failed fetch hands in no bitmap: that gives empty text, which decodes to no picture.
	 */
	public String BitMapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored and every pixel is kept.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// DEFAULT breaks long output into lines, and decoding with the same flag accepts them.
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}

	public Bitmap StringToBitMap(String encodedString) {
		byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
		// decodeByteArray returns null when the bytes are not an image, so callers must handle a
		// null bitmap.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
