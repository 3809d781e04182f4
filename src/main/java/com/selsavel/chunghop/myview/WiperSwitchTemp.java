/*
 * Two-state view drawn entirely from three bitmaps and a text label. Its size, track and ball all
 * come from the bitmaps. The only input is a tap, which flips the state, redraws the view and
 * tells the listener.
 */
package com.selsavel.chunghop.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selsavel.gia_htw.R;

/**
 * Celsius / Fahrenheit switch drawn from the same bitmaps as WiperSwitch: unchecked shows °C,
 * checked shows °F. A tap flips it, and getChecked gives the state after the tap.
 */
public class WiperSwitchTemp extends View implements View.OnTouchListener {

	private Bitmap mOnBg, mOffBg, mSlipBg;

	private boolean mChecked = false;

	private OnChangedListener mChgLsn;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@SuppressLint("ClickableViewAccessibility")
	public WiperSwitchTemp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOnBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on1);
		mOffBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off1);
		mSlipBg = BitmapFactory.decodeResource(getResources(), R.drawable.switch_ball1);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The label height is half the track height.
		textPaint.setTextSize(mOffBg.getHeight() / 2f);
		setOnTouchListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view is always exactly as large as the off track.
		setMeasuredDimension(mOffBg.getWidth(), mOffBg.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mChecked ? mOnBg : mOffBg, 0, 0, null);
		int w = mOffBg.getWidth(), h = mOffBg.getHeight(), ball = mSlipBg.getWidth();
		// the ball sits at the right end when checked, the label on the other side
		float ballX = mChecked ? w - ball : 0;
		canvas.drawBitmap(mSlipBg, ballX, (h - mSlipBg.getHeight()) / 2f, null);
		// Centres the label in the space the ball leaves free. With w 100 and ball 40, unchecked
		// puts the ball at 0 and the label at 70; checked puts the ball at 60 and the label at 30.
		float labelX = mChecked ? (w - ball) / 2f : ball + (w - ball) / 2f;
		// Subtracting half of ascent plus descent from the middle puts the text's vertical centre
		// on the track's centre line.
		canvas.drawText(mChecked ? "°F" : "°C", labelX, h / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mChecked = !mChecked;
			invalidate();
			if (mChgLsn != null) {
				mChgLsn.OnChanged(this, mChecked);
			}
		}
		// Consuming every event, ACTION_DOWN included, is what lets the view receive the ACTION_UP
		// that flips it.
		return true;
	}

	public boolean getChecked() {
		return mChecked;
	}

	public void setOnChangedListener(OnChangedListener l) {
		mChgLsn = l;
	}

	public interface OnChangedListener {
		void OnChanged(WiperSwitchTemp wiperSwitch, boolean checkState);
	}
}
