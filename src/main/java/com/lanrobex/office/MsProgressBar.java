/*
 * A background task brackets its work with these two calls: show, then hide.
 */
package com.lanrobex.office;

/**
 * A progress indicator shown while a background task runs.
 */
public interface MsProgressBar {
	void showProgress();

	void hideProgress();
}
