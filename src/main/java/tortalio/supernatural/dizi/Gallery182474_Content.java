/*
 * Binds PhotoContentActivity to Gallery182474's photo list, title, asset folder and parent screen.
 */
package tortalio.supernatural.dizi;

public class Gallery182474_Content extends PhotoContentActivity
{
	public Gallery182474_Content()
	{
		super(Gallery182474.class, R.array.Gallery182474_photo_files, R.string.Gallery182474_activity_title, "Gallery182474/gallery_882258_182190_182474/");
	}
}
