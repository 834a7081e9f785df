/*
 * Lets a two-finger pinch scale the shown image. Every touch goes to a ScaleGestureDetector, whose
 * listener scales mMatrix around the pinch centre and sets it as the image matrix.
 */
package com.LordaRia.rosmobile.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms. The first pinch takes over the fitted image matrix, so the
 * zoom then stays while new frames are shown.
 */
public class TouchImageView extends ImageView {

	private Matrix mMatrix = new Matrix();
	/**
	 * Only the two-argument constructor, the one layout inflation calls, sets this up.
	 */
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Runs once; later pinches find MATRIX already set and keep scaling the same
				// mMatrix.
				if (getScaleType() != ScaleType.MATRIX) {
					mMatrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				// Factors multiply: two steps of 1.1 make the image 1.21 times larger, about the
				// point between the fingers.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Returning true without calling super keeps every event for the detector, so ImageView's
		// own click handling never runs.
		return true;
	}
}
