/*
 * Turns a touch gesture into a tap when it stays near its down point, then acts at that position
 * on release. Down starts a candidate tap, a move beyond the slop cancels it, and up calls
 * handleTap, which hit-tests the down coordinates.
 */
package com.lanrobex.office.word;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;

import com.lanrobex.api.OliveWordView;
import com.lanrobex.office.word.view.WordView;
import com.lanrobex.office.word.box.Cursor;

/**
 * Touch handler that acts on a tap without movement at the touched position.
 */
public class TapSelectHandler extends WordViewController {
	private static final int TOUCH_SLOP = 20;
	private boolean tapping;

	public TapSelectHandler(OliveWordView wordView) {
		super(wordView, false);
	}
	
	

	@Override
	protected void updateMenu(Menu menu) {
		// does nothing

	}

	@Override
	public void setActive(boolean isActive) {
		// does nothing

	}

	@Override
	protected boolean handleTouch(MotionEvent evt) {
		onTouchDown();
		boolean handled = false;
		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tapping = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Sum of the horizontal and vertical offsets from the down point; for example, 12
			// across and 10 down gives 22.
			int distance = (int) (Math.abs(evt.getX() - downX) + Math.abs(evt.getY()
					- downY));
			// Only a new ACTION_DOWN sets tapping again, so a drifted gesture never taps, even if
			// it returns.
			if (distance > touchSlop) {
				tapping = false;
			} else {
				handled = true;
			}

			break;
		case MotionEvent.ACTION_UP:
			if (tapping) {
				handleTap();
				handled = true;
			}
			break;

		}
		return handled;
	}

	private void onTouchDown() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	private void handleTap() {
		final WordView view = wordView.engine;
		Cursor cp = view.hitTest(downX, downY);
		// A link URL wins; without one, comments are notified only when objects lie at the
		// position. Non-zero types go to notes.
		if (view.getEmbeddedObjectType(cp) == 0) {
			String url = wordView.getLinkUrl();
			if (url == null) {
				if (view.hasObjectsAt(cp)) {
					wordView.notifyComments();
				}
			} else {
				wordView.followLink(url);
			}
		} else {
			wordView.notifyNotes(cp);
		}

	}

}
