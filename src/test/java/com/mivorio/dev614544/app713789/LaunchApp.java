/*
 * Finds the start screen through the package manager's launcher intent instead of naming a class,
 * and builds it with Robolectric. It then pumps the main looper until every visible thumbnail has
 * a drawable, or about 30 seconds pass, and only then renders the decor view, so that the
 * screenshot shows the loaded images.
 */
package com.mivorio.dev614544.app713789;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric through its launcher intent, prints the screen's title and
 * thumbnail count, and writes a screenshot to target/screenshot.png. Run it with
 * mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The 3000 rounds of at least 10 ms each cap the wait at roughly 30 s. On timeout the test
        // still writes whatever is drawn.
        for (int i = 0; i < 3000 && !thumbnailsShown(grid); i++) {
            // idle runs the tasks posted to the main looper. The sleep gives work on other threads
            // time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has zero width or height, so this depends on setup
        // having laid out the window.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The cast assumes that the launcher activity is a MivorioActivity.
        System.out.println("Title: " + ((MivorioActivity) activity).getSupportActionBar().getTitle());
        System.out.println("Thumbnails: " + grid.getChildCount());
        System.out.println("Screenshot: target/screenshot.png");
    }

    /**
     * Returns true only if the grid has at least one child and every child's thumbnail has a
     * drawable. An empty grid gives false, so the caller keeps waiting.
     */
    private static boolean thumbnailsShown(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        return grid.getChildCount() > 0;
    }
}
