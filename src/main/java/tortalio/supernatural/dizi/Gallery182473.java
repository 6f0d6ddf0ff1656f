/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open a photo on
 * tap, or long-press it to set it as wallpaper or share it. The wallpaper route runs from the
 * context menu through a storage-permission check into applyWallpaper. That method copies the
 * asset into the shared Pictures folder with saveImageToPictures, resolves a MediaStore content
 * URI and offers a "set as" chooser, setting the wallpaper directly when no chooser can be used.
 * selectedPosition and permissionRequestCode carry the chosen photo across the permission request
 * and its result. wallpaperPending tells the receiver, which is registered in onCreate and
 * unregistered in onDestroy, whether to show a success toast.
 */
package tortalio.supernatural.dizi;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery182473 extends AndromoActivity implements PhotoClickListener
{
/**
 * Set true just before a direct WallpaperManager.setStream call and cleared by the receiver or a
 * failure, so wallpaper changes made through the chooser produce no toast here.
 */
private boolean wallpaperPending = false;
private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
/**
 * Remembers the long-pressed position so onRequestPermissionsResult can apply the same photo once
 * permission is granted.
 */
private int selectedPosition;
int permissionRequestCode;
/**
 * Static, so it is evaluated once per process; the view holder also reads it to decide which
 * context menu entries to add.
 */
private static boolean wallpaperSupported = !DeviceCapabilities.isWallpaperDisabled();
private static boolean shareSupported = true;
private static AndromoActivity.ParentNavigationHelper navigationHelper = new AndromoActivity.ParentNavigationHelper();

/**
 * Reacts to ACTION_WALLPAPER_CHANGED, but toasts only if this activity started a direct wallpaper
 * set.
 */
private final class WallpaperChangeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (wallpaperPending)
		{
			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
			wallpaperPending = false;
		}
	}
}

private static String buildUniqueFileUri(String fileFolderPathString, String baseFileNameString, String fileExtensionString)
{
	String fileNameString = baseFileNameString + fileExtensionString;
	File testFile = new File(fileFolderPathString, fileNameString);
	int fileNum = 0;
	while (testFile.exists())
	{
		++fileNum;
		fileNameString = baseFileNameString + fileNum + fileExtensionString;
		testFile = new File(fileFolderPathString, fileNameString);
	}
	return "file://" + fileFolderPathString + File.separator + fileNameString;
}

/**
 * Streams the asset in 8 KB chunks until read returns -1, so a partial final chunk is written with
 * its exact count.
 */
private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File copyFile) throws IOException
{
	BufferedInputStream inputStream = null;
	BufferedOutputStream outputStream = null;

	try
	{
		byte data[] = new byte[8192];
		int count = -1;
		inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
		outputStream = new BufferedOutputStream(new FileOutputStream(copyFile));
		while ((count = inputStream.read(data)) != -1)
		{
			outputStream.write(data, 0, count);
		}
	}
	catch (IOException ioException)
	{
		ioException.printStackTrace();
		// Rethrown after logging so saveImageToPictures can delete the partial file and show its
		// failure toast.
		throw (ioException);
	}
	finally
	{
		try
		{
			if (inputStream != null)
			{
				inputStream.close();
			}
			if (outputStream != null)
			{
				outputStream.close();
			}
		}
		catch (IOException ioException)
		{
			ioException.printStackTrace();
			throw (ioException);
		}
	}
}

private Uri saveImageToPictures(int photoIndex, boolean isWallpaper)
{
	String photoPathString = getPhotoPath(photoIndex);
	if (photoPathString != "")
	{
		Uri photoUri = Uri.parse(photoPathString);
		if (photoUri != null)
		{
			// Derive the output file name and extension from the asset path
			String fileNameString = photoUri.getLastPathSegment();
			// The extension keeps its dot: "sky.png" gives ".png".
			String fileExtensionString = fileNameString.substring(fileNameString.lastIndexOf("."));
			File pictureFolderFile = null;
			if (isWallpaper)
			{
				if (fileNameString == null || "".equals(fileNameString))
				{
					fileNameString = "wallpaper";
					fileExtensionString = ".jpg";
				}
				else
				{
					fileExtensionString = fileNameString.substring(fileNameString.lastIndexOf("."));
					fileNameString = "wallpaper";
				}
			}
			else
			{
				if (fileNameString == null || "".equals(fileNameString))
				{
					fileNameString = "image";
					fileExtensionString = ".jpg";
				}
			}
			// Get the app's folder in the shared Pictures folder
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				pictureFolderFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Supernatural Wallpapers");
			}
			else
			{
				pictureFolderFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Supernatural Wallpapers");
			}
			if (!pictureFolderFile.exists())
			{
				pictureFolderFile.mkdirs();
			}
			String pictureFolderPathString = pictureFolderFile.getAbsolutePath();
			// Build a unique file path in that folder
			String savePathString = null;
			File outputFile = null;
			if (pictureFolderPathString != null)
			{
				savePathString = buildUniqueFileUri(pictureFolderPathString, fileNameString, fileExtensionString);
			}
			if (savePathString != null)
			{
				photoUri = Uri.parse(savePathString);
				if (photoUri != null)
				{
					outputFile = new File(photoUri.getPath());
				}
			}
			else
			{
				photoUri = null;
			}
			// Copy the asset to file.
			if (outputFile != null)
			{
				try
				{
					AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPathString);
					copyAssetToFile(assetFileDescriptor, outputFile);
					// Asks the media scanner to index the new file so applyWallpaper's MediaStore
					// query by path can find it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
				}
				catch (IOException ioException)
				{
					ioException.printStackTrace();
					// A partial copy is removed so that applyWallpaper offers nothing.
					outputFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return photoUri;
		}
	}
	return null;
}

