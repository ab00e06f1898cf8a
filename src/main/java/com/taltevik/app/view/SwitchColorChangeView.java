/*
 * Draws a vertical picture/video switch as a coloured knob on a track bitmap: the knob's colour
 * moves from blue to red with its height, and the bitmap shown depends on which half of the track
 * the knob is in. A drag moves the knob directly. A release picks the end to settle on with
 * calcFinishLine, sets the frame steps with playAnim, and then refreshStatus sets isVideo and
 * notifies the listener. While the view is attached, a background thread moves currentY one step
 * every 40 ms and posts to mHandler, whose handleMessage calls invalidate.
 */
package com.taltevik.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taltevik.app.R;
import com.taltevik.app.guideinterface.IVedioPictureSwitch;

public class SwitchColorChangeView extends View implements Runnable {
	private Context context;
	private Bitmap takePicBitmap;
	private Bitmap takeVideoBitmap;
	/**
	 * These start as dp values; init rescales them in place, so after construction they hold pixel
	 * sizes.
	 */
	private int radius = 16;
	private int markOffsetX = 5;
	private int markOffsetY = 5;
	private int currentY; // 当前圆点所在Y轴坐标
	private int circleStartX; // 圆点起始的X轴坐标
	private Paint mPaint;
	private IVedioPictureSwitch iVedioPictureSwitch;
	private RGB startRgb = new RGB(40, 141, 255);
	private RGB endRgb = new RGB(240, 69, 61);
	private int downY;
	private int width;
	private int hight;
	private int animStartY;
	private volatile boolean running;/* 线程的控制开关 */
	private boolean isDrag;
	private boolean isVideo;
	private boolean isTouch = true;
	public static final int ANIM_TIME = 200;
	private Thread thread;
	private int mCount = 0;// 帧数
	/**
	 * Signed pixels per frame: negative values move the knob up toward the picture end.
	 */
	private int avgDistance;
	private int moveNumber;

	public SwitchColorChangeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public SwitchColorChangeView(Context context) {
		this(context, null);
		this.context = context;
	}

