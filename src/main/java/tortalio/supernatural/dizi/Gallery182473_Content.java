/*
 * Binds PhotoContentActivity to Gallery182473's photo list, title, asset folder and parent screen.
 */
package tortalio.supernatural.dizi;

public class Gallery182473_Content extends PhotoContentActivity
{
	public Gallery182473_Content()
	{
		super(Gallery182473.class, R.array.Gallery182473_photo_files, R.string.Gallery182473_activity_title, "Gallery182473/gallery_882258_182190_182473/");
	}
}
