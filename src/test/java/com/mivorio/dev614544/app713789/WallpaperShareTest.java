/*
 * Tests setting a photo as wallpaper and sharing it, from both the index grid's long-press menu
 * and the detail screen's menu. Each scenario helper takes the activity and a Runnable that
 * triggers the wallpaper action, so the same checks run on both screens. assertWallpaperOffered
 * checks the copied file, the MediaStore insert and the ACTION_ATTACH_DATA chooser.
 * checkPermissionBranches walks the storage-permission request and rationale dialog.
 * checkDirectWrite covers the case where no activity takes the chooser and
 * RecordingWallpaperManager gets the image.
 */
package com.mivorio.dev614544.app713789;

import static com.mivorio.dev614544.app713789.DetailScreenTest.contextMenuTitles;
import static com.mivorio.dev614544.app713789.DetailScreenTest.startDetail;
import static com.mivorio.dev614544.app713789.IndexScreenTest.PHOTO_COLORS;
import static com.mivorio.dev614544.app713789.IndexScreenTest.assertColor;
import static com.mivorio.dev614544.app713789.IndexScreenTest.startIndex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * The asset shown at position 1, the position every test uses. Its bytes are the reference for
     * copies and shares.
     */
    private static final String PHOTO_1 = "Gallery116851/gallery_713789_614544_116851/photo_green.jpg";

    /** Long-presses thumbnail 1 of the index and picks context menu item (0 wallpaper, 1 share). */
    private static void indexMenu(Gallery116851 index, int item) {
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        // The long press opens a framework AlertDialog whose list items are the menu entries. The
        // idle afterwards lets posted work finish before the caller asserts.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the stream even when readAllBytes throws.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static byte[] photo1() throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO_1));
    }

    /** The photo's copy landed under the name, was registered in MediaStore and offered to a chooser. */
    private static void assertWallpaperOffered(Activity activity, String fileName) throws IOException {
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dragster Wallpaper/" + fileName);
        assertArrayEquals(photo1(), Files.readAllBytes(copy.toPath()));

        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Takes the last insert, so that repeated saves check the newest one.
        ShadowContentResolver.InsertStatement insert =
                resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // getNextStartedActivity consumes the intent, so each call sees the next start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The attached data is a row under the images content URI, not a file path.
        assertTrue(attach.getDataString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    private static void clickDialogButton(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without the permission the request goes out with code 2 and its grant sets the wallpaper;
     * where the platform asks for a rationale, the dialog comes first and only its positive button
     * sends the request.
     */
    private static void checkPermissionBranches(Activity activity, Runnable askForWallpaper) throws IOException {
        // The callers grant nothing beforehand, so the first attempt must request the permission.
        askForWallpaper.run();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
        // Cleared so that the chooser checked below is the one started by the grant, not any
        // earlier start.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // The result is delivered by hand, after the grant, to reach the activity's permission
        // callback.
        activity.onRequestPermissionsResult(2, new String[] { WRITE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertWallpaperOffered(activity, "wallpaper.jpg");

        // Denying again and turning on the rationale makes the next attempt show the dialog
        // instead of requesting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        askForWallpaper.run();
        assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // After the negative button the last request is still the same object, so no new request
        // went out.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        askForWallpaper.run();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button sends a fresh request, again with code 2.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * When nothing takes the chooser, WallpaperManager gets the photo and the next wallpaper
     * broadcast, only that one, shows the success toast.
     */
    private static void checkDirectWrite(Activity activity, Runnable askForWallpaper) {
        // With activity checking on and no resolver registered, the chooser finds no activity,
        // which sends the photo to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        askForWallpaper.run();
        // PHOTO_COLORS[1] matches the photo at position 1, decoded by the recording shadow.
        assertColor(PHOTO_COLORS[1], RecordingWallpaperManager.wallpaper);

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count covers every toast in the test, so 1 shows that the second broadcast added
        // none and nothing else toasted.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A chooser for ACTION_SEND of a JPEG whose stream reads back photo 1 through the provider. */
    private static void assertPhoto1Shared(Activity activity) throws IOException {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the EXTRA_STREAM URI through the content resolver must give exactly the asset's
        // bytes.
        assertArrayEquals(photo1(), read(activity.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void indexSetsWallpaperThroughChooser() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery116851 index = startIndex();

        indexMenu(index, 0);
        assertWallpaperOffered(index, "wallpaper.jpg");
        // The second save of the same photo must not overwrite the first: it lands as
        // wallpaper1.jpg beside wallpaper.jpg.
        indexMenu(index, 0);
        assertWallpaperOffered(index, "wallpaper1.jpg");
    }

    @Test
    public void detailSetsWallpaperThroughChooser() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Gallery116851_Content detail = startDetail(1).get();

        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertWallpaperOffered(detail, "wallpaper.jpg");
    }

    @Test
    public void indexAsksForStoragePermission() throws IOException {
        final Gallery116851 index = startIndex();
        // No grant here, so the permission branches run.
        checkPermissionBranches(index, () -> indexMenu(index, 0));
    }

    @Test
    public void detailAsksForStoragePermission() throws IOException {
        final Gallery116851_Content detail = startDetail(1).get();
        checkPermissionBranches(detail, () -> shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void indexWritesWallpaperWhenNothingTakesChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        final Gallery116851 index = startIndex();
        checkDirectWrite(index, () -> indexMenu(index, 0));
    }

    @Test
    public void detailWritesWallpaperWhenNothingTakesChooser() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        final Gallery116851_Content detail = startDetail(1).get();
        checkDirectWrite(detail, () -> shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper));
    }

    @Test
    public void detailOffersNoWallpaperOnAmazonDevice() {
        // On an Amazon device the wallpaper entry is gone from both the options menu and the
        // image's context menu.
        ShadowBuild.setManufacturer("Amazon");
        Gallery116851_Content detail = startDetail(1).get();

        // The options menu is built by hand into a RoboMenu so that its items can be looked up.
        RoboMenu options = new RoboMenu(detail);
        detail.onCreateOptionsMenu(options);
        assertNull(options.findItem(R.id.set_as_wallpaper));
        DetailScreenTest.page(detail, 1).findViewById(R.id.image).performLongClick();
        assertEquals(Arrays.asList("Share"), contextMenuTitles());
    }

    @Test
    public void indexSharesPhotoThroughProvider() throws IOException {
        Gallery116851 index = startIndex();
        // Item 1 is share. No storage permission is granted, so sharing must work without it.
        indexMenu(index, 1);
        assertPhoto1Shared(index);
    }

    @Test
    public void detailSharesPhotoThroughProvider() throws IOException {
        Gallery116851_Content detail = startDetail(1).get();
        shadowOf(detail).clickMenuItem(R.id.share);
        assertPhoto1Shared(detail);
    }
}
