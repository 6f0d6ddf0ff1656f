/*
 * Shows a grid of photos bundled in the app's assets and lets the user open one, share it or set
 * it as the wallpaper. PhotoAdapter binds each position to a thumbnail loaded through BitmapCache.
 * Its holders send taps to onPhotoClick and build a context menu in which the item id carries the
 * position and the group id picks the action. The wallpaper action first needs the
 * external-storage write permission and keeps the position in selectedPosition so that
 * onRequestPermissionsResult can resume it. applyWallpaper then either writes the asset straight
 * to WallpaperManager or copies it into a public Pictures folder, registers it with the MediaStore
 * and offers a "set as" chooser. The wallpaperPending flag links these requests to
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
 */
package tortalio.supernatural.dizi;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

/**
 * A Photo Gallery activity.
 *
 */
public class Gallery182475 extends AndromoActivity implements PhotoClickListener {

    /**
     * The system sends ACTION_WALLPAPER_CHANGED for any wallpaper change, so the success toast
     * depends on wallpaperPending and appears only while that flag is set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery182475.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag keeps a later wallpaper change from showing the toast a second
                // time.
                Gallery182475.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Binds each position to a thumbnail. Positions index the array of thumbnail file names, so
     * getItemCount is that array's length. The activity later passes the same position to
     * photoPath to find the full-size photo.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one grid cell. A tap goes to the PhotoClickListener, and a long press builds a
         * context menu whose entries encode this holder's position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View v, int thumbnailSize, PhotoClickListener itemClickListener) {
                super(v);
                clickListener = itemClickListener;
                v.setOnClickListener(this);
                // wallpaperEnabled and shareEnabled are static fields of the outer activity, so
                // this static nested class can read them. When both are off, no context menu
                // listener is attached and a long press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                // Each cell's ImageView is forced to thumbnailSize by thumbnailSize pixels so that
                // the grid cells are square. An entry layout without the thumbnail id is left as
                // inflated.
                if (thumbnail != null) {
                    // Set the thumbnail ImageView's layout parameters, adjusted as per the arguments passed...
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while a layout is
                    // pending, and that value is passed on unchanged.
                    int pos = getAdapterPosition();
                    clickListener.onPhotoClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The same position becomes the menu item id, and onContextItemSelected hands
                // NO_POSITION items to the base class.
                int pos = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 marks the wallpaper action and group 3 the share action.
                    // onContextItemSelected switches on these group ids and reads the position
                    // back from the item id.
                    contextMenu.add(1, pos, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, pos, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private final LayoutInflater inflater;

        // The listener that detects clicks on photos
        private PhotoClickListener itemClickListener;

        /**
         * Obtained once in the constructor from BitmapCache.getInstance and used for every
         * thumbnail load.
         */
        private BitmapCache imageLoader = null;

        /**
         * Resource id of the thumbnail file-name array. photoNames is read from it once in the
         * constructor, so the item list stays fixed for the adapter's lifetime.
         */
        int photoFilesRes = R.array.Gallery182475_photo_index_files;

        Resources resources;
        String[] photoNames;

