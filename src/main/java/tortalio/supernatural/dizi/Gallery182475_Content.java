/*
 * Binds PhotoContentActivity to Gallery182475's photo list, title, asset folder and parent screen.
 */
package tortalio.supernatural.dizi;

public class Gallery182475_Content extends PhotoContentActivity
{
	public Gallery182475_Content()
	{
		super(Gallery182475.class, R.array.Gallery182475_photo_files, R.string.Gallery182475_activity_title, "Gallery182475/gallery_882258_182190_182475/");
	}
}
