package com.lanrobex.office.word;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.lanrobex.edit.EditApp;
import com.lanrobex.metafile.DefaultUserData;
import com.lanrobex.metafile.MetafileRenderer;
import com.lanrobex.office.util.OptionFlags;
import com.lanrobex.office.word.model.EmbeddedFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Decodes embedded images on a single background thread and caches their sizes and bitmaps. Keys
 * are compared by EmbeddedFile identity, not equals.
 */
public class ImageLoader {
	private final static String WMF_MIME = "image/x-wmf";

	private final static String EMF_MIME = "image/x-emf";

	private final static String PICT_MIME = "image/pict";

	/**
	 * Maximum number of bitmaps to store in the cache.
	 */
	public final static int MAX_BITMAP_CACHE = 10;

	/**
	 * Cache of image dimensions.
	 */
	private Map<EmbeddedFile, ImageInfo> sizeCache = new IdentityHashMap<EmbeddedFile, ImageInfo>();

	/**
	 * A value may be null when a decode failed. Lookups use containsKey, so a cached failure still
	 * counts as loaded and is not retried.
	 */
	private Map<EmbeddedFile, Bitmap> bitmapCache = new IdentityHashMap<EmbeddedFile, Bitmap>();

	private LinkedList<LoadRequest> imageQueue = new LinkedList<LoadRequest>();

	/**
	 * This is shared with the loader thread. Setting mCancel aborts the decode in progress;
	 * metafile rendering polls the same flag through EmfCancelConvertor.
	 */
	BitmapFactory.Options decodeOptions = null;

	volatile boolean running = true;

	LoaderThread loaderThread = null;

	private Bitmap bitmap;
	private ImageInfo bitmapInfo;

	/**
	 * The loader thread starts at once. The placeholder bitmap stays owned by this object until
	 * clear() recycles it.
	 */
	public ImageLoader(Bitmap bitmap) {
		this.bitmap = bitmap;
		bitmapInfo = new ImageInfo(bitmap.getWidth(), bitmap.getHeight(), "");
		loaderThread = new LoaderThread();
		loaderThread.start();
	}

	/**
	 * If the image request is queued, cancel it.
	 */
	public void cancel(EmbeddedFile source) {
		synchronized (imageQueue) {
			if (imageQueue.isEmpty()) {
				return;
			}
			// The head of the queue is the request being decoded, because the loader thread removes it
			// only after finishing. It is cancelled through mCancel instead, so its listener gets
			// onLoaded or onLoadError, not onLoadCancelled.
			LoadRequest req = imageQueue.getFirst();
			if (req.source == source && decodeOptions != null) {
				decodeOptions.mCancel = true;
				return;
			}

			for (LoadRequest request : imageQueue) {
				if (request.source == source) {
					// Returning straight after the removal keeps the for-each from touching the
					// modified list.
					imageQueue.remove(request);
					request.listener.onLoadCancelled(source,
							request.imageId);
					return;
				}
			}
		}
	}

	/**
	 * Stops the loader thread, cancels the current decoding and recycles the
	 * placeholder bitmap.
	 */
	public void clear() {
		running = false;// tells the loader thread to stop
		synchronized (imageQueue) {
			if (decodeOptions != null) {
				decodeOptions.mCancel = true;
			}
			imageQueue.notifyAll();
		}

		// After this, getBitmap() returns null.
		bitmap.recycle();
		bitmap = null;

	}

