/*
 * Draws a circular progress ring: a full rim arc, a bar arc, a filled inner circle and vertically
 * centred text lines. onSizeChanged sizes the drawing to a square that fits the shorter side and
 * then sets up the paints. onDraw applies the paints again from the colour and width fields on
 * every frame. The bar is either a fixed-length segment that rotates (spinning) or a sweep from
 * the top set by setProgress. spinHandler drives the animation: each message redraws, and while
 * spinning it moves currentAngle forward and posts the next message after frameDelay ms.
 */
package com.iflytek.mobiwallet.business.query.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

	// ///////////////////////////////////////////////////////////////////////////
	// //
	// Sizes (with defaults in px)
	// //
	// ///////////////////////////////////////////////////////////////////////////

	private int viewHeight = 0;
	private int viewWidth = 0;
	private int radius = 120;// px
	private int innerCircleRadius = 110;
	/**
	 * Length in degrees of the bar segment while spinning.
	 */
	private int spinSweep = 60;
	private int barWidth = 5;
	private int rimWidth = 5;
	private int textSize = 20;

	/**
	 * Reset by computeBounds to padding plus half the extra space on the longer axis, which
	 * centres the ring.
	 */
	private int topOffset = 5;
	private int bottomOffset = 5;
	private int leftOffset = 5;
	private int rightOffset = 5;

	// color
	private int barColor = 0xffffffff;
	private int circleColor = 0x00000000;
	private int rimColor = 0x33ffffff;
	private int textColor = 0xff000000;

	// Paints
	private Paint barPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint rimPaint = new Paint();
	private Paint textPaint = new Paint();

	// Rectangles
	private RectF circleBounds = new RectF();
	private RectF arcBounds = new RectF();

	// ///////////////////////////////////////////////////////////////////////////
	// //
	// Animation
	// //
	// // The amount of degrees to move the bar by on each draw
	private int spinSpeed = 2;
	// // The number of milliseconds to wait inbetween each draw
	private int frameDelay = 0;

	// Redraws and, while spinning, advances the angle and schedules the next frame
	private Handler spinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidate();
			if (spinning) {
				// Wraps past a full turn: 360 + 2 = 362 > 360 gives 0, while exactly 360 stays for
				// one frame.
				currentAngle += (spinSpeed);
				if (currentAngle > 360)
					currentAngle = 0;

				// With frameDelay 0 the next frame is only queued behind other messages, not drawn
				// at once.
				spinHandler.sendEmptyMessageDelayed(0, frameDelay);
			}
		}
	};

	/**
	 * Degrees: while spinning, the start of the rotating segment; otherwise the sweep drawn from
	 * the top.
	 */
	int currentAngle = 0;
	// /// End animation ///
	boolean spinning = false;

	// ///////////////////////////////////////////////////////////////////////////
	// //
	// Other
	// //
	private String text = "";
	/**
	 * Each entry is drawn as one line, and the block is centred vertically.
	 */
	private String textLines[] = {};

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);

		viewWidth = width;
		viewHeight = height;

		// Bounds come before paints, and invalidate then redraws with the new geometry.
		computeBounds();// 计算宽高
		initPaints();// 初始化画笔
		invalidate();// 重绘
	}

	private void initPaints() {
		barPaint.setColor(barColor);
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Style.STROKE);
		barPaint.setStrokeWidth(barWidth);

		rimPaint.setColor(rimColor);
		rimPaint.setAntiAlias(true);
		rimPaint.setStyle(Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);

		circlePaint.setColor(circleColor);
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Style.FILL);

		textPaint.setColor(textColor);
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
	}

	private void computeBounds() {
		// Example: a 300×200 view gives minValue 200 and xOffset 100, so leftOffset is the left
		// padding plus 50.
		int minValue = Math.min(viewWidth, viewHeight);

		int xOffset = viewWidth - minValue;
		int yOffset = viewHeight - minValue;

		topOffset = this.getPaddingTop() + yOffset / 2;
		bottomOffset = this.getPaddingBottom() + yOffset / 2;
		leftOffset = this.getPaddingLeft() + xOffset / 2;
		rightOffset = this.getPaddingRight() + xOffset / 2;

		// Right and bottom edges come from the layout params' width and height, not from
		// viewWidth/viewHeight.
		circleBounds = new RectF(leftOffset, topOffset, getLayoutParams().width
				- rightOffset, getLayoutParams().height - bottomOffset);

		// Inset by barWidth on every side, so the stroke, which is centred on the path, stays
		// inside circleBounds.
		arcBounds = new RectF(leftOffset + barWidth, topOffset + barWidth,
				getLayoutParams().width - rightOffset - barWidth,
				getLayoutParams().height - bottomOffset - barWidth);

		radius = (getLayoutParams().width - rightOffset - barWidth) / 2;
		// Example: radius 100 with barWidth 5 gives an inner circle of 96.
		innerCircleRadius = radius - barWidth + 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Applying the paints again here lets colour setters show on the next redraw without a
		// size change.
		initPaints();

		canvas.drawArc(arcBounds, 360, 360, false, rimPaint);
		if (spinning) {
			// Subtracting 90 puts angle 0 at twelve o'clock, and the segment turns clockwise as
			// currentAngle grows.
			canvas.drawArc(arcBounds, (currentAngle - 90), spinSweep, false,
					barPaint);// 开始的角度，总共弧的角度度数，是否填充圆心，面板
		} else {
			// A negative sweep draws counter-clockwise from the top; progress 90 gives a quarter
			// arc from twelve to nine o'clock.
			canvas.drawArc(arcBounds, -90, -(currentAngle), false, barPaint);// 逆时针
		}

		// 圆心
		canvas.drawCircle(arcBounds.width() / 2 + rimWidth + leftOffset,
				+arcBounds.height() / 2 + rimWidth + topOffset,
				innerCircleRadius, circlePaint);// 圆心
		int offsetNum = 0;
		for (String line : textLines) {
			float offset = textPaint.measureText(line) / 2;
			// Each line is centred by subtracting half its measured width. With 3 lines and
			// textSize 20, baselines fall at centre −20, 0 and +20.
			canvas.drawText(line, getWidth() / 2.0f - offset, getHeight() / 2.0f
					+ (textSize * offsetNum)
					- ((textLines.length - 1) * (textSize / 2.0f)), textPaint);
			offsetNum++;
		}
	}

	/**
	 * Set the progress to a specific value
	 */
	public void setProgress(int i) {
		// Clearing spinning stops the handler from posting again, so this one message gives
		// exactly one redraw.
		spinning = false;
		currentAngle = i;
		spinHandler.sendEmptyMessage(0);
	}

	// ----------------------------------
	// Setters + getters
	// ----------------------------------

	public void setCircleColor(int circleColor) {
		// Setters only store the value. Colours and stroke widths apply at the next onDraw, but
		// bounds and inner radius change only on the next onSizeChanged.
		this.circleColor = circleColor;
	}

	public void setRimColor(int rimColor) {
		this.rimColor = rimColor;
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
	}

	public void setRimWidth(int rimWidth) {
		this.rimWidth = rimWidth;
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	@Override
	public int getPaddingTop() {
		// Returns the offset set in computeBounds, and computeBounds reads these getters when it
		// computes the next offsets.
		return topOffset;
	}

	@Override
	public int getPaddingBottom() {
		return bottomOffset;
	}

	@Override
	public int getPaddingLeft() {
		return leftOffset;
	}

	@Override
	public int getPaddingRight() {
		return rightOffset;
	}

}
