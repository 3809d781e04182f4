package com.lanrobex.metafile.playback;

/**
 * Marker interface without any methods.
 *
 */

public interface Marker {

}
