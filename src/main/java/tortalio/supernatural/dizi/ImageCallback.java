/*
 * Applies a drawable loaded in the background to the view it was requested for.
 */
package tortalio.supernatural.dizi;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a drawable that BitmapCache loaded into its view, but only while the view's tag still holds
 * the path it was loaded for: a recycled view may be waiting for another photo by then.
 */
public class ImageCallback
{
	private final ImageView imageView;
	private final String path;

	public ImageCallback(ImageView imageView, String path)
	{
		this.imageView = imageView;
		this.path = path;
	}

	public void imageLoaded(BitmapDrawable drawable)
	{
		// equals on the stored path means a null tag or a tag holding another path drops the
		// drawable.
		if (path.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			// Clearing the tag marks the view as no longer waiting, so a second callback for the
			// same path is then dropped.
			imageView.setTag(null);
		}
	}
}
