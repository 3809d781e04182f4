/*
 * Method-free marker; PageRenderer leaves implementers out of its recognized count.
 */
package com.lanrobex.metafile.playback;

public interface SkippableRecord {

}
