/*
 * Renders a WMF stream into an Android Bitmap at a dpi fixed at construction, and holds the view
 * settings that WmfContext and RenderHost expose. render parses the stream into a WmfDocument via
 * loadWmf, builds a WmfState with the dpi and an origin, draws into a fresh BitmapGraphics and
 * returns that object's bitmap. Rotation, window size, view size and scale are kept by their
 * setters and returned by their getters, while reset, recycle, loadStream, setWmf,
 * setBackgroundColor, setAntiAlias and setQuality have empty bodies.
 */
package com.lanvalor.wmf.render;

import android.graphics.Bitmap;

import com.lanvalor.wmf.render.graphics.BitmapGraphics;
import com.lanvalor.wmf.render.graphics.Offset;
import com.lanvalor.wmf.render.model.WmfState;
import com.lanvalor.wmf.render.model.WmfContext;
import com.lanvalor.wmf.render.model.WmfDocument;
import com.lanvalor.wmf.render.model.Size;

import java.io.InputStream;

public class WmfRenderer implements WmfContext, RenderHost {

	private WmfDocument wmf;
	private int rotation = 0;
	private Size windowSize = new Size (500, 500);
	private Size viewSize  = new Size (500, 500);
	private double scale = 1.0;
	private int flags = 0;
	private Thread ownerThread;
	private boolean loaded;
	/**
	 * When set, origin is negated into the state's origin: origin (100, 50) gives state origin
	 * (-100, -50); when null the state keeps (0, 0).
	 */
	private Offset origin;
	
	private int dpi = 0;
	
		
	public WmfRenderer(int dpi){
		this.dpi = dpi;
	}
	
	public Bitmap render(InputStream in){
		loadWmf(in);
		assert(wmf != null);
		Bitmap bm = null;
		
		if(wmf != null){

			// Each render gets its own graphics and state, so nothing drawn carries over between
			// calls.
			BitmapGraphics gc = new BitmapGraphics();
		
			WmfState state = new WmfState(this.dpi);
			
			state.setOrigin(0,0);
			if(origin != null){
				state.setOrigin(-origin.x, -origin.y);
			}

			wmf.draw(gc, state, this, 250);
			
			bm = gc.getBitmap();
		} else {
			bm = null;
		}
		
		return bm;
	}
	
	@Override
	public void reset() {

	}

	@Override
	public WmfDocument getWmf() {
		return wmf;
	}

	@Override
	public int getBorder() {
		return 0;
	}

	@Override
	public int getRotation() {
		return this.rotation;
	}

	@Override
	public Size getWindowSize() {
		return this.windowSize;
	}

	@Override
	public Size getViewSize() {
		return this.viewSize;
	}

	@Override
	public double getScale() {
		return this.scale;
	}

	@Override
	public int getFlags() {
		return this.flags;
	}

	@Override
	public void recycle() {

	}

	@Override
	public boolean isNotOwnerThread() {
		return Thread.currentThread() != ownerThread;
	}

	@Override
	public boolean isLoaded() {
		return this.loaded;
	}

	@Override
	public void loadStream(InputStream in) {

	}

	@Override
	public void loadWmf(InputStream in) {
		// Each call replaces the held document, and render calls this every time, so a document
		// from an earlier call is always overwritten.
		wmf = new WmfDocument(in);
	}

	@Override
	public void setWmf(WmfDocument wmf) {

	}

	@Override
	public void setBackgroundColor(int color) {

	}

	@Override
	public void setAntiAlias(boolean antialias) {

	}

	@Override
	public void setRotation(int rotation) {
		this.rotation = rotation;

	}

	@Override
	public void setWindowSize(Size size) {
		this.windowSize = size;

	}

	@Override
	public void setViewSize(Size size) {
		this.viewSize = size;

	}

	@Override
	public void setScale(double scale) {
		this.scale = scale;

	}

	@Override
	public void setQuality(int quality) {

	}

}
