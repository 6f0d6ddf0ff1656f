/*
 * Runs one gallery in Robolectric on a 720 by 1280 px screen, 360 by 640 dp at density 2. Native
 * graphics makes the screenshot hold real pixels. It reuses Screens.launch and
 * Screens.awaitThumbnails, so the printout and the picture show the grid after every thumbnail has
 * loaded.
 */
package tortalio.supernatural.dizi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the test run: starts the gallery named by -Dgallery
 * from its launcher entry, waits for its thumbnails, prints its title and photos and saves a
 * screenshot to target/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartGallery
{
	@Test
	public void start() throws Exception
	{
		String name = System.getProperty("gallery", "Gallery182473");
		Activity gallery = Screens.launch(name);
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		Screens.awaitThumbnails(grid);
		System.out.println("Screen: " + gallery.getTitle());
		String[] photos = gallery.getResources().getStringArray(gallery.getResources().getIdentifier(name + "_photo_index_files", "array", gallery.getPackageName()));
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			// Names are taken from _photo_index_files by each child's adapter position, so they
			// follow the cells' order on screen.
			System.out.println("Photo " + (i + 1) + ": " + photos[grid.getChildAdapterPosition(grid.getChildAt(i))]);
		}
		View screen = gallery.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, so the whole window, action bar
		// included, is drawn.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target folder must already exist, since FileOutputStream does not create it.
		try (OutputStream out = new FileOutputStream("target/" + name + ".png"))
		{
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/" + name + ".png");
	}
}
