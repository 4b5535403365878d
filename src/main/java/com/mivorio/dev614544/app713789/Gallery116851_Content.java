/*
 * Shows a swipeable pager of gallery images, with one PhotoViewerFragment per page built from
 * three parallel string-array resources: asset file names, titles and captions. A captions toggle
 * in the options menu updates every live page and survives state saves under "CaptionState". The
 * context and options menus can share the current image through a content URI on the asset
 * provider, or set it as wallpaper. For wallpaper, requestWallpaperPermission first secures
 * WRITE_EXTERNAL_STORAGE, then setAsWallpaper copies the asset into a public Pictures folder,
 * finds or inserts its MediaStore row and offers an ATTACH_DATA chooser, and writes the asset to
 * WallpaperManager when no chooser can be used. The wallpaperPending flag is shared with
 * WallpaperReceiver, which shows a success toast once after a direct write.
 */
package com.mivorio.dev614544.app713789;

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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev614544.app713789.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery116851_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares it; only isParentReachable uses it.
     */
    private static ThemeHelper themeHelper = new ThemeHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;

    /**
     * Set to 2 before any request, matching both the literal 2 in the direct request and the case
     * that onRequestPermissionsResult handles.
     */
    private int storagePermissionRequestCode;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper entries in both menus and
     * the start of setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    /**
     * Being false, a fresh start shows no captions, and onCreateOptionsMenu removes the captions
     * item.
     */
    private boolean captionsDefault = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write. It is cleared when that write fails, or by
     * WallpaperReceiver after it shows the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Current caption state. It is passed to each newly built fragment in getItem and to
     * updateCaptions on existing pages.
     */
    private boolean captionsVisible = captionsDefault;
    private CaptionHelper captionHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery116851_activity_title);
        // A saved state without the key falls back to true, while a fresh start uses
        // captionsDefault.
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        captionHelper = CaptionHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole activity lifetime, even while stopped, and unregistered only in
        // onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // Converts a 16dp gap between pages to pixels; at a density of 2.0 this gives 32 pixels.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // A missing extra and an explicit -1 both leave the pager on its first page; any other
            // value jumps there without animation.
            int itemIndex = extras != null ? extras.getInt("index_position", -1) : -1;
            if (itemIndex != -1) {
                // If intent contained an index number, set current page to that number
                pager.setCurrentItem(itemIndex, false);
            }
        }

        // The same ad load is repeated by onDelayedAdLoad.
        AdLoader.loadInto(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * If the permission is already granted, the current page is set at once. If no rationale is
     * needed, the system request is made directly. Otherwise a dialog explains the need, and only
     * its OK button triggers the request. Either request reports back through
     * onRequestPermissionsResult with code 2.
     */
    private void requestWallpaperPermission() {
        storagePermissionRequestCode = 2;

        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            setAsWallpaper(pager.getCurrentItem());
            return;
        }

        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!shouldShowRationale) {
            // No rationale needed, request the permission directly
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            return;
        }

        // Permission was denied on a previous request, but we can show the reasons why we want it
        String message = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener handler = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The cancel button shares this listener but matches no case, so it just dismisses
                // the dialog without requesting anything.
                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                        ActivityCompat.requestPermissions(Gallery116851_Content.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, storagePermissionRequestCode);
                        break;
                }
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, handler)
                .setNegativeButton(android.R.string.cancel, handler)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array, as from an interrupted request, and a denial both leave
                // the wallpaper unchanged with no message.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }

                break;
            }
            default: {
                // Any other request code is left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    /**
     * Indices outside the adapter's range, such as position + 1 on the last page, are ignored.
     * instantiateItem returns the fragment the adapter already holds, or creates it, and in both
     * cases records a weak reference to it.
     */
    private void updatePageFragment(int pageIndex, boolean showCaptions, boolean showImmediately){
        if (pageIndex >= 0 && pageIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, pageIndex);
            if (fragment != null) {
                fragment.updateCaptions(showCaptions, showImmediately);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, the pages at position and position + 1 can both be on screen, so both
        // are given the current caption state.
        updatePageFragment(position, captionsVisible, false);
        updatePageFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.currentFragment = null;
        updatePageFragment(position, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only when the theme helper matches "material" for this
        // activity.
        return themeHelper.matchesTheme(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery116851_activity_title);
    }

    @Override
    protected int getDetailOverridesResId() {
        // Swaps each unpinned detail style for its pinned twin. For example, UnpinnedNoImage
        // becomes PinnedNoImage, and any other style is returned unchanged.
        int baseOverrides = super.getDetailOverridesResId();
        if (baseOverrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (baseOverrides == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else {
            return baseOverrides;
        }
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadInto(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Entries are told apart by group id, not item id: group 1 is wallpaper and group 3 is share,
     * which is what onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemIndex = pager.getCurrentItem();
        if (itemIndex!= -1){
            switch (item.getGroupId()) {
                case 1: {
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    return true;
                }
                // Group 2 is never added by onCreateContextMenu; if it arrives, it is consumed
                // with no action.
                case 2: {
                    return true;
                }
                case 3: {
                    // Share
                    if (shareEnabled) {
                        Intent intent = createShareIntent(itemIndex);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                }
                default: {
                    return super.onContextItemSelected(item);
                }
            }
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Returns a chooser around an ACTION_SEND image/jpeg intent whose stream is the provider URI
     * for this asset. It returns null when sharing is off or the index has no asset path. For
     * example, entry "a.jpg" becomes the provider authority followed by
     * "/Gallery116851/gallery_713789_614544_116851/a.jpg".
     */
    private Intent createShareIntent(int itemIndex){
        if (shareEnabled){
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            String imagePath = getImagePath(itemIndex);
            if (imagePath != ""){
                // The asset path is appended as plain text after the provider authority, so the
                // provider receives the same relative path that getImagePath builds.
                Uri staticImagePath = Uri.parse("content://com.mivorio.dev614544.app713789.provider.FileAssetProvider/" + imagePath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, staticImagePath);
            }
            else {
                shareIntent = null;
            }
            if (shareIntent != null){
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The captions item comes from the menu resource and is removed whenever
            // captionsDefault is false.
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        // Share is added in code rather than in the menu resource, and it is always shown as an
        // action with its icon.
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions: {
                // Toggle captions
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();
                // The current page switches immediately; the other held pages are updated in the
                // loop below without immediate display.
                updatePageFragment(index, captionsVisible, true);
                // Update the current page, then every other page that is still held.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // A position that was never instantiated has no entry, and a destroyed page's
                    // reference has been cleared, so both yield null and are skipped.
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = ref != null ? (PhotoViewerFragment) ref.get() : null;
                    if (i != index && fragment != null) {
                        fragment.updateCaptions(captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                requestWallpaperPermission();
                return true;
            }
            case R.id.share:
                // As in the context menu, a null intent starts nothing.
                Intent shareIntent = createShareIntent(pager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Runs after onCreate and reads the same key with the same default true, so the restored value
     * replaces what onCreate set.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    private String getImagePath(int imageIndex){
        Resources res = getResources();
        String[] imageFiles = res.getStringArray(R.array.Gallery116851_photo_files);

        if (imageIndex >= 0 && imageIndex < imageFiles.length) {
            String assetPath = imageFiles[imageIndex];
            if (!"".equals(assetPath)){
                assetPath = "Gallery116851" + "/" + "gallery_713789_614544_116851" + "/" + assetPath;
                return assetPath;
            }
        }
        return "";
    }

    /**
     * Offers the image at index to be set as the device wallpaper.
     */
    private void setAsWallpaper(int imageIndex){
        // Returns silently when wallpaper is disabled, even when called back from a granted
        // permission.
        if (!wallpaperEnabled) {
            return;
        }
        // Below API 9, unless SystemUtils.isChooserRequired() holds, the asset is written
        // straight to WallpaperManager and no chooser is offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemUtils.isChooserRequired()) {
            // Below API 9 the asset stream goes straight to WallpaperManager; an empty path does
            // nothing.
            String path = getImagePath(imageIndex);
            if (path != "") {
                try {
                    // Set before the write so that the wallpaper-changed broadcast it causes
                    // produces the success toast; the catch below clears it again.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    getActivityTitleForAnalytics();

                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }

        String assetPath = getImagePath(imageIndex);
        if (assetPath == ""){
            return;
        }

        // Copies the asset into the public Pictures folder under the name "wallpaper". The
        // returned URI points at the target even when the copy failed, so the file.exists() check
        // below catches that case.
        Uri uri = copyImageToStorage(imageIndex, true);

        // Look up the copied file in the MediaStore, inserting it if needed, to get a content URI for it.
        File file = new File(uri.getPath());
        String filePath = file.getAbsolutePath();

        // Looks for a MediaStore image row whose DATA column equals the copied file's absolute
        // path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? "
                , new String[] { filePath }, null);

        // Check if the file exists and insert if necessary
        if (cursor != null && cursor.moveToFirst()) {
            // The row's _ID is appended to the images URI; for example, id 42 gives
            // EXTERNAL_CONTENT_URI followed by "/42".
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues value = new ContentValues();
            value.put(MediaStore.Images.Media.DATA, filePath);
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
        } else {
            // The copy left no file, so the method returns below without any message.
            uri = null;
        }
        if (cursor != null) {
            cursor.close();
        }

        if (uri == null) {
            return;
        }

        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        wallpaperIntent.setDataAndType(uri, "image/*");
        wallpaperIntent.putExtra("mimeType", "image/*");
        // Lets the app picked in the chooser read, and write, the MediaStore URI it receives.
        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivityTitleForAnalytics();
        try {
            // A successful start ends here; only ActivityNotFoundException leads on to the
            // fallbacks.
            startActivity(chooserIntent);
            return;
        }
        catch (ActivityNotFoundException e) {
            // When no activity takes ATTACH_DATA and SystemUtils can handle it, its fallback
            // replaces the direct write below.
            if (SystemUtils.canHandleMissingActivity()) {
                // SystemUtils' own handling replaces the direct write.
                SystemUtils.handleMissingActivity(this);
                return;
            }
        }
        // No activity can take the image, so set the wallpaper directly
        try {
            // Same direct write as the pre-API-9 branch, used when no activity accepted the image.
            String path = getImagePath(imageIndex);
            if (path != "") {
                try {
                    wallpaperPending = true;
                    InputStream imageStream = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(imageStream);
                    imageStream.close();
                    getActivityTitleForAnalytics();

                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        catch(NullPointerException e){
            // Ignored, the wallpaper is simply left unchanged.
        }
    }

    /**
     * Copies the asset into a folder under public Pictures and returns the file URI it targeted,
     * even if the copy failed, in which case no file is left there. Returns null only when there
     * is no asset path.
     */
    private Uri copyImageToStorage(int imageIndex, boolean isWallpaper){
        String assetpath = getImagePath(imageIndex);
        if (assetpath != "") {
            // The asset path is parsed as a URI only so that its last segment can serve as the
            // file name.
            Uri uriAssetpath = Uri.parse(assetpath);
            if (uriAssetpath != null){
                int i;
                String assetfilename = uriAssetpath.getLastPathSegment();
                String assetextension;
                String assetFolder = "Dragster Wallpaper";

                // The extension is taken from the last dot, dot included; for example, "beach.png"
                // gives ".png".
                i = assetfilename.lastIndexOf(".");
                assetextension = assetfilename.substring(i);

                if (isWallpaper){
                    if (assetfilename != null && !"".equals(assetfilename))
                    {
                        i = assetfilename.lastIndexOf(".");
                        assetextension = assetfilename.substring(i);
                        // For a wallpaper, the name becomes "wallpaper" and the extension is kept,
                        // so "beach.png" is saved as "wallpaper.png", or "wallpaper1.png" if that
                        // name is taken.
                        assetfilename = "wallpaper";
                    }
                    else {
                        assetfilename = "wallpaper";
                        assetextension = ".jpg";
                    }
                }
                else {
                    if (assetfilename == null || "".equals(assetfilename)){
                        assetfilename = "image";
                        assetextension = ".jpg";
                    }
                }
                File folder;
                // From API 8 the public Pictures directory is asked for; older versions build the
                // same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + assetFolder);
                }
                else
                {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + assetFolder);
                }
                if (!folder.exists()) {
                    // Creates the folder and any missing parent folders.
                    folder.mkdirs();
                }
                String destinationUrl = folder.getAbsolutePath();
                if (destinationUrl != null)
                    destinationUrl = uniqueFileUrl(destinationUrl, assetfilename, assetextension);

                Uri destinationImageUri = null;

                File f = null;
                if (destinationUrl != null){
                    destinationImageUri = Uri.parse(destinationUrl);
                    if (destinationImageUri != null){
                        // Parsing the file URL and taking its path gives back the plain absolute
                        // path for the File.
                        f = new File(destinationImageUri.getPath());
                    }
                }
                if (f != null){
                    boolean ok = true;
                    try {
                        AssetManager assets = getResources().getAssets();
                        // openFd throws an IOException for an asset stored compressed, which takes
                        // the failure branch below.
                        AssetFileDescriptor fd = assets.openFd(assetpath);

                        copyAssetToFile(fd, f);
                    } catch (IOException e1) {
                        ok = false;
                        e1.printStackTrace();
                        // A failed or partial copy is removed, so no file is registered for it.
                        f.delete();
                    }

                    if (ok) {
                        // Asks the media scanner to index the new file, and only after a complete
                        // copy.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationImageUri));
                    }
                }
                return destinationImageUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String dir, String filename, String ext) {
        String url = filename + ext;
        File file = new File(dir + File.separator + url);
        int i = 0;
        while (file.exists()) {
            url = filename + ++i + ext;
            file = new File(dir + File.separator + url);
        }

        return "file://" + dir + File.separator + url;

    }

    /**
     * Streams the asset into the file in 8 KB chunks through buffered streams, and closes both
     * streams in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte[] buffer = new byte[8192];
            int n;

            is = new BufferedInputStream(assetFd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));

            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }

        } catch (IOException ioex) {
            ioex.printStackTrace();
            // Rethrown after logging so that copyImageToStorage sees the failure and deletes the
            // partial file.
            throw ioex;
        }
        finally
        {
            try  {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
            catch (IOException innerioex) {
                innerioex.printStackTrace();
                // A failure while closing is also rethrown. Because the output stream is buffered,
                // its last bytes are written during close, so such a failure counts as a failed
                // copy.
                throw innerioex;
            }
        }
    }

    /**
     * Builds pages on demand from the photo resource arrays, and its page count is the length of
     * the photo_files array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps each page position to a weak reference to its fragment. The map therefore never
         * keeps a destroyed fragment alive, but it lets the caption toggle reach every page still
         * in memory.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int imageIndex) {

            Resources res = getResources();

            if (res == null) {
                return null;
            }

            // Load information about image
            String[] imageFiles = res.getStringArray(R.array.Gallery116851_photo_files);
            String[] imageTitles = res.getStringArray(R.array.Gallery116851_photo_titles);
            String[] imageCaptions = res.getStringArray(R.array.Gallery116851_photo_captions);

            // All three arrays are read at the same index, so titles and captions need at least as
            // many entries as files, since the file count sets getCount.
            if (imageFiles == null || imageTitles == null || imageCaptions == null) {
                return null;
            }

            // The page is built with the current captionsVisible value, so pages created after a
            // toggle already match it.
            return PhotoViewerFragment.newInstance("Gallery116851" + "/" + "gallery_713789_614544_116851" + "/" + imageFiles[imageIndex], imageTitles[imageIndex], imageCaptions[imageIndex], captionsVisible, captionHelper);

        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The reference is cleared but left in the map, so later lookups get null from it.
            WeakReference<Fragment> fragment = fragmentRefs.get(position);
            if (fragment != null) {
                fragment.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object retObject = super.instantiateItem(container, position);
            if (retObject != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) retObject;
                // Any earlier reference at this position is cleared before it is replaced.
                WeakReference<Fragment> existingRef = fragmentRefs.get(position);
                if (existingRef != null) {
                    existingRef.clear();
                }
                WeakReference<Fragment> ref = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, ref);
            }
            return retObject;
        }

        @Override
        public final int getCount() {

            Resources res = getResources();
            // Reads the resource array on every call.
            return res.getStringArray(R.array.Gallery116851_photo_files).length;
        }

    }

    /**
     * Reacts to every wallpaper-changed broadcast, but toasts only while wallpaperPending is set.
     * Only the direct WallpaperManager writes set that flag; the chooser path never does.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
