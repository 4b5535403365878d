/*
 * Robolectric tests of the detail screen that reuse IndexScreenTest's helpers. startDetail builds
 * the screen at an index with a fresh Glide, and page reaches a page's view through the adapter's
 * fragment references. The tests cover paging and image colours, the caption toggle across
 * recreation, Up to the index, and the long-press menu.
 */
package com.mivorio.dev614544.app713789;

import static com.mivorio.dev614544.app713789.IndexScreenTest.PHOTO_COLORS;
import static com.mivorio.dev614544.app713789.IndexScreenTest.assertColor;
import static com.mivorio.dev614544.app713789.IndexScreenTest.awaitBitmap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    /**
     * setup runs create through resume, so the pager and its first pages exist when this returns.
     */
    static ActivityController<Gallery116851_Content> startDetail(int index) {
        IndexScreenTest.resetGlide();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery116851_Content.class)
                .putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery116851_Content.class, intent).setup();
    }

    static View page(Gallery116851_Content detail, int position) {
        // Works only for a position whose fragment is still referenced and has a view, which under
        // the pager's default limit means the current page and its neighbours.
        return detail.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    @Test
    public void pagerOpensAtIndexPositionAndSwipes() throws Exception {
        Gallery116851_Content detail = startDetail(1).get();

        // The "index_position" extra chooses the first page shown.
        assertEquals(1, detail.pager.getCurrentItem());
        assertColor(PHOTO_COLORS[1], awaitBitmap((ImageView) page(detail, 1).findViewById(R.id.image)));
        // Captions start hidden on a fresh screen.
        assertEquals(View.GONE, page(detail, 1).findViewById(R.id.captions).getVisibility());
        assertEquals("Green", ((TextView) page(detail, 1).findViewById(R.id.title)).getText().toString());

        detail.pager.setCurrentItem(2);
        // Idling runs the posted work, so the new page exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, detail.pager.getCurrentItem());
        assertColor(PHOTO_COLORS[2], awaitBitmap((ImageView) page(detail, 2).findViewById(R.id.image)));

        LinearLayout adLayout = (LinearLayout) detail.findViewById(R.id.contentAdLayout);
        // The layout's first child is the network banner, which shows the text "Ad" in tests.
        assertEquals("Ad", ((TextView) adLayout.getChildAt(0)).getText().toString());
    }

    @Test
    public void captionsToggleShowsThemAndSurvivesRecreation() {
        ActivityController<Gallery116851_Content> controller = startDetail(1);

        // The captions menu item turns them on at once and at full alpha, on the current page and
        // on both neighbours.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        View current = page(controller.get(), 1).findViewById(R.id.captions);
        assertEquals(View.VISIBLE, current.getVisibility());
        assertEquals(1f, current.getAlpha(), 0f);
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.captions).getVisibility());
        assertEquals(View.VISIBLE, page(controller.get(), 2).findViewById(R.id.captions).getVisibility());

        // Recreation must keep both the current page and the caption state, even though the
        // fragment's field is not saved.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().pager.getCurrentItem());
        assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.captions).getVisibility());

        // Toggling off and recreating again checks that the off state survives too.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.captions).getVisibility());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(controller.get(), 1).findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void upStartsIndexAndFinishesWithContentBelowActionBar() {
        Gallery116851_Content detail = startDetail(0).get();
        TypedValue overlay = new TypedValue();
        // An overlay value of 0 means the content is laid out below the action bar rather than
        // under it.
        detail.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
        // The detail screen lists a parent other than itself, so Up is shown.
        assertTrue((detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        shadowOf(detail).clickMenuItem(android.R.id.home);

        // Up must start the index with CLEAR_TOP and finish the detail screen.
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Gallery116851.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void longPressOnImageOpensWallpaperAndShareMenu() {
        Gallery116851_Content detail = startDetail(0).get();

        // The long press works because PhotoViewerFragment registers the image for a context menu.
        page(detail, 0).findViewById(R.id.image).performLongClick();

        assertEquals(Arrays.asList("Set as wallpaper", "Share"), contextMenuTitles());
    }

    static List<String> contextMenuTitles() {
        // Robolectric shows the context menu as the latest AlertDialog, whose adapter holds the
        // MenuItems in order.
        Adapter items = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            titles.add(((MenuItem) items.getItem(i)).getTitle().toString());
        }
        return titles;
    }
}
