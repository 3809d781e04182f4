package com.lanrobex.metafile.playback;

/**
 * Apply this interface to classes that may be drawn
 * (and stored in an object table) by a PlaybackDevice.
 */

public interface DrawableObject {

    /**
     * Draws this object on the given PlaybackDevice.
     * @param output the PlaybackDevice to draw on
     */
	void draw(PlaybackDevice output);



}