	public SwitchColorChangeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	/**
	 * 设置图片参数，通用设置
	 */
	private void init() {
		// Both bitmaps are drawn at the view origin, and the video bitmap's size sets the track
		// width and height used by every clamp and threshold.
		takePicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_take_pic);
		takeVideoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_video);
		width = takeVideoBitmap.getWidth();
		hight = takeVideoBitmap.getHeight();
		float densityMultiplier = context.getResources().getDisplayMetrics().density;
		// Canvas画布为像素，装换为与设备无关的大小，不同设备密度不同
		radius = (int) (0.5f + radius * densityMultiplier);
		// Rounds to the nearest pixel: at density 1.5, an offset of 5 gives (int)(0.5 + 7.5) = 8.
		markOffsetX = (int) (0.5f + markOffsetX * densityMultiplier);
		markOffsetY = (int) (0.5f + markOffsetY * densityMultiplier);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		startRgb = new RGB(40, 141, 255);
		endRgb = new RGB(240, 69, 61);
		// The knob is centred horizontally on the bitmap.
		circleStartX = width / 2;
	}

	/**
	 * The animation thread runs while the view is attached: it starts here and ends at detach.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		// Each attach starts a new thread; detach only clears running, so the old loop ends after
		// its current sleep.
		thread = new Thread(this);
		thread.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Clamps the knob centre so the circle stays a markOffsetY margin inside the track: with
		// hight 200, radius 32 and offset 10, the range is 42 to 158.
		if (currentY < markOffsetY + radius) {
			currentY = markOffsetY + radius;
		}
		if (currentY > hight - radius - markOffsetY) {
			currentY = hight - radius - markOffsetY;
		}
		int color;
		// 根据百分比算得两条颜色渐进的颜色值
		float percent = (currentY - markOffsetY - radius) / (hight - 2.0f * (radius + markOffsetY));
		if (percent == 0f) {
			// 当i=0时，设为颜色值渐进的第一种颜色值
			color = Color.rgb(40, 141, 255);
		} else if (percent == 1f) {
			// 当i=1时，也就是结束时要等于渐进的最后一种颜色
			color = Color.rgb(240, 69, 61);
		} else {
			// 其它的可根据百分比去算得颜色值
			color = CalcRGB.calcRgb(startRgb, endRgb, percent);
		}
		mPaint.setColor(color);
		canvas.drawCircle(circleStartX, currentY, radius, mPaint);
		// The bitmap is drawn after the circle, so it lies on top of the knob.
		if (currentY <= hight / 2.0f) {
			canvas.drawBitmap(takePicBitmap, 0, 0, null);
		} else {
			canvas.drawBitmap(takeVideoBitmap, 0, 0, null);
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isTouch)
				this.downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isTouch) {
				int endY = (int) event.getY();
				// calcFinishLine sets animStartY, and playAnim reads the old isVideo, so both must
				// run before refreshStatus.
				int finishLine = calcFinishLine(endY);
				playAnim(animStartY, finishLine);
				refreshStatus(finishLine);
				// Reset for the next gesture; playAnim has already read isDrag.
				isDrag = false;
				this.downY = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isTouch) {
				int moveY = (int) event.getY();
				// Movement within 10 px of the down point counts as a tap: isDrag stays false and
				// the knob does not follow the finger.
				if (Math.abs(moveY - this.downY) > 10) {
					isDrag = true;
					this.currentY = moveY;
					invalidate();
					return true;
				}
			}
			break;
		default:
			break;
		}
		// Returning true for every action keeps the whole gesture on this view.
		return true;
	}

	public void setIsTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}

	/**
	 * 应画到的终点坐标
	 * 
	 * @return
	 */
	private int calcFinishLine(int endY) {
		// A tap jumps to the opposite end; a drag snaps to whichever half the release point lies
		// in. Also sets animStartY.
		int finishLine;
		int y = endY;

		if (isVideo) {
			if (!isDrag) {
				// A tap while in video mode animates from the bottom end up to the top end.
				animStartY = hight - (radius + markOffsetY);
				finishLine = markOffsetY + radius;
			} else {
				animStartY = y;
				// With hight 200, a drag released below y 100 settles at the bottom (video) end;
				// at 100 or above, it settles at the top end.
				if (y > hight / 2) {
					finishLine = hight - (radius + markOffsetY);
				} else {
					finishLine = markOffsetY + radius;
				}
			}

		} else {
			if (!isDrag) {
				animStartY = markOffsetY + radius;
				finishLine = hight - (radius + markOffsetY);
			} else {
				animStartY = y;
				if (y > hight / 2) {
					finishLine = hight - (radius + markOffsetY);
				} else {
					finishLine = markOffsetY + radius;
				}
			}
		}
		return finishLine;
	}

	public void setiVedioPictureSwitch(IVedioPictureSwitch iVedioPictureSwitch) {
		this.iVedioPictureSwitch = iVedioPictureSwitch;

	}

	private void refreshStatus(int finishLine) {
		// The bottom end means video, and the top end means picture. The listener is called on
		// every release, even when the mode does not change.
		if (finishLine == hight - (radius + markOffsetY)) {
			isVideo = true;
		} else {
			isVideo = false;
		}
		if (iVedioPictureSwitch != null) {
			iVedioPictureSwitch.onSwitchTouched();
		}

	}

	/**
	 * 启动
	 * 
	 * @param startY
	 * @param endY
	 */

	private synchronized void playAnim(int startY, int endY) {
		mCount = 0;
		// A tap uses 5 steps of one fifth of the track, with the direction taken from the old
		// isVideo: a track of 116 gives 23 px per step after truncation.
		if (!isDrag) {
			moveNumber = 5;
			if (isVideo) {
				avgDistance = ((int) (((hight - (2.0f * (radius + markOffsetY)))) / ((moveNumber * 1.0f)))) * (-1);
			} else {
				avgDistance = (int) ((hight - (2.0f * (radius + markOffsetY))) / (moveNumber * 1.0f));
			}
		} else {
			int distance = endY - startY;
			// The step count is the dragged fraction of the track times 5, truncated: 58 of 116 px
			// gives 2 steps of 29 px. Under a fifth of the track gives 0 steps, and the whole
			// distance is covered in one step.
			moveNumber = Math.abs(((int) (distance / (hight - (2.0f * (radius + markOffsetY))) * 5)));
			if (moveNumber == 0) {
				avgDistance = endY - startY;
			} else {
				avgDistance = (int) ((endY - startY) / (moveNumber * 1.0f));
			}
		}

	}

	/**
	 * 关闭窗口时执行此方法
	 */
	@Override
	protected void onDetachedFromWindow() {
		running = false;
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		while (running) {
			// moveNumber+1 frames pass the truncated step total (3 frames of 30 px cover a 60 px
			// drag); the clamps below stop exactly on the track end and end the loop. A frame and
			// playAnim hold the same lock, so a frame never sees a half-set animation.
			synchronized (this) {
				if (mCount < (moveNumber + 1)) {
					currentY = animStartY + (avgDistance * (mCount + 1));
					if (currentY >= hight - (radius + markOffsetY)) {
						mCount = moveNumber;
						currentY = hight - (radius + markOffsetY);
					}
					if (currentY <= (radius + markOffsetY)) {
						mCount = moveNumber;
						currentY = radius + markOffsetY;
					}
					// The frame is computed off the UI thread; the message makes invalidate run on
					// the handler's thread.
					mHandler.sendEmptyMessage(0);
					mCount++;
				}
			}
			// The loop keeps waking every 40 ms while attached, even when no animation is pending.
			try {
				// 随后线程睡眠时间片
				Thread.sleep(40);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop goes on while running stays true.
				e.printStackTrace();
			}
		}
	}

	// 定义一个Handler对象, 完成更新界面的操作
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
		}
	};

	/**
	 * Holds the mode set by the latest release: true when the knob settled at the bottom end.
	 */
	public boolean isVideo() {
		return isVideo;
	}
}
