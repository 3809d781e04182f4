/*
 * Supplies render options from the running Android application: the display's vertical dpi serves
 * as the scale and, rounded, as pixels per inch; bitmaps use ARGB_4444 and playback never reports
 * cancellation.
 */
package com.lanrobex.emf;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanrobex.h.reader.RenderOptions;

public class AndroidUserData implements RenderOptions {

    private Application application;

    public AndroidUserData(Application application) {

        this.application = application;
    }

    @Override
    public float getScale() {
        return application.getResources().getDisplayMetrics().ydpi;
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return Bitmap.Config.ARGB_4444;
    }

    @Override
    public int getLogPixelsY() {
        // A ydpi of 159.6 gives 160.
        return Math.round(getScale());
    }

    @Override
    public boolean isCanceled() {
        return false;
    }
}
