/*
 * Displays a drawable that can be pinch-zoomed between 1x and 3x, double-tapped to toggle 2x, and
 * dragged while zoomed. Two matrices combine: baseMatrix fits the image centred in the view and
 * suppMatrix holds the user's zoom and pan on top; applyMatrix multiplies them, corrects
 * suppMatrix so the image stays in bounds, and sets the result as the image matrix. resetMatrix
 * recomputes the fit and clears user changes when the drawable or view size changes. Touch events
 * feed both gesture detectors, and the view keeps the gesture from its parent while zoomed.
 */
package com.app.renrenzhui.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：先居中适应显示，双指缩放、双击放大/还原，放大后可拖动，单击回调onViewTap
 */
public class PhotoView extends ImageView {

	/**
	 * Upper bound for pinch zoom, relative to the fitted size.
	 */
	private static final float MAX_SCALE = 3f;

	/** 居中适应 */
	private Matrix baseMatrix;
	/** 用户的缩放和拖动 */
	private Matrix suppMatrix;
	/**
	 * Scratch product of the two matrices, reused for every gesture step.
	 */
	private Matrix drawMatrix;
	/**
	 * Scratch array for reading suppMatrix entries in getScale.
	 */
	private final float[] values = new float[9];
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private PhotoViewAttacher.OnViewTapListener tapListener;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type makes ImageView draw with the matrix given to setImageMatrix.
		super.setScaleType(ScaleType.MATRIX);
		baseMatrix = new Matrix();
		suppMatrix = new Matrix();
		drawMatrix = new Matrix();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true on down is what lets GestureDetector report the later taps and
			// scrolls.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1x goes back to the fit; at 1x it doubles around the tap point,
				// then applyMatrix pulls the image back in bounds.
				if (getScale() > 1f) {
					suppMatrix.reset();
				} else {
					suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1f) {
					// Pan works only when zoomed; dx and dy are the distance scrolled since the
					// last call, negated so the image follows the finger.
					suppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				// Clamps the resulting zoom: at 2.5x a factor of 1.5 gives 3.0, not 3.75;
				// postScale by target/scale (here 1.2) lands the total exactly on target.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				suppMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		// Returns early here because the view has no size yet; onSizeChanged does the first real
		// fit.
		resetMatrix();
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		this.tapListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时不让外层ViewPager翻页
		if (getParent() != null) {
			// While zoomed the parent may not intercept, so a ViewPager does not flip pages during
			// a pan; at 1x swipes reach the parent again.
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f);
		}
		// Always consumes, so this view gets the rest of the gesture.
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Reads only X scale; every scaling in this class is uniform, so X equals Y.
		return values[Matrix.MSCALE_X];
	}

	/** 图片居中适应视图大小，清除缩放 */
	private void resetMatrix() {
		Drawable d = getDrawable();
		// baseMatrix is null when the ImageView constructor sets a drawable from XML before this
		// class's fields are assigned.
		if (baseMatrix == null || d == null || getWidth() == 0 || getHeight() == 0) {
			return;// 构造中或尚未测量
		}
		// CENTER keeps the aspect ratio, fits inside and centres: a 400x200 image in a 200x200
		// view becomes 200x100 starting at y=50.
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		suppMatrix.reset();
		applyMatrix();
	}

	/** 限制图片不离开视图后显示 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// First pass maps the image bounds with the current matrices to see where the image would
		// land.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		// The correction goes into suppMatrix, so it persists and later gestures start from the
		// corrected position.
		suppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
		// Rebuilt so the drawn matrix includes the correction.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/** 一个方向上的修正：比视图小则居中，否则不留空边 */
	private static float offset(float start, float end, int size) {
		// Content smaller than the view is centred: size 200, content at 10..110 gives
		// (200-100)/2-10 = 40, moving it to 50..150.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// Larger content with a gap at the start moves back by start; a gap at the end moves
		// forward by size-end; otherwise no change.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
