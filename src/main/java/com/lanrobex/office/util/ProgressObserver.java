package com.lanrobex.office.util;

/**
 * An observer that gets notified about the progress of an operation.
 * Progress is always specified as an integer.
 */
public abstract class ProgressObserver {
	/**
	 * The defaults map 1000 units onto the range 0 to 1000, so positions pass through unchanged
	 * until setRange is called.
	 */
	private int totalUnits = 1000;
	private int rangeStart = 0;
	private int currentValue = 0;
	private int rangeSize = 1000;
	static boolean checksDisabled;
	static {
		// When assertions are disabled, the class is marked unchecked. The asserts below do
		// nothing in that case either.
		if (ProgressObserver.class.desiredAssertionStatus()) {
			checksDisabled = false;
		} else {
			checksDisabled = true;
		}
	}

	/**
	 * Null-safe shortcut for {@link #setPosition(int)}.
	 * 
	 * @param observer
	 *            The observer. May be null, in which case nothing happens.
	 */
	public static void reportPosition(ProgressObserver observer, int position) {
		if (observer != null) {
			observer.setPosition(position);
		}
	}

	/**
	 * Null-safe shortcut for {@link #advancePosition(int)}.
	 * 
	 * @param observer
	 *            The observer. May be null, in which case nothing happens.
	 */
	public static void advanceObserver(ProgressObserver observer, int amount) {
		if (observer != null) {
			observer.advancePosition(amount);
		}
	}

	/**
	 * Null-safe shortcut for {@link #setRange}.
	 * 
	 * @param observer
	 *            The observer. May be null, in which case nothing happens.
	 */
	public static void reportRange(ProgressObserver observer,
			int newRangeStart, int newRangeEnd, int newTotalUnits) {
		if (observer != null) {
			observer.setRange(newRangeStart, newRangeEnd, newTotalUnits);
		}
	}

	/**
	 * Assigns the specified position. The new position must not be higher than
	 * the total units specified by {@link #setRange}.
	 * 
	 * @param position
	 *            The new position between 0 and the total units specified in
	 *            {@link #setRange}.
	 */
	public final void setPosition(int position) {
		assert checksDisabled || position >= 0 && position <= totalUnits;
		currentValue = position;
		// Maps the position into the current range. For example, with a range of 200 to 600 and 50
		// units, position 25 reports 200 + 25*400/50 = 400. If setRange was called with 0 units,
		// the end of the range is reported. The product currentValue * rangeSize is an int and
		// overflows when both are large.
		onProgressChanged(totalUnits == 0 ? rangeStart + rangeSize
				: rangeStart + currentValue * rangeSize / totalUnits);
	}

	/**
	 * Advances the current position by the specified amount.
	 * 
	 * @param difference
	 *            The amount by which to advance the position. Must not be
	 *            negative.
	 */
	public final void advancePosition(int difference) {
		assert checksDisabled || difference >= 0;
		setPosition(currentValue + difference);
	}

	/**
	 * Sets the part of the overall progress that the following positions map
	 * to, and resets the current position to 0.
	 * 
	 * @param newRelativeStart
	 *            The start position of sub-operation. Must not be negative.
	 * @param newRelativeEnd
	 *            The end position of the sub-operation. Must be between the
	 *            start position and 1000.
	 * @param newMaxUnits
	 *            The total amount of units in the new range.
	 */
	public final void setRange(int newRelativeStart, int newRelativeEnd,
			int newMaxUnits) {
		assert checksDisabled || newRelativeStart >= 0
				&& newRelativeStart <= newRelativeEnd && newRelativeEnd <= 1000
				&& newMaxUnits >= 0;
		rangeStart = newRelativeStart;
		rangeSize = newRelativeEnd - newRelativeStart;
		totalUnits = newMaxUnits;
		// Resetting the position means a later advancePosition counts from the start of the new
		// range.
		currentValue = 0;
	}

	/**
	 * This method is called when the position changes. It receives the
	 * position translated into the current range.
	 * 
	 * @param value
	 *            The new progress.
	 */
	protected abstract void onProgressChanged(int value);

}
