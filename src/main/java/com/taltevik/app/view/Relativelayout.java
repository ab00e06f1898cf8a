/*
 * Makes a relative layout act as one pressable unit: it is focusable and clickable, keeps focus
 * away from its children, and fades to 30% opacity on touch down, going back to 0.99 rather than
 * full opacity on release, cancel or an outside touch.
 */
package com.taltevik.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class Relativelayout extends RelativeLayout {

	@SuppressLint("NewApi")
	public Relativelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public Relativelayout(Context context) {
		super(context);
		init();

	}

	public Relativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFocusable(true);
		setClickable(true);
		// Children never take focus, so the layout itself is what gets focused.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" })
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setAlpha(0.3f);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			setAlpha(0.99f);
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}
