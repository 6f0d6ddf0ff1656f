/*
 * Fixed answers that keep every gallery on the direct wallpaper route: no chooser support, no
 * fallback screen, and a showFallback that does nothing.
 */
package tortalio.supernatural.dizi;

import android.app.Activity;

/**
 * The app's own way to set a wallpaper where no app takes the "Set as" chooser. This app has no
 * such screen, so the galleries set the photo directly instead, and devices below API 9 take the
 * direct route too.
 */
public class WallpaperFallback
{
	public static boolean isChooserSupported()
	{
		return false;
	}

	public static boolean isAvailable()
	{
		return false;
	}

	public static void showFallback(Activity activity)
	{
	}
}
