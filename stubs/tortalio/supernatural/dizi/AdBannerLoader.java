package tortalio.supernatural.dizi;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service's banner, which is not rebuilt here: it fills the screen's ad area
 * with a plain placeholder banner, once however often it is loaded.
 */
public class AdBannerLoader
{
	public static void loadBanner(Activity activity, LinearLayout adLayout)
	{
		if (adLayout != null)
		{
			TextView banner = new TextView(activity);
			banner.setText("Ad");
			banner.setGravity(Gravity.CENTER);
			banner.setBackgroundColor(Color.LTGRAY);
			banner.setTextColor(Color.BLACK);
			banner.setMinHeight(Math.round(50 * activity.getResources().getDisplayMetrics().density));
			adLayout.removeAllViews();
			adLayout.addView(banner);
		}
	}
}