	private Bitmap decodeImage(InputStream stream,
			BitmapFactory.Options decodeOptions, String mime) {
		Bitmap bitmap = null;

		if (mime != null) {
			// NB : Android does not natively support EMF or WMF, we must decode
			// it ourselves
			if (mime.equals(WMF_MIME) || mime.equals(EMF_MIME)) {
				if (mime.equals(EMF_MIME) || mime.equals(WMF_MIME)) {

					MetafileRenderer conv = new MetafileRenderer(stream);
					Rect bounds = conv.getBounds();
					// A zero-sized metafile only overwrites the size in bounds-only mode. In a
					// full decode the caller's preset target size is kept.
					if ((bounds.width() != 0 && bounds.height() != 0)
							|| decodeOptions.inJustDecodeBounds) {
						decodeOptions.outWidth = bounds.width();
						decodeOptions.outHeight = bounds.height();
					}

					if (!decodeOptions.inJustDecodeBounds) {
						int width = decodeOptions.outWidth;
						int height = decodeOptions.outHeight;
						// Integer division; for example, 800x600 with inSampleSize 3 renders at
						// 266x200.
						if (decodeOptions.inSampleSize > 1) {
							width = width / decodeOptions.inSampleSize;
							height = height / decodeOptions.inSampleSize;
						}

						bitmap = conv.render(width, height,
								new EmfCancelConvertor(decodeOptions));
					}

				}

			}
			else if (mime.equals(PICT_MIME)) {
				// PICT images are not decoded
			} else {
				// We can treat all the other formats as raster.
				bitmap = BitmapFactory
						.decodeStream(stream, null, decodeOptions);
			}

		}
		return bitmap;
	}

