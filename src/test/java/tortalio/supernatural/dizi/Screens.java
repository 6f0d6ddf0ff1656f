/*
 * Test helpers shared by the gallery tests. They start a gallery the way the home screen does and
 * pump the main looper until BitmapCache's posted callbacks have filled every thumbnail. They also
 * open a cell's context menu, and read a photo's raw bytes or decoded pixels straight from the
 * assets for comparison.
 */
package tortalio.supernatural.dizi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens as Android does and waits for what they load in the background. */
final class Screens
{
	/**
	 * The galleries every test loops over. Each name is the simple class name of a launcher
	 * activity.
	 */
	static final String[] GALLERIES = { "Gallery182473", "Gallery182474", "Gallery182475" };

	/** Starts the gallery of that name through its launcher entry in the manifest. */
	static Activity launch(String name) throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		// Only activities in this package that the manifest marks MAIN and LAUNCHER are found. A
		// gallery without that entry therefore fails the test instead of being built directly.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0))
		{
			if (info.activityInfo.name.equals(context.getPackageName() + "." + name))
			{
				// NEW_TASK matches how the home screen starts an app.
				Intent intent = new Intent(main).setClassName(context, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// setup drives the activity through create, start and resume so its views are laid
				// out.
				return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
			}
		}
		throw new AssertionError("no launcher entry for " + name);
	}

	/** Runs the main looper until every cell of the grid shows its thumbnail, for 10 s at most. */
	static void awaitThumbnails(RecyclerView grid) throws InterruptedException
	{
		// Polls every 10 ms for at most 10 s. Idling the main looper runs the callbacks
		// BitmapCache posts, and the sleep gives its background thread time to decode.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10))
		{
			shadowOf(Looper.getMainLooper()).idle();
			// Starts false when there are no children, so an empty grid keeps waiting instead of
			// passing.
			boolean loaded = grid.getChildCount() > 0;
			for (int i = 0; i < grid.getChildCount(); i++)
			{
				loaded &= ((ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			}
			if (loaded)
			{
				return;
			}
		}
		throw new AssertionError("thumbnails not loaded");
	}

	/** Long-presses the gallery's cell at that position and returns the menu item of that group. */
	static MenuItem contextItem(Activity gallery, int position, int group) throws InterruptedException
	{
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		awaitThumbnails(grid);
		// ContextMenuBuilder is a platform-internal menu. createContextMenu fills it through the
		// cell's context-menu listener, as a long press would.
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// findViewHolderForAdapterPosition returns null for a position that is not laid out, so
		// the position must be on screen.
		grid.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++)
		{
			// The first item in that group is returned. The tests use group 1 for Set as wallpaper
			// and group 3 for Share.
			if (menu.getItem(i).getGroupId() == group)
			{
				return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item of group " + group);
	}

	/** The bytes of the gallery's photo at that position. */
	static byte[] photo(Activity gallery, String name, int position) throws IOException
	{
		String[] photos = gallery.getResources().getStringArray(gallery.getResources().getIdentifier(name + "_photo_files", "array", gallery.getPackageName()));
		// Rebuilds the content screen's asset folder. substring(7) drops the seven letters of
		// Gallery, so Gallery182473 gives Gallery182473/gallery_882258_182190_182473/ plus the
		// file name taken from _photo_files.
		try (InputStream input = gallery.getAssets().open(name + "/gallery_882258_182190_" + name.substring(7) + "/" + photos[position]))
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			input.transferTo(bytes);
			return bytes.toByteArray();
		}
	}

	/** The gallery's photo at that position, decoded. */
	static Bitmap photoBitmap(Activity gallery, String name, int position) throws IOException
	{
		byte[] photo = photo(gallery, name, position);
		// Decoded from those same bytes, so sameAs can compare it with what a screen shows.
		return BitmapFactory.decodeByteArray(photo, 0, photo.length);
	}
}
