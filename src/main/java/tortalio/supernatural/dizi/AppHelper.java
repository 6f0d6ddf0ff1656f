/*
 * Reads one shared app setting from the default preferences.
 */
package tortalio.supernatural.dizi;

import android.content.Context;
import android.preference.PreferenceManager;

public class AppHelper
{
	/**
	 * The layout mode setting of the photo screens: 1, a grid, unless the preferences hold another.
	 */
	public static int readLayoutMode(Context context)
	{
		// A missing key gives 1. A value of another type stored under the key makes getInt throw
		// ClassCastException.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("layout_mode", 1);
	}
}