        // Size (in pixels) of the thumbnails to be displayed...
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener itemClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            // getItemCount and onBindViewHolder both use this array read at construction.
            photoNames = resources.getStringArray(photoFilesRes);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = itemClickListener;
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pHolder = (PhotoViewHolder)holder;
            if (pHolder != null) {
                if (pHolder.thumbnail != null) {
                    // Thumbnail names in the array are relative, so each is prefixed with the
                    // gallery's asset folder.
                    String fileName = "Gallery182475/gallery_882258_182190_182475/" + photoNames[position];
                    ImageCallback callback = new ImageCallback(pHolder.thumbnail, fileName);

                    // The view is tagged with the file name before the load starts, and the
                    // callback gets the same name. When loadDrawable returns a drawable right
                    // away, it is shown at once and the tag is cleared.
                    pHolder.thumbnail.setTag(fileName);
                    BitmapDrawable thumbnailImage = imageLoader.loadDrawable(fileName, callback);
                    if (thumbnailImage != null) {
                        pHolder.thumbnail.setImageDrawable(thumbnailImage);
                        pHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself. The parent's
            // context is used for inflation, not the stored inflater.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, itemClickListener);
        }
    }

    // Controls context menu items related to wallpaper management...
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    // Controls context menu items related to sharing...
    private static boolean shareEnabled = true;

    /**
     * A single helper is shared by every instance of this activity, and isParentReachable
     * delegates to it.
     */
    private static ParentNavigationHelper activityHelper = new ParentNavigationHelper();

    /**
     * -1 means the mode has not been read yet, and onCreate loads it from AppHelper only in that
     * case.
     */
    int layoutMode = -1;

    // Receives wallpaper change updates.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * thumbnailSize and columnCount are computed in onCreate from the display size, before the
     * adapter is built with that size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Chooses the layout manager in onCreate: 0 gives a single-column list, 1 a grid with
     * columnCount columns, and any other value a list.
     */
    private int gridMode = 1;

    /**
     * Request code for the permission request sent from the rationale dialog. It is set to 2, the
     * code onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Photo chosen for the wallpaper, kept so the action can resume after the permission answer
     * arrives in a later callback.
     */
    private int selectedPosition;

    private int pendingIndex = -1;

    // Flag that is set when we are trying to set the wallpaper (which is an async operation)...
    private boolean wallpaperPending = false;

    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        Uri fileUri = null;
        String relPath = photoPath(position);
        if (relPath != "") {
            Uri assetUri = Uri.parse(relPath);
            if (assetUri != null) {
                // The last path segment is the asset's file name; for example ".../p1.png" gives
                // "p1.png" and the extension ".png".
                String fileName = assetUri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));

                String baseName = "";
                String fileUriString = null;
                if (forWallpaper) {
                    if (fileName != null && !("".equals(fileName))) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                    else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (fileName != null && !("".equals(fileName))) {
                        baseName = fileName;
                    }
                    else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File picturesPath = null;

                // getExternalStoragePublicDirectory exists from API 8 (FROYO). Older devices build
                // the same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Supernatural Wallpapers");
                } else {
                    picturesPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Supernatural Wallpapers");
                }

                // mkdirs also creates any missing parent folders, so the unique-name check and the
                // copy have a folder to work in.
                if (!picturesPath.exists()) {
                    picturesPath.mkdirs();
                }

                String filePath = picturesPath.getAbsolutePath();
                if (filePath != null) {
                    // uniqueFileUri picks a name that does not exist in the folder yet, so an
                    // earlier copy is never overwritten.
                    fileUriString = uniqueFileUri(filePath, baseName, extension);
                }

                if (fileUriString != null) {
                    fileUri = Uri.parse(fileUriString);
                    File f = null;
                    if (fileUri != null) {
                        f = new File(fileUri.getPath());
                    }
                    if (f != null) {
                        try {
                            // Copy the asset file to ExternalStorage/Pictures/Supernatural Wallpapers
                            copyStream(getResources().getAssets().openFd(relPath), f);

                            // And then broadcast an update so that it appears in the MediaStore for the system....
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                            // The scan request lets the copy appear in the MediaStore.
                            // sendBroadcast returns before the scan finishes, which is why
                            // applyWallpaper still queries for the row and inserts it itself when
                            // it is missing.
                            sendBroadcast(scanIntent);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                            // A partial copy is removed so that applyWallpaper offers nothing.
                            f.delete();
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
        return fileUri;
    }

    private static String uniqueFileUri(String baseFolder, String fileNameHint, String fileExtension) {
        String fileName = fileNameHint + fileExtension;
        File f = new File(baseFolder, fileName);
        int counter = 0;
        while (f.exists()) {
            counter++;
            fileName = fileNameHint + counter + fileExtension;
            f = new File(baseFolder, fileName);
        }
        return "file://" + baseFolder + File.separator + fileName;
    }

    /**
     * Copies the whole asset into outputFile in 8 KB chunks through buffered streams, replacing
     * any earlier content of the file. Read and close errors are printed and then rethrown to the
     * caller. The input is closed before the output, and closing the BufferedOutputStream flushes
     * its last buffered bytes, so the file is complete only after the finally block.
     */
    private static void copyStream(AssetFileDescriptor assetInput, File outputFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192]; // 8K bytes

            input = new BufferedInputStream(assetInput.createInputStream());
            output = new FileOutputStream(outputFile);
            output = new BufferedOutputStream(output);
            // read returns -1 at the end of the stream. Each pass writes only the count bytes
            // actually read, so a short final chunk is copied exactly.
            for (int count = 0; (count = input.read(buffer)) != -1;) {
                output.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally{
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path using the photo_files array. The adapter reads
     * thumbnails from a different array with the same positions, so both arrays must list the
     * photos in the same order. An empty entry gives "", which each caller here treats as "no
     * photo" and skips.
     */
    private String photoPath(int pos) {
        String retValue = "";
        String[] names = getResources().getStringArray(R.array.Gallery182475_photo_files);
        if (!"".equals(names[pos])) {
            retValue = "Gallery182475/gallery_882258_182190_182475/" + names[pos];
        }
        return retValue;
    }

    // Apply a full size version of the photo at the given position as the device wallpaper
    private void applyWallpaper(int pos) {
        if (wallpaperEnabled) {
            // Below GINGERBREAD, when WallpaperFallback reports no chooser support, the asset
            // bytes go straight to WallpaperManager. Otherwise the photo is copied to shared
            // storage and offered through a "set as" chooser, so the user picks the app that
            // applies it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserSupported()) {
                String relPath = photoPath(pos);
                if (relPath != "") {
                    try {
                        // The flag is set before setStream so that the ACTION_WALLPAPER_CHANGED
                        // broadcast finds it and WallpaperReceiver shows the success toast. On an
                        // IOException the flag is cleared again.
                        wallpaperPending = true;
                        InputStream photoInput = getResources().getAssets().open(relPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(photoInput);
                        }
                        finally {
                            // Closed in finally so the asset stream is released whether or not
                            // setStream throws.
                            photoInput.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        // Failed to set wallpaper
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String relPath = photoPath(pos);
                if (relPath != "") {
                    Uri contentUri = null;
                    // wallpaperEnabled is true in this branch, so the copy gets the "wallpaper"
                    // base name.
                    Uri fileUri = copyPhotoToPictures(pos, wallpaperEnabled);
                    File f = new File(fileUri.getPath());

                    String filePath = f.getAbsolutePath();
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { filePath }, null);
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (f.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (c != null) {
                        c.close();
                    }

                    if (contentUri != null) {
                        // ATTACH_DATA with an image MIME type lists the apps that can use the
                        // picture. The grant flags let the chosen app reach it through the content
                        // Uri, and NEW_TASK starts the chooser in its own task.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException ane) {
                            // When no app can handle the chooser, WallpaperFallback shows its own
                            // screen if available. Otherwise the asset is written directly with
                            // WallpaperManager, as on old devices, with wallpaperPending set and
                            // cleared the same way.
                            if (WallpaperFallback.isAvailable()) {
                                WallpaperFallback.showFallback(this);
                            }
                            else {
                                try {
                                    if (relPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream photoInput = getResources().getAssets().open(relPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(photoInput);
                                            }
                                            finally {
                                                photoInput.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            // Failed to set wallpaper
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {
                                    // A NullPointerException during the direct write also clears
                                    // the flag and shows the failure toast.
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

    @Override
    public final void onPhotoClick(int position) {
        try {
            Class contentClass = Class.forName("tortalio.supernatural.dizi.Gallery182475_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics(){
        // The same string is used as the toolbar title in onCreate.
        return getString(R.string.Gallery182475_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics(){
        // Fixed type label that this activity reports for analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        // Leave base class painting the window color...
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent class names are read from the activity_000_classes resource array on
        // each call.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper and passes the "material" style name.
        return activityHelper.isParentReachable(this,"material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Request toolbar.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position, set in onCreateContextMenu, and the group id
        // selects the action: 1 is wallpaper, 3 is share. NO_POSITION means the holder had no
        // adapter position, so the item is handed to the base class.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // pendingRequestCode is used by the rationale dialog's later request and
                        // matches the case in onRequestPermissionsResult. selectedPosition keeps
                        // the photo so the wallpaper can be applied once the permission is
                        // granted.
                        pendingRequestCode = 2;
                        selectedPosition = position;

                        // Check permissions first so that we can actually save the photo locally...
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            applyWallpaper(selectedPosition);
                        }
                        else {
                            // This returns true after an earlier denial without "don't ask again".
                            // In that case the explanation dialog comes first, only OK sends the
                            // request, and Cancel just closes the dialog.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery182475.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                // Display a dialog with an OK button
                                // If the user is okay, request the permission
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                            }
                            else {
                                // Request the permission
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        }
                    }
                }
                break;

                // onCreateContextMenu adds no group 2 item; such an item is consumed without any
                // action.
                case 2: {
                }
                break;

                case 3: {
                    if (shareEnabled) {
                        Intent imageIntent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String relPath = photoPath(position);
                            if (relPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://tortalio.supernatural.dizi.provider.FileAssetProvider/" + relPath));
                                imageIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        if (imageIntent != null) {
                            startActivity(imageIntent);
                        }
                    }
                }
                break;

                default:
                    return super.onContextItemSelected(item);
            }
        }
        else {
            return super.onContextItemSelected(item);
        }
        // Groups 1 to 3 report the item as handled, even when the action was disabled or did
        // nothing.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register wallpaper broadcast receiver
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // activity's whole life, including while it is paused or stopped.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (layoutMode == -1) {
            // The saved layout mode is read only on the first pass, while layoutMode still holds
            // -1.
            layoutMode = AppHelper.readLayoutMode(this);
        }

        setToolbarTitle(R.string.Gallery182475_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // Starts from a third of the shorter side, then rounds the column count up so the
            // columns fill the width. For a 1080x1920 screen: min(360, 640) = 360, 1080 / 360 = 3
            // with no remainder, so 3 columns of 360. For 1920x1080: the start is 360, 1920 / 360
            // = 5 with 5 < 5.33, so 6 columns, and the final size is 1920 / 6 = 320.
            thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            columnCount = defaultDisplay.getWidth() / thumbnailSize;
            if (columnCount < ((double)defaultDisplay.getWidth() / thumbnailSize)){
                columnCount++;
            }
            // Recomputing the size from the final column count makes the columns span the display
            // width, apart from any remainder of the integer division.
            thumbnailSize = defaultDisplay.getWidth() / columnCount;

            // Currently the content of the RecyclerView is fixed and will not depend on the Adapter's contents
            // So we set this property so that invalidation of the view by the layout manager isn't re-done unnecessarily...
            recyclerView.setHasFixedSize(true);

            switch (gridMode) {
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

            // The activity itself is the click listener, so a tap on a cell reaches onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing will be added by the item decorator only for grid modes...
            if (gridMode == 1) {
                // Spacing is added only for the grid, so the list modes have none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        // Loads the banner into contentAdLayout here, and onDelayedAdLoad loads it again into the
        // same container.
        AdBannerLoader.loadBanner(this, layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister our wallpaper broadcast receiver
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
        // Code 2 resumes the wallpaper action for selectedPosition when the first result is a
        // grant. A denial ends it silently, and any other code goes to the base class.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedPosition);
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

    /**
     * onCreate looks up the recycler and contentAdLayout views, which are expected in the
     * photo_index_main layout set here.
     */
    @Override
    protected void setContentView() {
        // This activity always uses the same activity layout...
        setContentView(R.layout.photo_index_main);
    }
}
