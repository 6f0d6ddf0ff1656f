/*
 * Checks the Set as wallpaper flow, context-menu group 1, under each permission case. With
 * WRITE_EXTERNAL_STORAGE granted, the photo must be saved to the public Pictures folder,
 * registered in MediaStore and offered through an ATTACH_DATA chooser. Without the permission it
 * is requested, after a rationale dialog when one is due, and only a grant goes on to save. Where
 * no app resolves the chooser, the photo is set directly through WallpaperManager and one toast
 * reports the outcome. WallpaperService replaces the platform service, and its static state is
 * reset before every test.
 */
package tortalio.supernatural.dizi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.WallpaperService.class)
public class WallpaperTest
{
	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	/**
	 * The device's wallpaper service: it keeps the photo it is given, or fails to take it. (On SDK
	 * 35 Robolectric's own shadow asks for a class of SDK 36 and cannot load.)
	 */
	@Implements(WallpaperManager.class)
	public static class WallpaperService
	{
		/**
		 * Decoded from the stream the gallery passed; it stays null until a set succeeds.
		 */
		static Bitmap wallpaper;
		/**
		 * When true, every set throws an IOException, as a full disk would.
		 */
		static boolean failing;

		@Implementation
		protected int setStream(InputStream bitmapData, Rect visibleCropHint, boolean allowBackup, int which) throws IOException
		{
			if (failing)
			{
				throw new IOException("no space left");
			}
			wallpaper = BitmapFactory.decodeStream(bitmapData);
			return 1;
		}
	}

	/**
	 * Static fields outlive a test, so each test starts with no wallpaper and a working service.
	 */
	@Before
	public void resetWallpaper()
	{
		WallpaperService.wallpaper = null;
		WallpaperService.failing = false;
	}

	private static File folder()
	{
		// The folder the gallery saves into, under the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Supernatural Wallpapers");
	}

	private static void clearFolder()
	{
		// listFiles returns null when the folder does not exist, so this is called only after a
		// save has created it.
		for (File file : folder().listFiles())
		{
			// Emptying the folder lets the next gallery's first save again be named wallpaper.jpg.
			file.delete();
		}
	}

	private static void choose(Activity gallery, int position) throws InterruptedException
	{
		// The item must be reported as handled.
		assertTrue(gallery.onContextItemSelected(Screens.contextItem(gallery, position, 1)));
	}

	@Test
	public void withPermissionThePhotoIsSavedAndOfferedToSetAs() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		for (String name : Screens.GALLERIES)
		{
			Activity gallery = Screens.launch(name);
			assertEquals("Set as wallpaper", Screens.contextItem(gallery, 1, 1).getTitle().toString());
			// A second save of the same photo gets a numbered name instead of overwriting the
			// first.
			String[] saved = { "wallpaper.jpg", "wallpaper1.jpg" };
			for (String fileName : saved)
			{
				choose(gallery, 1);
				File file = new File(folder(), fileName);
				assertArrayEquals(Screens.photo(gallery, name, 1), Files.readAllBytes(file.toPath()));
				// get(0) reads this save's row because the list is cleared after each check.
				ShadowContentResolver.InsertStatement row = shadowOf(gallery.getContentResolver()).getInsertStatements().get(0);
				assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
				assertEquals(file.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
				shadowOf(gallery.getContentResolver()).getInsertStatements().clear();

				Intent chooser = shadowOf(gallery).getNextStartedActivity();
				assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
				Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
				// The chooser points at the MediaStore row rather than at the file.
				assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
				int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
				// Both grant bits must be set; the mask ignores any other flags.
				assertEquals(grants, attach.getFlags() & grants);
			}
			clearFolder();
		}
	}

	@Test
	public void withoutPermissionItIsRequestedAndOnlyAGrantAppliesThePressedPhoto() throws Exception
	{
		for (String name : Screens.GALLERIES)
		{
			Activity gallery = Screens.launch(name);
			choose(gallery, 2);
			// Request code 2 ties the later results to this request.
			assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
			// Discards whatever the request started, so the null check below sees only what the
			// results start.
			shadowOf(gallery).getNextStartedActivity();
			gallery.onRequestPermissionsResult(2, new String[]{ STORAGE }, new int[]{ PackageManager.PERMISSION_DENIED });
			// An empty result, as when the request is cancelled, must also start nothing.
			gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
			assertNull(shadowOf(gallery).getNextStartedActivity());
			assertFalse(new File(folder(), "wallpaper.jpg").exists());

			// With the rationale flag on, choosing must show an AlertDialog before any request is
			// made.
			shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
			// A fresh gallery has no recorded request, so the null check below reflects the dialog
			// alone.
			gallery = Screens.launch(name);
			choose(gallery, 2);
			AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
			dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
			// Runs the work the click posted on the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			// The negative button must not request the permission.
			assertNull(shadowOf(gallery).getLastRequestedPermission());
			choose(gallery, 2);
			dialog = (AlertDialog)ShadowDialog.getLatestDialog();
			dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
			shadowOf(gallery).getNextStartedActivity();

			// The grant must apply position 2, the photo pressed before the dialog, and not a
			// default.
			gallery.onRequestPermissionsResult(2, new String[]{ STORAGE }, new int[]{ PackageManager.PERMISSION_GRANTED });
			File file = new File(folder(), "wallpaper.jpg");
			assertArrayEquals(Screens.photo(gallery, name, 2), Files.readAllBytes(file.toPath()));
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
			clearFolder();
			// Reset so the next gallery again starts without a rationale.
			shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
		}
	}

	@Test
	public void withNoAppForSetAsThePhotoIsSetDirectlyAndToastedOnce() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// checkActivities(true) makes starting an intent that no activity resolves throw
		// ActivityNotFoundException, as on a device with no app for Set as.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String name : Screens.GALLERIES)
		{
			Activity gallery = Screens.launch(name);
			// A wallpaper change the gallery did not start must not toast.
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, ShadowToast.shownToastCount());

			choose(gallery, 0);
			assertTrue(Screens.photoBitmap(gallery, name, 0).sameAs(WallpaperService.wallpaper));
			// Two change broadcasts after one set must still give a single toast.
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
			// Toast counts persist across iterations, so they are reset before the next gallery.
			ShadowToast.reset();
			clearFolder();
		}
	}

	@Test
	public void aFailedDirectSetShowsTheFailureToastAndNoSuccessToast() throws Exception
	{
		// Every direct set throws IOException from here on.
		WallpaperService.failing = true;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String name : Screens.GALLERIES)
		{
			Activity gallery = Screens.launch(name);
			choose(gallery, 0);
			// A later change broadcast must not add a success toast after the failure.
			gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ShadowToast.shownToastCount());
			assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			clearFolder();
		}
	}
}
