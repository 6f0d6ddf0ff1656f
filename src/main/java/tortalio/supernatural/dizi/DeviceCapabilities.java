/*
 * Tells whether the running device predates the wallpaper API, judged from its SDK level alone.
 */
package tortalio.supernatural.dizi;

import android.os.Build;

public class DeviceCapabilities
{
	/**
	 * Setting the wallpaper needs WallpaperManager, which came with API level 5.
	 */
	public static boolean isWallpaperDisabled()
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