	private LoadRequest findRequest(EmbeddedFile source) {
		for (LoadRequest request : imageQueue) {
			if (request.source == source) {
				return request;
			}
		}
		return null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public ImageInfo getBitmapInfo() {
		return bitmapInfo;
	}

	/**
	 * Query an image for its dimensions.
	 * 
	 * @param source
	 *            An image source
	 * @return The dimensions, or null if the image doesn't exist or is
	 *         otherwise corrupted, possibly not an image at all.
	 * @throws IOException
	 *             if closing the image stream fails
	 */
	public ImageInfo loadImageInfo(EmbeddedFile source) throws IOException {
		ImageInfo size;
		synchronized (sizeCache) {
			size = sizeCache.get(source);
		}

		if (size == null) {// We need to load the file & get the dimensions
			InputStream stream;
			try {
				stream = source.openStream();
			} catch (Exception e) {
				// the image data can't be opened
				return null;
			}
			if (stream != null) {
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inJustDecodeBounds = true;
				// A width of -1 is the marker for "no dimensions found", which is tested below.
				decodeOptions.outWidth = -1;
				boolean loop = true;
				int count = 0;
				// On OutOfMemoryError all caches are flushed and the bounds decode is retried,
				// with at most 5 attempts.
				while (loop && count < 5) {
					try {
						decodeImage(stream, decodeOptions, source.getMimeType());
						loop = false;
					} catch (RuntimeException e) {
						// Data the decoder rejects (the metafile renderer throws on a bad header)
						// has no dimensions; the stream is still closed below.
						decodeOptions.outWidth = -1;
						loop = false;
					} catch (OutOfMemoryError e) {
						reset();
						count++;
					}
				}

				int width = decodeOptions.outWidth;
				int height = decodeOptions.outHeight;
				String mimeType = decodeOptions.outMimeType;

				size = new ImageInfo(width, height, mimeType);
				synchronized (sizeCache) {
					// The entry is cached even when no dimensions were found.
					sizeCache.put(source, size);
				}

				stream.close();

				// A width or height of -1 means the data was not decodable, for example a PICT
				// image.
				if (size == null || size.width == -1 || size.height == -1) {
					return null;
				}

			}
		}
		if (size == null || size.width == -1 || size.height == -1) {
			return null;
		}
		return size;
	}

	/**
	 * Asynchronous request for loading of the given image source.
	 * 
	 * @param source
	 *            The source to load
	 * @param imageId
	 *            The id passed back to the listener
	 * @param width
	 *            The <strong>target</strong> width. Actual image may not be
	 *            this size.
	 * @param height
	 *            The <strong>target</strong> height. Actual image may not be
	 *            this size
	 * @param alreadyLoaded
	 *            An OptionFlags value used to "return" whether the image was
	 *            already loaded or queued
	 * @param listener
	 *            A passed in LoadListener which is called once the image is
	 *            loaded.
	 * @return The loaded bitmap if already loaded, or null otherwise.
	 */
	public Bitmap requestImage(EmbeddedFile source, int imageId, int width,
			int height, OptionFlags alreadyLoaded, LoadListener listener) {
		// On a hit the cached bitmap may be null, with alreadyLoaded still reported true.
		synchronized (bitmapCache) {
			if (bitmapCache.containsKey(source)) {
				Bitmap bitmap = bitmapCache.get(source);
				alreadyLoaded.enabled = true;
				return bitmap;
			}
		}

		alreadyLoaded.enabled = false;

		synchronized (imageQueue) {
			LoadRequest existing = findRequest(source);
			if (existing == null) {
				LoadRequest request = new LoadRequest();
				request.source = source;
				request.imageId = imageId;
				request.width = width;
				request.height = height;
				request.listener = listener;

				imageQueue.addLast(request);
				// This wakes the loader thread from imageQueue.wait().
				imageQueue.notifyAll();
			} else {
				// Only the listener of the request already queued is notified; this call's id,
				// size and listener are dropped.
				alreadyLoaded.enabled = true;

			}
			return null;
		}

	}

	/**
	 * This recycles every cached bitmap, so any bitmap handed out earlier becomes unusable. It
	 * runs on OutOfMemoryError and when the cache is full.
	 */
	public void reset() {
		synchronized (bitmapCache) {
			for (Bitmap bitmap : bitmapCache.values()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			bitmapCache.clear();
		}
		synchronized (sizeCache) {
			sizeCache.clear();
		}

		// Collect garbage and run finalizers so the released bitmap memory is reclaimed before a
		// retry.
		System.gc();
		System.runFinalization();
		System.gc();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("bitmapsCache size = ").append(bitmapCache.size())
				.append(" && ");
		sb.append("imagesQueue size = ").append(imageQueue.size())
				.append(" && ");
		sb.append("runThread = ").append(running).append(" && ");
		sb.append("sizesCache size = ").append(sizeCache.size()).append(" ");
		sb.append("]");

		return sb.toString();
	}

	private class LoaderThread extends Thread {

		@Override
		public void run() {
			// The request stays at the head of the queue while it is decoded. That lets cancel()
			// reach it and lets findRequest() detect a duplicate.
			while (running) {
				LoadRequest imgToLoad = null;

				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				ImageLoader.this.decodeOptions = decodeOptions;

				// The whole decode and the listener callback run under this lock, so
				// requestImage() and clear() wait for them.
				synchronized (imageQueue) {
					// Get a request to process
					if (imageQueue.isEmpty()) {
						try {
							imageQueue.wait();
						} catch (InterruptedException e) {
						}
					} else {
						imgToLoad = imageQueue.getFirst();

						decodeOptions = new BitmapFactory.Options();
						ImageLoader.this.decodeOptions = decodeOptions;
					}

					// Process the request
					if (imgToLoad != null) {
						ImageInfo imageInfo = null;
						Throwable throwable = null;
						Bitmap bitmap = null;
						try {
							imageInfo = loadImageInfo(imgToLoad.source);
						} catch (IOException ex) {
							throwable = ex;
						}
						if (imageInfo != null) {
							// Decode the image
							int outwidth = imgToLoad.width;
							int outheight = imgToLoad.height;

							int scale = 1;
							// figure out the best scale.
							if (outwidth > 0 && imageInfo.width > outwidth
									&& imageInfo.height > outheight) {
								// Downscale only when both sides exceed the target; outwidth > 0
								// guards the width division. For example, 1000x800 with a 300x200
								// target gives min(3, 4) = 3.
								scale = Math.min(imageInfo.width
										/ outwidth, imageInfo.height
										/ outheight);
							}

							// Each OutOfMemoryError raises the sample size by one. The caches are
							// flushed after the 11th failure, before the 12th and last try.
							boolean loop = true;
							int count = 0;
							// We don't loop indefinitely, just in case
							while (loop && count < 12) {
								loop = false;
								throwable = null;
								count++;
								try {
									InputStream stream = imgToLoad.source
											.openStream();

									// The target size is preset so that a metafile with zero
									// bounds still renders at that size.
									decodeOptions.inSampleSize = scale;
									decodeOptions.outWidth = outwidth;
									decodeOptions.outHeight = outheight;

									try {
										bitmap = decodeImage(stream,
												decodeOptions,
												imgToLoad.source
														.getMimeType());
									} catch (RuntimeException re) {
										throwable = re;
									} catch (OutOfMemoryError oome) {
										scale++;
										loop = true;
										throwable = oome;
										if (count == 11) {
											reset();
										}

									}

									stream.close();

								} catch (IOException e) {
									throwable = e;

								}

							}
						}
						synchronized (bitmapCache) {
							// A full cache is emptied as a whole rather than evicting one entry.
							// The null result of a failed decode is stored too.
							if (bitmapCache.size() >= MAX_BITMAP_CACHE) {
								reset();
							}

							if (bitmap != null || !decodeOptions.mCancel) {
								bitmapCache
										.put(imgToLoad.source, bitmap);
							}
						}

						if (throwable != null) {
							imgToLoad.listener.onLoadError(
									imgToLoad.source, imgToLoad.imageId,
									throwable);
						} else {
							imgToLoad.listener
									.onLoaded(imgToLoad.source,
											imgToLoad.imageId, bitmap);
						}

						// Remove our request
						synchronized (imageQueue) {
							imageQueue.removeFirst();
							ImageLoader.this.decodeOptions = null;
						}
					}
				}// end synchronized
			}// end of while
				// recycle all the cached bitmaps
			for (Bitmap bitmap : bitmapCache.values()) {
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			bitmapCache.clear();

		}
	}

	/**
	 * Represents the width and height of an image
	 */
	public static class ImageInfo {
		public final int width, height;

		public final String mimeType;

		public ImageInfo(int width, int height, String mimeType) {
			this.width = width;
			this.height = height;
			this.mimeType = mimeType;
		}

	}

	/**
	 * A listener to the image loading process.
	 */
	public interface LoadListener {

		/**
		 * The image has been loaded.
		 * 
		 * @param source
		 *            The image source
		 * @param imageId
		 *            The id of the image.
		 * @param bitmap
		 *            The loaded image, null if processing failed.
		 */
		public void onLoaded(EmbeddedFile source, int imageId, Bitmap bitmap);

		/**
		 * The queued image request was cancelled.
		 * 
		 * @param source
		 *            The source
		 * @param imageId
		 *            The id of the image
		 */
		public void onLoadCancelled(EmbeddedFile source, int imageId);

		/**
		 * An error occurred loading the image.
		 * 
		 * @param source
		 *            The image source
		 * @param imageId
		 *            The id of the image
		 * @param error
		 *            The actual error
		 */
		public void onLoadError(EmbeddedFile source, int imageId, Throwable error);
	}

	/**
	 * Lets the metafile renderer observe the same mCancel flag that cancel() and clear() set.
	 */
	private static class EmfCancelConvertor extends DefaultUserData {
		private BitmapFactory.Options options;

		public EmfCancelConvertor(BitmapFactory.Options options) {
			super(EditApp.getInstance());
			this.options = options;
		}

		@Override
		public boolean isCanceled() {
			return options.mCancel;
		}
	}

	/**
	 * Basic structure representing an image load request.
	 */
	private static class LoadRequest {
		/**
		 * The image source we are loading
		 */
		EmbeddedFile source;
		/**
		 * The listener which will be notified
		 */
		LoadListener listener;
		/**
		 * The target width
		 */
		int width;
		/**
		 * The target height
		 */
		int height;
		/**
		 * The id of the image
		 */
		int imageId;
	}

}
