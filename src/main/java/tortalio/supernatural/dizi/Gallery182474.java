/*
 * Shows a grid of photo thumbnails listed in a string-array resource of asset file names, and lets
 * the user open a photo, set it as wallpaper or share it. onCreate sizes square cells from the
 * display, picks a layout manager and gives a PhotoAdapter to the RecyclerView. Each view holder
 * reports taps to onPhotoClick and builds a context menu whose group id (1 for wallpaper, 3 for
 * share) and item id (adapter position) are read back in onContextItemSelected. The wallpaper
 * action checks the storage-write permission first and keeps the position in selectedItemId, so
 * onRequestPermissionsResult can resume it. setAsWallpaper then either streams the asset to
 * WallpaperManager or copies it to public storage and offers a "set as" chooser, while a receiver
 * registered in onCreate toasts success when wallpaperPending is set.
 */
package tortalio.supernatural.dizi;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import java.io.OutputStream;

public class Gallery182474 extends AndromoActivity implements PhotoClickListener {
    // Static fields
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; it gates the wallpaper menu item, the wallpaper branch
     * of onContextItemSelected and all of setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * Shared by all instances and used only by isParentReachable.
     */
    private static AndromoActivity.ParentNavigationHelper navigationHelper = new AndromoActivity.ParentNavigationHelper();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    int layoutMode = -1;
    /**
     * Set to 2 before a wallpaper permission request; the rationale dialog's OK button passes it
     * to requestPermissions, and onRequestPermissionsResult acts on code 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo picked for wallpaper, kept in a field because the permission
     * grant arrives later in onRequestPermissionsResult.
     */
    private int selectedItemId;
    private int lastPosition = -1;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver after
     * its toast, so only changes this activity starts are toasted.
     */
    private boolean wallpaperPending = false;
    /**
     * The same instance is registered in onCreate and unregistered in onDestroy; a new instance
     * would not match the registration.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Computed in onCreate from the display and passed to the adapter, which applies it to every
     * cell.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * LinearLayoutManager without it.
     */
    private int layoutType = 1;

