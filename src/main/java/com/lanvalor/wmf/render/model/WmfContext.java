/*
 * Contract of the object that carries view settings. WmfDocument.draw reads only getScale, and a
 * null context counts as scale 1.
 */
package com.lanvalor.wmf.render.model;

/**
 * View settings a WMF document is drawn with: the document, its border, rotation, sizes and
 * scale.
 */
public interface WmfContext {

	WmfDocument getWmf();

	void setWmf(WmfDocument wmf);

	int getBorder();

	int getRotation();

	void setRotation(int rotation);

	Size getWindowSize();

	void setWindowSize(Size size);

	Size getViewSize();

	void setViewSize(Size size);

	double getScale();

	void setScale(double scale);
}
