/*
 * Each concrete subclass passes in its gallery class, photo-files array, title string and asset
 * folder. AndromoActivity.onCreate calls setContentView, which creates the ImageView. This class's
 * onCreate then sets the title and decodes the chosen asset into that view on the main thread. The
 * gallery class's name is the only parent name, so Up always resolves to that gallery.
 */
package tortalio.supernatural.dizi;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * A gallery's content screen: shows, under the gallery's title, the full photo at the intent's
 * "index_position" in the gallery's photo files. Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity
{
/**
 * Shared by all instances; it holds no state of its own.
 */
private static AndromoActivity.ParentNavigationHelper navigationHelper = new AndromoActivity.ParentNavigationHelper();
private final Class<?> galleryClass;
private final int photoFilesId;
private final int titleId;
private final String assetFolder;
private ImageView photoView;

protected PhotoContentActivity(Class<?> galleryClass, int photoFilesId, int titleId, String assetFolder)
{
	this.galleryClass = galleryClass;
	this.photoFilesId = photoFilesId;
	this.titleId = titleId;
	this.assetFolder = assetFolder;
}

@Override
protected String getActivityTitleForAnalytics()
{
	return (getString(titleId));
}

@Override
protected String getActivityTypeForAnalytics()
{
	return ("Photo Content");
}

@Override
protected boolean getHandleCustomWindowColor()
{
	return (false);
}

@Override
public String[] getParentClassNamesArray()
{
	// A single-entry list, so findParentClass can resolve only this gallery.
	return (new String[]{ galleryClass.getName() });
}

@Override
protected boolean isDetailActivity()
{
	return (true);
}

@Override
protected boolean isParentReachable()
{
	return (navigationHelper.isParentReachable(this, "material"));
}

@Override
protected boolean isToolbarEnabled()
{
	return (true);
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	setToolbarTitle(titleId);
	String photoFiles[] = getResources().getStringArray(photoFilesId);
	// The path is the folder, which ends with a slash, plus the file name at index_position. For
	// example, Gallery182473/gallery_882258_182190_182473/ plus entry 1 of the array. A missing
	// extra gives 0, the first photo. An index outside the array throws before any stream is
	// opened.
	try (InputStream input = getAssets().open(assetFolder + photoFiles[getIntent().getIntExtra("index_position", 0)]))
	{
		// photoView already exists here because the base onCreate ran setContentView. The asset is
		// decoded at full size.
		photoView.setImageBitmap(BitmapFactory.decodeStream(input));
	}
	catch (IOException ioException)
	{
		// An unreadable asset leaves the view empty.
		ioException.printStackTrace();
	}
}

@Override
protected void setContentView()
{
	// The ImageView is the screen's whole content.
	photoView = new ImageView(this);
	setContentView(photoView);
}
}
