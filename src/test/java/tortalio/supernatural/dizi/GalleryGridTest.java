/*
 * Robolectric checks of each gallery's thumbnail grid in portrait and in landscape. Each gallery
 * is started from its launcher entry, and its grid is inspected only after all thumbnails have
 * loaded. The first test checks cell count, width, title, toolbar and ad area. The second checks
 * that the span count rounds up in landscape.
 */
package tortalio.supernatural.dizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GalleryGridTest
{
	@Test
	public void eachGalleryShowsAThumbnailGridOfItsPhotos() throws Exception
	{
		for (String name : Screens.GALLERIES)
		{
			AppCompatActivity gallery = (AppCompatActivity)Screens.launch(name);
			RecyclerView grid = gallery.findViewById(R.id.recycler);
			Screens.awaitThumbnails(grid);
			// Photo names come from the gallery's _photo_index_files array, looked up by name so
			// that one loop covers every gallery.
			String[] photos = gallery.getResources().getStringArray(gallery.getResources().getIdentifier(name + "_photo_index_files", "array", gallery.getPackageName()));
			assertEquals(photos.length, grid.getAdapter().getItemCount());
			// A child count equal to the item count means every cell is laid out at once, so the
			// whole gallery fits on this screen.
			assertEquals(photos.length, grid.getChildCount());
			for (int i = 0; i < grid.getChildCount(); i++)
			{
				ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
				// ImageCallback clears the tag when it applies a drawable, so a null tag shows
				// that no cell is still waiting on a load.
				assertNull(thumbnail.getTag());
				assertEquals(360, thumbnail.getLayoutParams().width);
			}
			// 1080 px wide: cells of a third of the shorter side, 360 px, three to a row.
			assertEquals(3, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
			String title = gallery.getString(gallery.getResources().getIdentifier(name + "_activity_title", "string", gallery.getPackageName()));
			// The action bar must show the gallery's own _activity_title string.
			assertEquals(title, gallery.getSupportActionBar().getTitle().toString());
			assertTrue(gallery.getSupportActionBar().isShowing());
			LinearLayout adArea = gallery.findViewById(R.id.contentAdLayout);
			// The ad area must be visible and hold exactly one view.
			assertEquals(View.VISIBLE, adArea.getVisibility());
			assertEquals(1, adArea.getChildCount());
		}
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-xxhdpi")
	public void spanCountRoundsUpSoWholeCellsFillTheWidth() throws Exception
	{
		for (String name : Screens.GALLERIES)
		{
			// In landscape at density 3 the screen is 1920 px wide and its shorter side is 1080
			// px, so the target cell is 360 px.
			RecyclerView grid = Screens.launch(name).findViewById(R.id.recycler);
			// 1920 / 360 = 5.33 cells: six of 320 px.
			assertEquals(6, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
			// The span count is read before waiting because the layout manager sets it up front.
			// Cell widths need the loaded grid.
			Screens.awaitThumbnails(grid);
			assertEquals(320, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
		}
	}
}
