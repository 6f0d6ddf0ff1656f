/*
 * Read-only provider whose only working method, openAssetFile, maps a URI's path to an asset
 * packaged with the app. query, getType, insert, delete and update do nothing and return null or
 * 0.
 */
package tortalio.supernatural.dizi.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Streams the app's assets to the apps that photos are shared with:
 * content://tortalio.supernatural.dizi.provider.FileAssetProvider/ASSET_PATH opens that asset.
 */
public class FileAssetProvider extends ContentProvider
{
	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		try
		{
			// getPath keeps the leading slash, which substring(1) drops: the path
			// /Gallery182473/x.jpg opens asset Gallery182473/x.jpg. The mode argument is ignored.
			// openFd can open only assets stored uncompressed in the package.
			return getContext().getAssets().openFd(uri.getPath().substring(1));
		}
		catch (FileNotFoundException e)
		{
			// Rethrown unchanged so its message is kept. Other IO errors become
			// FileNotFoundException, the only checked exception this method may throw.
			throw e;
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(uri + ": " + e.getMessage());
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
