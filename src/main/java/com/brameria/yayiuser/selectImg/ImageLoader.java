/*
 * Loads picture files into ImageViews through one shared loader. Each loadImage call either shows
 * a cached bitmap right away or queues a decode task and submits one pool job. That job runs
 * whichever task is newest, not its own. After decoding on a worker, the result is cached and
 * posted to the main thread. The view's tag, set to the requested path, decides whether the result
 * still belongs in that view.
 */
package com.brameria.yayiuser.selectImg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载: decodes picture files on a few worker threads, scaled down to the view's size,
 * keeps them in a memory cache and shows each in its ImageView on the main thread. Pending
 * loads are taken newest first (LIFO), so a fast scroll shows the visible cells first.
 */
public class ImageLoader {

	/**
	 * The only order; getInstance accepts it but the loader always works newest first.
	 */
	public enum Type {
		LIFO
	}

	private static ImageLoader instance;

	private final LruCache<String, Bitmap> cache;
	private final ExecutorService pool;
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount) {
		pool = Executors.newFixedThreadPool(threadCount);
		// The cache may hold up to an eighth of the heap in bytes, since sizeOf counts a bitmap's
		// pixel bytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * The one loader; the thread count of the first call is kept.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new ImageLoader(threadCount);
		}
		return instance;
	}

	/**
	 * Shows the picture file at path in imageView. A view that has been handed another path
	 * meanwhile (a recycled grid cell) is left alone.
	 */
	public void loadImage(final String path, final ImageView imageView) {
		// The tag records the latest request for this view; a late result for an older path sees
		// another tag and is dropped.
		imageView.setTag(path);
		Bitmap bm = cache.get(path);
		if (bm != null) {
			imageView.setImageBitmap(bm);
			return;
		}
		// The size is read now on the main thread; the worker only uses the copied numbers.
		final int[] size = getTargetSize(imageView);
		synchronized (tasks) {
			tasks.add(new Runnable() {
				@Override
				public void run() {
					// The cache is checked again because another queued task may have decoded the
					// same path in the meantime.
					Bitmap bitmap = cache.get(path);
					if (bitmap == null) {
						bitmap = decode(path, size[0], size[1]);
						if (bitmap != null) {
							cache.put(path, bitmap);
						}
					}
					final Bitmap result = bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result != null && path.equals(imageView.getTag())) {
								imageView.setImageBitmap(result);
							}
						}
					});
				}
			});
		}
		// each submission runs the newest pending task
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (tasks) {
					// Jobs and tasks are equal in number, so every task is run by some job; a task
					// added later may simply run before an older one.
					task = tasks.pollLast();
				}
				if (task != null) {
					task.run();
				}
			}
		});
	}

	// the view's size, else its layout size, else the screen's
	private int[] getTargetSize(ImageView imageView) {
		DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, so they also fall through to the screen
		// size.
		if (width <= 0 && lp != null) {
			width = lp.width;
		}
		if (height <= 0 && lp != null) {
			height = lp.height;
		}
		if (width <= 0) {
			width = dm.widthPixels;
		}
		if (height <= 0) {
			height = dm.heightPixels;
		}
		return new int[] { width, height };
	}

	private Bitmap decode(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call reads only the picture's width and height into
		// options, without loading pixels.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			// The smaller of the two rounded ratios is used, so neither side ends up much smaller
			// than requested. For example, a 4000x3000 file for a 200x200 view gives min(20, 15) =
			// 15, which the decoder rounds down to a power of two, 8, giving 500x375.
			sample = Math.max(1, Math.min(Math.round((float) options.outWidth / reqWidth), Math.round((float) options.outHeight / reqHeight)));
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
