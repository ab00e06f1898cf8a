/*
 * Dims an image view to 30% opacity while a finger is down and restores full opacity on release,
 * cancel or an outside touch, unless setTouch(false) turns the effect off. Every constructor makes
 * the view clickable, so the base touch handling claims the down event and the view goes on
 * receiving the rest of the gesture.
 */
package com.taltevik.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClickImageView extends ImageView {

	private boolean isTouch = true;

	public ClickImageView(Context context, int defStyle) {
		super(context);
		init();

	}

	public ClickImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setClickable(true);

	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isTouch)
				setAlpha(0.3f);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			if (isTouch)
				setAlpha(1.0f);
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The flag is read only on the next down or release; turning it off mid-press leaves the
	 * current alpha as it is.
	 */
	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}
}
