/*
 * Stand-in, written for this project, of the number picker widget net.simonvt.numberpicker, which
 * is not available here. A row of "-", the value and "+"; it holds a value in its range.
 */
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

	private int minValue = 0;
	private int maxValue = 0;
	private int value = 0;
	private final TextView valueView;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		Button up = new Button(context);
		up.setText("+");
		valueView = new TextView(context);
		valueView.setGravity(Gravity.CENTER);
		valueView.setTextSize(24);
		Button down = new Button(context);
		down.setText("-");
		addView(up);
		addView(valueView);
		addView(down);
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(1);
			}
		});
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				step(-1);
			}
		});
		show();
	}

	/** One step up or down; past either end it wraps to the other. */
	private void step(int delta) {
		int v = value + delta;
		if (v > maxValue) {
			v = minValue;
		} else if (v < minValue) {
			v = maxValue;
		}
		value = v;
		show();
	}

	private void show() {
		// Pads 0 to 9 with a leading zero, unlike the library, which shows the plain number when
		// no formatter is set.
		valueView.setText(value < 10 && value >= 0 ? "0" + value : String.valueOf(value));
	}

	/**
	 * Accepts a negative minimum, unlike the library, which throws IllegalArgumentException for
	 * one.
	 */
	public void setMinValue(int minValue) {
		this.minValue = minValue;
		if (maxValue < minValue) {
			maxValue = minValue;
		}
		setValue(value);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		if (minValue > maxValue) {
			minValue = maxValue;
		}
		setValue(value);
	}

	/** A value outside the range is brought to its nearer end. */
	public void setValue(int value) {
		this.value = Math.max(minValue, Math.min(maxValue, value));
		show();
	}

	public int getValue() {
		return value;
	}
}
