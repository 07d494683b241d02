/*
 * Touch events update three fields that onDraw reads on every redraw: the pan offset, the user
 * zoom, and the bitmap set by setPinchWidget. A drag adds the change in one finger's position to
 * the offset. A pinch sets the zoom to the zoom held when the second finger landed, times the
 * ratio of the current finger spacing to the spacing at that moment. onDraw moves the canvas
 * origin to the view centre plus the offset, then scales by fit times zoom.
 */
package com.raldefen.calendarphotoframes2019;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo given to setPinchWidget, fitted and centred in the view. One finger moves it,
 * two fingers pinch-zoom it about the view's centre.
 */
public class MultiTouchView extends View {
	private Bitmap bitmap;
	/**
	 * Offsets in view pixels, applied before scaling, so a 60 px drag moves the picture exactly 60
	 * px at any zoom.
	 */
	private float offsetX, offsetY;
	private float scale = 1f;
	private float lastX, lastY;
	private float startDistance, startScale;

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinchWidget(Bitmap bitmap) {
		this.bitmap = bitmap;
		offsetX = 0;
		offsetY = 0;
		scale = 1f;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = spacing(event);
				startScale = scale;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					if (startDistance > 0) {
						// Spacing and zoom are measured from the second finger's landing. For
						// example, starting 100 px apart at zoom 1 and spreading to 200 gives zoom
						// 2. The check skips the division when both fingers landed on the same
						// point.
						scale = startScale * spacing(event) / startDistance;
					}
				} else {
					// Only the change since the last event is added, so lastX and lastY must be
					// moved on after each step. A down at y=200 followed by a move to 260 adds 60
					// to offsetY.
					offsetX += event.getX() - lastX;
					offsetY += event.getY() - lastY;
					lastX = event.getX();
					lastY = event.getY();
				}
				invalidate();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays down carries on the move from where it is.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(remaining);
				lastY = event.getY(remaining);
				break;
		}
		// Returning true claims the gesture, so the later move and up events come to this view.
		return true;
	}

	private float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		// A 160x120 bitmap in a 480x800 view gives min(3, 6.67) = 3, so it is drawn 480x360.
		float fit = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
		canvas.save();
		canvas.translate(getWidth() / 2f + offsetX, getHeight() / 2f + offsetY);
		canvas.scale(fit * scale, fit * scale);
		// Drawing at minus half the size puts the bitmap centre at the translated origin, so zoom
		// grows it about that point.
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, null);
		canvas.restore();
	}
}
