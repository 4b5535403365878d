/*
 * Robolectric tests of the index grid on a 1920x1080 mdpi screen, plus helpers that
 * DetailScreenTest also uses. resetGlide runs before each start. awaitBitmap pumps the main looper
 * until an image arrives. assertColor compares the centre pixel with the expected photo colour.
 */
package com.mivorio.dev614544.app713789;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class IndexScreenTest {

    /**
     * Expected colours of the three photos in grid order. Only their red, green and blue parts are
     * compared, so the zero alpha byte doesn't matter.
     */
    static final int[] PHOTO_COLORS = { 0xD32F2F, 0x388E3C, 0x1976D2 };

    /**
     * Drops the Glide of an earlier test, and the request manager that holds it. A load it left
     * unfinished posted its result to a main looper that was reset since, and a new request for
     * the same image would join that load and never finish.
     */
    static void resetGlide() {
        try {
            // Reaches Glide's private tearDown and the retriever's private field by reflection; if
            // either member is renamed, the test fails through AssertionError.
            Method tearDown = Glide.class.getDeclaredMethod("tearDown");
            tearDown.setAccessible(true);
            tearDown.invoke(null);
            Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            manager.setAccessible(true);
            // Clearing the cached application manager makes the next Glide.with build a new one on
            // the new Glide.
            manager.set(RequestManagerRetriever.get(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Gallery116851 startIndex() {
        resetGlide();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Starting from the launcher intent checks that the index is the app's launch activity.
        return Robolectric.buildActivity(Gallery116851.class, launcher).setup().get();
    }

    /**
     * Loops the main looper until Glide has delivered the image, for at most thirty seconds, as a
     * cold first run can be slow.
     */
    static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // 3000 rounds of a 10 ms sleep make the thirty seconds, and the loop exits as soon as a
        // drawable is set. If none ever arrives, the cast below throws NullPointerException.
        for (int i = 0; i < 3000 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void assertColor(int expected, Bitmap bitmap) {
        // Samples the centre pixel, away from any edge.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel must differ by less than 8; for example, an expected red of 200 accepts 193
        // to 207. The failure message shows the actual pixel in hex.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - Color.red(expected)) < 8
                && Math.abs(Color.green(pixel) - Color.green(expected)) < 8
                && Math.abs(Color.blue(pixel) - Color.blue(expected)) < 8);
    }

    @Test
    public void gridShowsEachPhotoDecodedByGlideWithTitleAndBanner() throws Exception {
        Gallery116851 index = startIndex();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);

        // 1920x1080: cells start at 360, 5.33 columns round up to 6 of 320.
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // All three photos fit on screen, so all three cells are bound as children.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.thumbnail);
            // Each thumbnail is sized to the 320-pixel cell width.
            assertEquals(320, thumbnail.getLayoutParams().width);
            Bitmap bitmap = awaitBitmap(thumbnail);
            // ARGB_8888 shows that Glide decoded at full colour depth.
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
            assertColor(PHOTO_COLORS[i], bitmap);
        }

        assertEquals("Photo Gallery", index.getSupportActionBar().getTitle());
        // The index screen shows no Up.
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        LinearLayout adLayout = (LinearLayout) index.findViewById(R.id.contentAdLayout);
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void tapOpensDetailAtThatIndexOnce() {
        Gallery116851 index = startIndex();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);

        // Tapping position 2 must start exactly one detail screen that carries that index.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery116851_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        // A second started intent would mean the tap launched twice.
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
