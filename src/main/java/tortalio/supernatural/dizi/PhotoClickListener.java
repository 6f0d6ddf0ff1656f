/*
 * Callback interface for photo taps, keyed by adapter position.
 */
package tortalio.supernatural.dizi;

/**
 * Told of a tap on the photo at an adapter position.
 */
public interface PhotoClickListener
{
	void onPhotoClick(int position);
}
