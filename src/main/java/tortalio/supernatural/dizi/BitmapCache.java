/*
 * Lazily created singleton that maps asset paths to decoded drawables. loadDrawable returns a hit
 * at once. On a miss it queues a decode on one background thread, which stores the result and then
 * posts the callback to the main thread. Callers must therefore handle both the immediate return
 * and a later ImageCallback. The map is shared by the caller and the worker, and both guard it
 * with the cache's monitor.
 */
package tortalio.supernatural.dizi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one cache of asset photos. A drawable not yet cached is decoded on a background thread
 * and handed to its callback on the main thread.
 */
public class BitmapCache
{
	private static BitmapCache instance;
	private final Resources resources;
	private final Map<String, BitmapDrawable> drawables = new HashMap<String, BitmapDrawable>();
	/**
	 * A single worker decodes one asset at a time, in the order the requests arrive.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private BitmapCache(Context context)
	{
		// Only the application context's resources are kept, so the singleton holds on to no
		// activity.
		resources = context.getApplicationContext().getResources();
	}

	public static synchronized BitmapCache getInstance(Context context)
	{
		// The first caller's context decides what is kept, and later contexts are ignored. The
		// method is synchronized so two threads cannot create two instances.
		if (instance == null)
		{
			instance = new BitmapCache(context);
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or null after it starts loading it for the callback.
	 */
	public synchronized BitmapDrawable loadDrawable(final String assetPath, final ImageCallback callback)
	{
		BitmapDrawable cached = drawables.get(assetPath);
		if (cached != null)
		{
			return cached;
		}
		// A second request for the same path before its decode has stored a result queues another
		// decode. Each decode posts its own callback.
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				try (InputStream input = resources.getAssets().open(assetPath))
				{
					final BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(input));
					// The put takes the cache's monitor so it cannot race a loadDrawable that is
					// reading the map.
					synchronized (BitmapCache.this)
					{
						drawables.put(assetPath, drawable);
					}
					// The callback touches views, so it is posted to the main thread.
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.imageLoaded(drawable);
						}
					});
				}
				catch (IOException e)
				{
					// An asset that fails to open or read leaves nothing cached and never calls
					// back.
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
