/*
 * A single instance is passed to every operation of a replay, so later operations see the flag
 * that earlier ones set.
 */
package com.lanvalor.draw.record.ops;

/**
 * State shared by the operations of one replay: whether a canvas save is open.
 */
public class DrawState {

	private boolean saved;

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}
}
