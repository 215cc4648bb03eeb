/*
 * Shows URL images in ImageViews. A cache hit is set at once. Otherwise the placeholder is set, a
 * shared worker downloads and decodes the image, and the result is posted to the main thread.
 * views maps each view to the URL it last asked for, and the main-thread step checks it before
 * setting. The cache only grows until clearCache is called.
 */
package co.dralevo.ethiopiatv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import co.dralevo.ethiopiatv.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on background threads and keeps them in a memory cache. A view shows the
 * placeholder while its image loads and when the URL fails; a recycled view takes only the image
 * of the URL it was last given.
 */
public class ImageLoader {

	/**
	 * Static, so every loader shares the same three threads and at most three downloads run at
	 * once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views the UI has dropped be collected rather than stay reachable through this
	 * map.
	 */
	private final Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before anything else. If a row is reused from URL A to URL B, A's late result
		// finds B here and is dropped.
		views.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.placeholder);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = download(url);
				// A failed download leaves the placeholder and caches nothing, so the next display
				// of the URL tries again.
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				// Views may only be touched on the main thread, hence the post through the
				// main-looper handler.
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(views.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on an IOException and also when BitmapFactory cannot decode the data; the
	 * finally closes the stream even if decoding throws.
	 */
	private Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public void clearCache() {
		cache.clear();
	}

}