    /**
     * Copies the photo's asset into the public Pictures/Supernatural Wallpapers folder under a
     * unique name and returns its file URI. It returns null when the photo has no path. A failed
     * copy is deleted and toasted and the URI is still returned, so callers must check that the
     * file exists.
     */
    private Uri prepareImageUri(int id, boolean wallpaper) {
        String path = getPhotoPath(id);
        File outFile = null;
        String extension;
        String fileName;
        if (path != "") {
            Uri pathUri = Uri.parse(path);

            if (pathUri != null) {
                fileName = pathUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "p1.png" gives ".png".
                extension = fileName.substring(fileName.lastIndexOf("."));

                // For wallpapers the base name becomes "wallpaper" while the asset's extension
                // stays, so "p1.png" is saved as wallpaper.png, or wallpaper1.png if that exists.
                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File location = null;

                // From API 8 the public Pictures directory comes from the platform; older releases
                // build the same Pictures/Supernatural Wallpapers path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    location = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Supernatural Wallpapers");
                } else {
                    location = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Supernatural Wallpapers");
                }

                // Creates the folder and any missing parents the first time it is needed.
                if (!location.exists()) {
                    location.mkdirs();
                }

                String workingPath = location.getAbsolutePath();
                String fileUri = null;

                if (workingPath != null) {
                    fileUri = buildUniqueFileUri(workingPath, fileName, extension);
                }

                Uri fileUriFull = null;

                if (fileUri != null) {
                    fileUriFull = Uri.parse(fileUri);

                    if (fileUriFull != null) {
                        outFile = new File(fileUriFull.getPath());
                    }
                }

                if (outFile != null) {
                    try {
                        AssetFileDescriptor inFile = getResources().getAssets().openFd(path);
                        copyAssetToFile(inFile, outFile);
                        // The media scanner broadcast lets the copy appear in the media store,
                        // which setAsWallpaper queries by path afterwards.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUriFull));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes the partly written copy so a truncated image is not left in the
                        // folder.
                        outFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUriFull;
            }
        }

        return null;
    }

    private static String buildUniqueFileUri(String workingPath, String baseName, String extension) {
        int counter = 0;
        String fileNameAttempt = baseName + extension;
        File file = new File(workingPath, fileNameAttempt);

        while (file.exists()) {
            ++counter;
            fileNameAttempt = baseName + counter + extension;
            file = new File(workingPath, fileNameAttempt);
        }

        return "file://" + workingPath + File.separator + fileNameAttempt;
    }

    /**
     * Streams the asset's bytes into the destination file, creating or overwriting it. Read, write
     * and close errors are logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // Each read fills up to 8192 bytes and only the count actually read is written; read
            // returns -1 at end of stream, which ends the loop.
            byte[] buf = new byte[8192];
            int bytesRead;

            while ((bytesRead = in.read(buf)) != -1) {
                out.write(buf, 0, bytesRead);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown so prepareImageUri's catch can delete the file and show the failure toast.
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                // Closing the buffered output flushes the bytes still held in its buffer, so a
                // failing final write surfaces here as ex2.
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex2) {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED broadcasts registered in onCreate. It shows the success
     * toast only while wallpaperPending is set, then clears the flag so later wallpaper changes
     * made elsewhere pass silently.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds each entry of the index-file array to one square thumbnail cell, loading images
     * through the shared BitmapCache keyed by asset path. Every holder it creates gets the same
     * thumbnailSize and click listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private BitmapCache imageCache = null;
        private PhotoClickListener listener;
        private int thumbnailSize;
        String[] photoFiles;
        Resources resources;
        /**
         * Thumbnails come from this index array, whereas getPhotoPath reads the photo-files array;
         * both are indexed by the same adapter position.
         */
        int photoFilesRes = R.array.Gallery182474_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener callbacks) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbnailSize = thumbnailSize;
            listener = callbacks;
        }

        public final int getItemCount() {
            // One cell per array entry, blank entries included.
            return photoFiles.length;
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoAdapter.PhotoViewHolder holder = (PhotoAdapter.PhotoViewHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {
                String fileName = photoFiles[position];
                // Uses the same asset folder prefix as getPhotoPath.
                String imagePath = "Gallery182474/gallery_882258_182190_182474/" + fileName;
                ImageCallback callback = new ImageCallback(holder.thumbnail, imagePath);
                // The path is set as the view's tag before loading and cleared once a drawable is
                // applied here, so the tag stays set only while the image must arrive through the
                // callback.
                holder.thumbnail.setTag(imagePath);
                // A non-null result is applied at once; otherwise the cell keeps its current image
                // for now.
                BitmapDrawable drawable = imageCache.loadDrawable(imagePath, callback);

                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.PhotoViewHolder(view, thumbnailSize, listener);
        }

        /**
         * Sizes its thumbnail square, forwards taps to the listener and builds the photo's context
         * menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener activity) {
                super(itemView);
                listener = activity;
                itemView.setOnClickListener(this);

                // Without either action there is nothing to offer, so no context menu is attached.
                if (Gallery182474.wallpaperEnabled || Gallery182474.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Fixes the thumbnail to a thumbnailSize by thumbnailSize square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION while the holder is
                    // detached from data, and that value is passed on as is.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The item id carries the adapter position; group 1 marks the wallpaper action and
                // group 3 the share action, matching the cases in onContextItemSelected.
                int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery182474.wallpaperEnabled) {
                    menu.add(1, id, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery182474.shareEnabled) {
                    menu.add(3, id, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Maps an adapter position to its asset path under the gallery folder, e.g. "p1.jpg" becomes
     * "Gallery182474/gallery_882258_182190_182474/p1.jpg", or returns "" for a blank entry. The id
     * must lie within the array's bounds.
     */
    private String getPhotoPath(int id) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery182474_photo_files);

        if (!"".equals(photoFiles[id])) {
            return "Gallery182474/gallery_882258_182190_182474/" + photoFiles[id];
        }

        return "";
    }

    /**
     * Sets the photo at the given position as wallpaper, choosing between a direct stream to
     * WallpaperManager and a "set as" chooser for a copied file. If no activity can show the
     * chooser, it uses WallpaperFallback when available and otherwise streams directly.
     */
    private void setAsWallpaper(int id) {
        if (wallpaperEnabled) {
            // Old devices set the wallpaper directly from the asset stream
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isChooserSupported()) {
                String path = getPhotoPath(id);

                if (path != "") {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast that the call
                        // causes finds it set and shows the success toast.
                        wallpaperPending = true;
                        InputStream in = getResources().getAssets().open(path);
                        WallpaperManager wpManager = WallpaperManager.getInstance(this);
                        try {
                            wpManager.setStream(in);
                        } finally {
                            in.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // A failed open or setStream clears the flag so a later, unrelated
                        // wallpaper change is not toasted.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } else {
                    return;
                }
            } else if (wallpaperEnabled) {
                String path = getPhotoPath(id);

                if (path != "") {
                    // Copy the asset to external storage and offer it to a "set as" chooser
                    Uri uri = prepareImageUri(id, wallpaperEnabled);
                    File file = new File(uri.getPath());
                    String fullPath = file.getAbsolutePath();

                    ContentResolver cr = getContentResolver();
                    // Looks for an existing media-store row whose DATA column equals the copy's
                    // absolute path.
                    Cursor cursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{fullPath}, null);
                    Uri uriFull = null;

                    // A match gives a content URI built from its _ID, e.g. _ID 42 gives
                    // EXTERNAL_CONTENT_URI/42; with no match, a row is inserted if the copy exists
                    // on disk; with neither, uriFull stays null and nothing is launched.
                    if (cursor != null && cursor.moveToFirst()) {
                        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        uriFull = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, fullPath);
                        uriFull = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uriFull != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uriFull, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the app picked in the chooser read and write the media-store entry.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.showFallback(this);
                            } else {
                                try {
                                    if (path != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream in = getResources().getAssets().open(path);
                                            WallpaperManager wpManager = WallpaperManager.getInstance(this);
                                            try {
                                                wpManager.setStream(in);
                                            } finally {
                                                in.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        return;
                                    }
                                } catch (NullPointerException ex) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail activity, loaded by class name, with the tapped position in the
     * "index_position" extra; CLEAR_TOP brings an existing instance to the top instead of stacking
     * another. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int index) {
        try {
            Class<?> detailClass = Class.forName("tortalio.supernatural.dizi.Gallery182474_Content");
            Intent detailIntent = new Intent(this, detailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException ex) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Same title string that onCreate puts in the toolbar.
        return getString(R.string.Gallery182474_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the "material" style name.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group id picks the action and the item id is the adapter position, both set in
        // PhotoViewHolder.onCreateContextMenu.
        int groupId = item.getGroupId();
        int id = item.getItemId();
        boolean result = true;

        // An item id of RecyclerView.NO_POSITION means that the holder had no position when
        // the menu was built. Such items go to the superclass.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (groupId) {
            case 1:
                if (wallpaperEnabled) {
                    // Code and position are stored before any permission step because the result
                    // comes back in a later callback.
                    permissionRequestCode = 2;
                    selectedItemId = id;
                    int hasWriteStoragePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // When a rationale is due, a dialog explains it first: OK requests the
                        // permission with permissionRequestCode and Cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery182474.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {
                            // The literal 2 equals permissionRequestCode, so the result lands in
                            // the case 2 branch of onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission already granted, so the wallpaper is set at once.
                        setAsWallpaper(selectedItemId);
                    }

                    break;
                }

                break;

            // No menu built in this class uses group 2; such an item is consumed without action.
            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        // The type is image/jpeg whatever the asset's extension.
                        shareIntent.setType("image/jpeg");

                        String imagePath = getPhotoPath(id);

                        if (imagePath != "") {
                            // The stream is a content URI made of the provider authority followed
                            // by the asset path, e.g.
                            // ".../FileAssetProvider/Gallery182474/gallery_882258_182190_182474/p1.jpg".
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://tortalio.supernatural.dizi.provider.FileAssetProvider/" + imagePath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // A blank photo entry launches nothing, yet the item still counts as
                            // handled.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        break;
                    }
                }

                break;

            default:
                // Items from any other group are left to the superclass.
                result = super.onContextItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so wallpaper toasts are shown only while
        // this activity exists.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // -1 marks the layout mode as not yet read.
        if (layoutMode == -1) {
            layoutMode = AppHelper.readLayoutMode(this);
        }

        setToolbarTitle(R.string.Gallery182474_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at a third of the smaller screen side. Example: 1000x1800 gives min(333,
            // 600) = 333, then 1000 / 333 = 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / thumbnailSize;

            // Integer division rounded down, so a partial column is added: 3 < 1000 / 333.0 =
            // 3.003 gives 4 columns. On 1080 wide with 360 cells, 3 < 3.0 is false and it stays 3.
            if (columnCount < display.getWidth() / (double) thumbnailSize) {
                ++columnCount;
            }

            // Shrinks the cells to fill the width exactly: 1000 / 4 = 250 pixels per cell.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Grid spacing is only added for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats this for later loads.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:

                // An interrupted request delivers empty arrays, so both length and the first
                // result are checked before resuming with the stored position.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedItemId);
                }

                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // The layout must provide R.id.recycler and R.id.contentAdLayout; without the recycler,
        // onCreate skips all grid setup.
        setContentView(R.layout.photo_index_main);
    }
}
