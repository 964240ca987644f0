/*
 * Draws the picture through a matrix this view keeps. fit() scales and centres the whole picture
 * whenever the bitmap or the view size changes. A pinch scales the matrix about the fingers'
 * focus, and a one-finger drag moves it once zoomed in. After each change, keepInView pulls the
 * picture back into place. zoom holds the scale relative to the fitted one.
 */
package es.lantavio.verticalapp.webcamtoy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that starts with the whole picture fitted in the view, zooms with a pinch (never
 * below the fitted size) and moves with a drag once zoomed.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	/** Zoom relative to the fitted picture: 1 is fitted. */
	private float zoom = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The applied factor comes from the clamped zoom: at zoom 3.5 a gesture factor of
				// 1.5 gives newZoom 4 and an applied factor of about 1.14; at zoom 1 a shrinking
				// gesture applies factor 1.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				float factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// Nothing to fit before layout or for a drawable without a size; the next size change or
		// bitmap calls fit again.
		if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller ratio keeps the whole picture inside: 200x100 in a 400x800 view gets scale
		// 2, becomes 400x200 and moves 300 down to sit centred.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	/** Centres the picture where it is smaller than the view, and leaves no gap at an edge where it is larger. */
	private void keepInView() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		}
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// For size 400, a picture spanning 0..200 moves by 100 to 100..300.
			return (size - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		// For size 400: 50..850 moves by -50, -500..300 moves by 100 to end at the edge, and
		// -100..700 stays.
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int last = event.getPointerCount() - 1;
		// When the last pointer is lifting, the one before it is tracked instead, so the next drag
		// step starts from a finger still down and the picture does not jump.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == last) {
			last--;
		}
		float x = event.getX(last), y = event.getY(last);
		// The position is still recorded on every event, so a drag beginning after a pinch starts
		// from where the finger is now.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && zoom > 1f) {
			matrix.postTranslate(x - lastX, y - lastY);
			keepInView();
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
