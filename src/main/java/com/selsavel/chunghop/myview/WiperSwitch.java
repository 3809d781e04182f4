/*
 * Draws a bitmap on/off switch: a background for the current state, with a ball drawn at the left
 * when off and at the right when on. Each release of a touch that began inside the bitmap flips
 * the state in onTouch and reports it to the listener from setOnChangedListener. setChecked
 * changes the state without calling the listener. The view's size comes from the background
 * bitmaps, which init loads once.
 */
package com.selsavel.chunghop.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.selsavel.gia_htw.R;

public class WiperSwitch extends View implements OnTouchListener {

	private Bitmap mOnBg, mOffBg, mSlipBg;

	private Rect mBtnOn, mBtnOff;

	private OnChangedListener mChgLsn;

	private float mNowX, mDownX, height, width;

	private boolean mNowChecked = false, mOnSlip = false;

	private boolean isChgLsnOn = false;

	private boolean nowStatus = false;

	@SuppressLint("ClickableViewAccessibility")
	private void init() {

		mOnBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_on1);

		mOffBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_off1);

		mSlipBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.switch_ball1);

		// mBtnOn spans the ball's width at the left edge and mBtnOff the same width at the right
		// edge. Only their left values are read, as the ball's resting x in onDraw.
		mBtnOn = new Rect(0, 0, mSlipBg.getWidth(), mSlipBg.getHeight());
		mBtnOff = new Rect(mOffBg.getWidth() - mSlipBg.getWidth(), 0,
				mOffBg.getWidth(), mSlipBg.getHeight()); // 设置ON开关的位置，修改SlipImageView图片时只需要相应的修改偏移量

		setOnTouchListener(this);

		width = mOffBg.getWidth();
		height = mOffBg.getHeight(); // 设置空间的宽高，即背景图片的宽高
	}

	public WiperSwitch(Context context) {

		super(context);

		init();

	}

	public WiperSwitch(Context context, AttributeSet attrs) {

		super(context, attrs);

		init();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		Matrix matrix = new Matrix();

		Paint paint = new Paint();

		float x = 0;

		if (mNowChecked == false) {

			canvas.drawBitmap(mOffBg, matrix, paint);

		} else {

			canvas.drawBitmap(mOnBg, matrix, paint);

		}

		// While sliding, the ball is centred under the finger; otherwise it rests on the side of
		// its state.
		if (mOnSlip) {

			if (mNowX >= mOnBg.getWidth()) {

				x = (mOnBg.getWidth() - mSlipBg.getWidth() / 2);

			} else {

				x = mNowX - mSlipBg.getWidth() / 2;

			}

		} else {
			if (mNowChecked == true) {

				x = mBtnOff.left;

			} else {

				x = mBtnOn.left;

			}
		}

		// Clamping keeps the ball fully inside the background. Example: a background 100 wide with
		// a ball 40 wide gives x from 0 to 60, and mBtnOff.left is also 60.
		if (x < 0) {

			x = 0;

		} else if (x > mOnBg.getWidth() - mSlipBg.getWidth()) {

			x = mOnBg.getWidth() - mSlipBg.getWidth();

		}

		canvas.drawBitmap(mSlipBg, x, (height - mSlipBg.getHeight()) / 2,
				paint);
	}

	public boolean onTouch(View v, MotionEvent event) {
		
		switch (event.getAction()) {

		case MotionEvent.ACTION_MOVE:

			mNowX = event.getX();

			break;

		case MotionEvent.ACTION_DOWN:

			// A press past the bitmap's right or bottom edge is declined, and invalidate is
			// skipped.
			if (event.getX() > mOnBg.getWidth()
					|| event.getY() > mOnBg.getHeight())
				return false;

			mDownX = event.getX();

			mNowX = mDownX;

			break;

		case MotionEvent.ACTION_UP:

			mOnSlip = false;
			boolean LastChoose = mNowChecked;
			// The state flips on every release, wherever the finger moved in between.
			if (mNowChecked == false) {

				mNowChecked = true;

			} else {

				mNowChecked = false;

			}
			// LastChoose always differs from mNowChecked at this point, so the listener is called
			// on each release once setOnChangedListener has run.
			if (isChgLsnOn && LastChoose != mNowChecked) {
				mChgLsn.OnChanged(WiperSwitch.this, mNowChecked);
			}
			break;
		}

		invalidate();
		
		return true;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The parent's measure specs are overridden, so the view is always exactly the size of the
		// on bitmap.
		setMeasuredDimension(mOnBg.getWidth(), mOnBg.getHeight());

	}

	public void setChecked(boolean checked) {
		if (mNowChecked != checked) {
			mNowChecked = checked;
			invalidate();
		}
		// nowStatus changes only here. getChecked reports mNowChecked, which touch toggles also
		// change, so it matches what is drawn.
		this.nowStatus = checked;
	}

	public boolean getChecked() {
		return mNowChecked;
	}

	/**
	 * 为WiperSwitch设置一个监听器，一旦Ui状态发生变化，就调用此监听器
	 */
	public void setOnChangedListener(OnChangedListener l) {

		isChgLsnOn = true;
		mChgLsn = l;

	}

	// 一个监听器，一旦Ui状态发生变化，就执行OnChanged()
	public interface OnChangedListener {

		abstract void OnChanged(WiperSwitch wiperSwitch, boolean checkState);

	}
}
