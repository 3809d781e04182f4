/*
 * Marker interface that adds nothing to DrawableObject.
 */
package com.lanrobex.metafile.wmf.records;

import com.lanrobex.metafile.playback.DrawableObject;

public interface RecordMarker extends DrawableObject {
}
