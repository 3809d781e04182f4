/*
 * Base class for the touch and key handling of a document view; subclasses supply handleTouch,
 * onKeyDown, updateMenu and setActive. onTouchEvent sends each event to handleTouch and tracks a
 * pending long-press task. When handleTouch leaves a down event unhandled, its position is
 * recorded. A later move farther than touchSlop from that point cancels the task, and any event
 * other than down or move cancels it too. setDensity recomputes both slop values from the screen
 * density.
 */
package com.lanrobex.office.word;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;

import com.lanrobex.api.OliveWordView;
import com.lanrobex.office.word.view.WordView;

import java.util.TimerTask;

/**
 * A controller of document viewer which handles the touch and key events of the editor.
 */
public abstract class WordViewController {
	public int downX;
	public int downY;
	protected int maxTapSlop = 30;

	private static final int MAX_TAP_SLOP_DP = 15;
	private static final int TOUCH_SLOP_DP = 5;
	protected int touchSlop = 10;
	private TimerTask longPressTask;
	private boolean consumed;
	OliveWordView wordView;
	boolean inEditMode;

	Menu menu = null;

	/**
	 * Shows or hides the item; if it has a submenu, every submenu item is also shown and enabled,
	 * or hidden and disabled. An id not found in the menu is ignored.
	 */
	public static void setItemVisible(Menu menu, int id, boolean vislbe) {
		MenuItem item = menu.findItem(id);
		if (item != null) {
			item.setVisible(vislbe);
			if (item.hasSubMenu()) {
				SubMenu subMenu = item.getSubMenu();
				int count = subMenu.size();
				for (int cur = 0; cur < count; cur++) {
					MenuItem subItem = subMenu.getItem(cur);
					subItem.setVisible(vislbe);
					subItem.setEnabled(vislbe);
				}
			}
		}
	}

	public WordViewController(OliveWordView wordView, boolean isEdit) {
		this.wordView = wordView;
		this.inEditMode = isEdit;
	}

	public void destroy() {
		longPressTask = null;
	}

	public void disable() {
	}

	public boolean isInEditMode() {
		return inEditMode;
	}

	protected abstract void updateMenu(Menu menu);

	public void releaseMenu() {
		menu = null;
	}

	public abstract void setActive(boolean active);

	public void onShow() {
	}

	public void onHide() {
	}

	public final boolean onTouchEvent(MotionEvent event) {
		boolean processed;

		// Each down starts a new gesture, so the flag is cleared here; while it is true, events
		// skip handleTouch and are reported as processed.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			consumed = false;
		if (consumed == false) {
			processed = handleTouch(event);
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					if (longPressTask != null) {
						longPressTask.cancel();
						longPressTask = null;
					}
				} else if (longPressTask != null) {
					// The distance is the sum of the x and y offsets, not the straight-line
					// distance. For example, a down at (100,100) and a move to (104,103) give 7,
					// which keeps the task at the default touchSlop of 10; a move to (108,105)
					// gives 13 and cancels it.
					int touchDist = (int) (Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY));

					if (touchDist > touchSlop) {
						longPressTask.cancel();
						longPressTask = null;
					}
				}
			} else {
				if (!processed) {
					WordView engine = wordView.engine;

					if (longPressTask != null) {
						longPressTask.cancel();
					}

					// Recorded only for down events that handleTouch did not process; these are
					// the anchor points for the move distance above.
					downX = (int) event.getX();
					downY = (int) event.getY();
				}
			}
		} else
			processed = true;
		return processed;
	}

	/**
	 * Handle a touch event.
	 */
	protected abstract boolean handleTouch(MotionEvent event);

	/**
	 * Handle the keyboard-pressed event.
	 */
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public void setDensity(float density) {
		// Each slop is density times its dp constant divided by 72, truncated. For example, a
		// density of 144 gives 144*15/72 = 30 and 144*5/72 = 10, the same as the field defaults.
		maxTapSlop = (int) (density * MAX_TAP_SLOP_DP / 72.0);
		touchSlop = (int) (density * TOUCH_SLOP_DP / 72.0);
	}
}
