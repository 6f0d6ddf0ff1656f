/*
 * Follows a tap from a gallery to its content screen and back. The tap must start that gallery's
 * _Content class with the tapped position. The content screen must show that photo under the
 * gallery's title, with Up enabled. Up must then restart the gallery and finish the content
 * screen.
 */
package tortalio.supernatural.dizi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoContentTest
{
	@Test
	public void tappingAPhotoOpensItsContentScreenWithUpToTheGallery() throws Exception
	{
		for (String name : Screens.GALLERIES)
		{
			Activity gallery = Screens.launch(name);
			RecyclerView grid = gallery.findViewById(R.id.recycler);
			Screens.awaitThumbnails(grid);
			// Child 1 is adapter position 1 because the grid has not scrolled.
			grid.getChildAt(1).performClick();
			Intent intent = shadowOf(gallery).getNextStartedActivity();
			assertEquals(gallery.getPackageName() + "." + name + "_Content", intent.getComponent().getClassName());
			assertEquals(1, intent.getIntExtra("index_position", -1));

			// The captured intent is replayed into a real build of the content class, and setup
			// runs it through create to resume.
			AppCompatActivity content = (AppCompatActivity)Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// The content view's first child is the ImageView that
			// PhotoContentActivity.setContentView installed.
			Bitmap shown = ((BitmapDrawable)((ImageView)((ViewGroup)content.findViewById(android.R.id.content)).getChildAt(0)).getDrawable()).getBitmap();
			assertTrue(shown.sameAs(Screens.photoBitmap(content, name, 1)));
			// Differing from photo 0 proves index_position was read rather than left at its
			// default.
			assertFalse(shown.sameAs(Screens.photoBitmap(content, name, 0)));
			assertEquals(gallery.getTitle(), content.getSupportActionBar().getTitle());
			// Up shows because findParentClass loads the gallery class.
			assertTrue((content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

			// A handled Up must start the gallery's component and leave the content screen
			// finishing.
			assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
			assertEquals(gallery.getComponentName(), shadowOf(content).getNextStartedActivity().getComponent());
			assertTrue(content.isFinishing());
		}
	}
}
