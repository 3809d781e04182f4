/*
 * Contract for a component that loads a WMF document from a stream, draws it with the given
 * background, anti-aliasing and quality, and can be reset or recycled.
 */
package com.lanvalor.wmf.render;

import java.io.InputStream;

/**
 * Lifecycle and drawing settings of a component that shows one WMF document.
 */
public interface RenderHost {

	void reset();

	int getFlags();

	void recycle();

	boolean isNotOwnerThread();

	boolean isLoaded();

	void loadStream(InputStream in);

	void loadWmf(InputStream in);

	void setBackgroundColor(int color);

	void setAntiAlias(boolean antialias);

	void setQuality(int quality);
}