/**
 * Maps a grid position to an asset path using the photo_files array, not the photo_index_files
 * array the adapter shows, so both arrays are indexed by the same positions. An empty entry yields
 * "", which callers treat as having no photo.
 */
private String getPhotoPath(int position)
{
	String photoFiles[] = getResources().getStringArray(R.array.Gallery182473_photo_files);
	if (!"".equals(photoFiles[position]))
	{
		return "Gallery182473" + File.separator + "gallery_882258_182190_182473" + File.separator + photoFiles[position];
	}
	else
	{
		return "";
	}
}

/**
 * Copies the photo to shared storage and resolves a MediaStore content URI for it. It then
 * launches an ACTION_ATTACH_DATA chooser. If no activity can handle that, it uses
 * WallpaperFallback if available, or else sets the asset directly through WallpaperManager.
 */
private void applyWallpaper(int position)
{
	if (wallpaperSupported)
	{
		// GINGERBREAD and later, or a supported fallback chooser, take the chooser route; other
		// devices skip the copy and set the wallpaper directly in the else branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserSupported())
		{
			if (wallpaperSupported)
			{
				String photoPathString = getPhotoPath(position);
				if (photoPathString != "")
				{
					Uri uri = saveImageToPictures(position, wallpaperSupported);
					File imageFile = new File(uri.getPath());
					String imageFilePathString = imageFile.getAbsolutePath();
					// Looks for an existing MediaStore row whose DATA column equals the copy's
					// absolute path.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{ MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{ imageFilePathString }, null);
					Uri contentUri = null;
					// A found row gives a content URI built from its _ID. Otherwise a new row
					// holding only the path is inserted if the file exists. If neither applies,
					// contentUri stays null and nothing is launched.
					if (cursor != null && cursor.moveToFirst())
					{
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else if (imageFile.exists())
					{
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, imageFilePathString);
						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null)
					{
						cursor.close();
					}
					if (contentUri != null)
					{
						// The grant flags let the chosen app open the content URI. The extra
						// "mimeType" repeats the type for receivers that read it from the extras.
						Intent photoIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						photoIntent.setDataAndType(contentUri, "image/*");
						photoIntent.putExtra("mimeType", "image/*");
						photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent intent = Intent.createChooser(photoIntent, getString(R.string.set_as_chooser_title));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try
						{
							startActivity(intent);
						}
						catch (ActivityNotFoundException exception)
						{
							if (WallpaperFallback.isAvailable())
							{
								WallpaperFallback.showFallback(this);
							}
							else
							{
								try
								{
									if (photoPathString != "")
									{
										// Raised before setStream so the receiver's broadcast for
										// this change shows the success toast.
										wallpaperPending = true;
										InputStream wallpaperInputStream = getResources().getAssets().open(photoPathString);
										try
										{
											WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
										}
										finally
										{
											wallpaperInputStream.close();
										}
										getActivityTitleForAnalytics();
									}
								}
								catch (IOException ioException)
								{
									// Failure paths lower the flag again so a later unrelated
									// wallpaper change does not toast.
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
								catch (NullPointerException exception2)
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// Devices below GINGERBREAD without a supported fallback chooser stream the asset
			// straight to WallpaperManager with no copy or chooser.
			String photoPathString = getPhotoPath(position);
			if (photoPathString != "")
			{
				try
				{
					wallpaperPending = true;
					InputStream wallpaperInputStream = getResources().getAssets().open(photoPathString);
					try
					{
						WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
					}
					finally
					{
						wallpaperInputStream.close();
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException ioException)
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}

/**
 * Reads photo_index_files once in its constructor; the item count is that array's length.
 * Positions are passed back unchanged through clicks and the context menu and then resolved
 * against photo_files by getPhotoPath.
 */
public static final class PhotoAdapter extends RecyclerView.Adapter
{
public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
{
	ImageView thumbnail = null;
	private PhotoClickListener listener;

	/**
	 * itemSize comes from onCreate's grid calculation and makes each thumbnail square. The context
	 * menu listener is attached only when at least one menu action is enabled.
	 */
	public PhotoViewHolder(View itemView, int itemSize, PhotoClickListener listener)
	{
		super(itemView);
		this.listener = listener;
		itemView.setOnClickListener(this);
		if (wallpaperSupported || shareSupported)
		{
			itemView.setOnCreateContextMenuListener(this);
		}
		thumbnail = itemView.findViewById(R.id.thumbnail);
		if (thumbnail != null)
		{
			thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
		}
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onPhotoClick(getAdapterPosition());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// The adapter position is stored as the menu item id and the group encodes the action (1
		// wallpaper, 3 share). onContextItemSelected decodes both.
		int position = getAdapterPosition();
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperSupported)
		{
			menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareSupported)
		{
			menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
		}
	}
}

private final LayoutInflater inflater;
String photoFiles[];
int fileArrayId = R.array.Gallery182473_photo_index_files;
private BitmapCache imageCache = null;
private int itemWidth;
private PhotoClickListener clickListener;
Resources resources;

public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener)
{
	inflater = LayoutInflater.from(context);
	imageCache = BitmapCache.getInstance(context);
	resources = context.getResources();
	photoFiles = resources.getStringArray(fileArrayId);
	this.itemWidth = itemWidth;
	this.clickListener = listener;
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
{
	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	return (new PhotoViewHolder(view, itemWidth, clickListener));
}

/**
 * The thumbnail's tag holds the asset path while a load is pending. When loadDrawable returns a
 * drawable right away, it is shown and the tag is cleared; otherwise the ImageCallback receives
 * the view and path.
 */
@Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
{
	PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
	if (viewHolder != null && viewHolder.thumbnail != null)
	{
		String photoFilePathString = "Gallery182473" + File.separator + "gallery_882258_182190_182473" + File.separator + photoFiles[position];
		ImageCallback callback = new ImageCallback(viewHolder.thumbnail, photoFilePathString);
		viewHolder.thumbnail.setTag(photoFilePathString);
		BitmapDrawable drawable = imageCache.loadDrawable(photoFilePathString, callback);
		if (drawable != null)
		{
			viewHolder.thumbnail.setImageDrawable(drawable);
			viewHolder.thumbnail.setTag(null);
		}
	}
}

@Override
public int getItemCount()
{
	return photoFiles.length;
}
}

protected RecyclerView recyclerView;

protected RecyclerView.LayoutManager layoutManager;
PhotoAdapter photoAdapter;

/**
 * itemSize and spanCount are computed in onCreate from the display size.
 */
private int itemSize = 0;
private int spanCount = 0;
private static final int SINGLE_LINEAR = 0;
private static final int GRID = 1;
/**
 * Fixed at GRID, so onCreate always builds a GridLayoutManager with spacing decoration.
 */
private int layoutType = GRID;
int layoutMode = -1;

@Override
protected String getActivityTitleForAnalytics()
{
	return (getString(R.string.Gallery182473_activity_title));
}

private int lastPosition = -1;

@Override
protected String getActivityTypeForAnalytics()
{
	return ("Photo Index");
}

@Override
protected boolean getHandleCustomWindowColor()
{
	return (false);
}

@Override
public String[] getParentClassNamesArray()
{
	return (getResources().getStringArray(R.array.activity_000_classes));
}

@Override
protected boolean isDetailActivity()
{
	return (false);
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
public void onBackPressed()
{
	super.onBackPressed();
}

@Override
public boolean onContextItemSelected(MenuItem item)
{
	// The item id is the adapter position set when the menu was built. NO_POSITION means the
	// holder had no position, so nothing is done.
	int position = item.getItemId();
	if (position != RecyclerView.NO_POSITION)
	{
		// Groups match those added in onCreateContextMenu; group 2 is never added there and is
		// consumed with no action.
		int itemGroupId = item.getGroupId();
		switch(itemGroupId)
		{
			case 1:
			if (wallpaperSupported)
			{
				// Request code 2 is the case onRequestPermissionsResult handles by calling
				// applyWallpaper(selectedPosition).
				permissionRequestCode = 2;
				selectedPosition = position;
				int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionCheck != PackageManager.PERMISSION_GRANTED)
				{
					// When a rationale should be shown, the dialog's OK button triggers the
					// request and Cancel does nothing, leaving the wallpaper unset.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener clickListener =
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (which == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(Gallery182473.this,
											new String[]{ android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
									}
								}
							};
						android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, clickListener)
							.setNegativeButton(android.R.string.cancel, clickListener)
							.create();
						dialog.show();
					}
					else
					{
						ActivityCompat.requestPermissions(this,
							new String[]{
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
							permissionRequestCode);
					}
				}
				else
				{
					// Permission is already held, so the wallpaper is applied at once with no
					// request round-trip.
					applyWallpaper(selectedPosition);
				}
			}
				return true;
			case 2:
				return true;
			case 3:
			if (shareSupported)
			{
				Intent intent = null;
				if (shareSupported)
				{
					// Share Action
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String imageFilePath = getPhotoPath(position);
					if (imageFilePath != "")
					{
						// Shares through a content URI on the app's asset provider authority with
						// the asset path appended, so no copy to storage is needed. The type is
						// always image/jpeg, whatever the file's extension.
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://tortalio.supernatural.dizi.provider.FileAssetProvider/" + imageFilePath));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					}
					else
					{
						intent = null;
					}
				}
				if (intent != null)
				{
					startActivity(intent);
					return true;
				}
			}
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}
	return super.onContextItemSelected(item);
}

@Override
public void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);

	// Register a wallpaper event receiver to show toasts.
	IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	registerReceiver(wallpaperReceiver, intentFilter);
	// Resolve the setting only once
	if (layoutMode == -1)
	{
		layoutMode = AppHelper.readLayoutMode(this);
	}
	setToolbarTitle(R.string.Gallery182473_activity_title);
	recyclerView = findViewById(R.id.recycler);
	if (recyclerView != null)
	{
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// The thumbnail target is a third of the shorter side, and the span count is rounded up so
		// the cells fill the width. Example 1080x1920: min(360, 640) = 360, spans 1080/360 = 3,
		// size 360. Example 1920x1080: min(640, 360) = 360, 1920/360 = 5 < 5.33 so 6 spans, size
		// 1920/6 = 320.
		itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
		spanCount = display.getWidth() / itemSize;
		if (spanCount < ((double)display.getWidth() / itemSize))
		{
			++spanCount;
		}
		itemSize = display.getWidth() / spanCount;
		recyclerView.setHasFixedSize(true);
		switch(layoutType)
		{
			case GRID:
			layoutManager = new GridLayoutManager(this, spanCount);
			break;
			case SINGLE_LINEAR:
			default:
			layoutManager = new LinearLayoutManager(this);
		}
		recyclerView.setLayoutManager(layoutManager);
		photoAdapter = new PhotoAdapter(this, itemSize, this);
		if (layoutType == GRID)
		{
			// The 4.0 spacing decoration is added only for the grid layout.
			recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
		}
		recyclerView.setAdapter(photoAdapter);
	}
	LinearLayout adLayout = findViewById(R.id.contentAdLayout);
	// The banner is loaded here and again in onDelayedAdLoad, both into contentAdLayout.
	AdBannerLoader.loadBanner(this, adLayout);
}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
	return super.onCreateOptionsMenu(menu);
}

@Override
public void onDelayedAdLoad()
{
	super.onDelayedAdLoad();
	LinearLayout adLayout = findViewById(R.id.contentAdLayout);
	AdBannerLoader.loadBanner(this, adLayout);
}

@Override
public void onDestroy()
{
	super.onDestroy();
	// Pairs with the registration in onCreate; unregistering a receiver that was never registered
	// would throw.
	unregisterReceiver(wallpaperReceiver);
}

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	return super.onOptionsItemSelected(item);
}

@Override
protected void onPause()
{
	super.onPause();
}

@Override
public void onPhotoClick(int position)
{
	Class<?> contentClass = null;
	try
	{
		// The detail activity is looked up by name. If that class is missing, the
		// ClassNotFoundException is swallowed and the tap does nothing.
		contentClass = Class.forName("tortalio.supernatural.dizi.Gallery182473_Content");
		Intent contentIntent = new Intent(this, contentClass);
		// CLEAR_TOP reuses an existing detail activity in the task, and "index_position" tells it
		// which photo to show.
		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		contentIntent.putExtra("index_position", position);
		ActivityLauncher.launch(this, contentIntent);
	}
	catch (ClassNotFoundException e){}
}

@Override
public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
{
	switch(requestCode)
	{
		case 2:
		{
			// An empty grantResults array, as when the request is interrupted, is treated the same
			// as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				applyWallpaper(selectedPosition);
			}
			return;
		}
		default:
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

@Override
protected void onResume()
{
	super.onResume();
}

@Override
protected void onStart()
{
	super.onStart();
}

@Override
protected void onStop()
{
	super.onStop();
}

@Override
protected void setContentView()
{
	// onCreate looks up the recycler and contentAdLayout views in this layout.
	setContentView(R.layout.photo_index_main);
}
}
