/*
 * Checks sharing from a cell's context menu. The Share item must start a chooser around an
 * image/jpeg SEND whose stream URI, read back through the content resolver, yields the photo's
 * exact bytes. A URI that names no asset must fail with FileNotFoundException.
 */
package tortalio.supernatural.dizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
{
	@Test
	public void sharingStreamsThePressedPhotoThroughTheAssetProvider() throws Exception
	{
		for (String name : Screens.GALLERIES)
		{
			Activity gallery = Screens.launch(name);
			// Group 3 is the Share item. Position 1 keeps the test from passing by accident on the
			// first photo.
			assertTrue(gallery.onContextItemSelected(Screens.contextItem(gallery, 1, 3)));
			Intent chooser = shadowOf(gallery).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/jpeg", send.getType());
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			// Reading the stream goes through FileAssetProvider.openAssetFile, so the bytes prove
			// the provider's path mapping.
			try (InputStream input = gallery.getContentResolver().openInputStream(stream))
			{
				assertArrayEquals(Screens.photo(gallery, name, 1), input.readAllBytes());
			}
		}
	}

	@Test
	public void aUriNamingNoAssetIsNotFound()
	{
		Uri missing = Uri.parse("content://tortalio.supernatural.dizi.provider.FileAssetProvider/Gallery182473/none.jpg");
		// openFd's FileNotFoundException passes through the provider unchanged and reaches the
		// caller.
		assertThrows(FileNotFoundException.class, () -> Screens.launch("Gallery182473").getContentResolver().openInputStream(missing));
	}
}
