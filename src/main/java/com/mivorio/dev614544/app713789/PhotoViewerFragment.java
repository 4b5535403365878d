/*
 * Builds a page from its arguments. The image comes from the shared cache, or on a miss from an
 * ImageLoadTask that sets it once decoded, guarded by the view's tag. showCaptions is plain field
 * state, set by newInstance and by updateCaptions. It is applied to the captions view when the
 * view is created and on every toggle.
 */
package com.mivorio.dev614544.app713789;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: an asset image with its title and caption, which show only while
 * captions are on.
 */
public class PhotoViewerFragment extends Fragment {

    private static final long FADE_MILLIS = 250;

    /**
     * Not stored in the arguments Bundle, so a page restored by the fragment manager starts with
     * false until updateCaptions runs.
     */
    private boolean showCaptions;
    private CaptionHelper captionHelper;
    /**
     * Null outside the view's lifetime; updateCaptions relies on that to skip view work.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean showCaptions, CaptionHelper captionHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        fragment.setArguments(args);
        fragment.showCaptions = showCaptions;
        fragment.captionHelper = captionHelper;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (captionHelper == null) {
            // Restored by the fragment manager, which passes no cache.
            captionHelper = CaptionHelper.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String path = args.getString("path");

        ImageView image = view.findViewById(R.id.image);
        // ImageLoadTask compares against this tag before setting its bitmap, so a late load cannot
        // overwrite another path.
        image.setTag(path);
        BitmapDrawable drawable = captionHelper.loadDrawable(path, new ImageLoadTask(image, path));
        // On a miss the image stays empty until the task sets it.
        if (drawable != null) {
            image.setImageDrawable(drawable);
        }
        // A long press opens the screen's menu (wallpaper, share).
        registerForContextMenu(image);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString("caption"));
        captions = view.findViewById(R.id.captions);
        captions.setVisibility(showCaptions ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so updateCaptions won't touch a detached view, and so the old view can be
        // collected.
        captions = null;
    }

    /**
     * Turns the title and caption on or off: at once when showImmediately, else with a short fade.
     * Before the view exists, the view takes the state when it is made.
     */
    public void updateCaptions(boolean show, boolean showImmediately) {
        // Computed before the field changes, so a repeated call with the same value skips the
        // fade.
        boolean changed = show != showCaptions;
        showCaptions = show;
        if (captions == null) {
            return;
        }
        // A final copy for the end action, which runs after this call returns.
        final View fading = captions;
        if (showImmediately) {
            // Stops a fade in progress so it cannot change alpha after the immediate state is set.
            ViewCompat.animate(fading).cancel();
            fading.setAlpha(1f);
            fading.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (changed) {
            // A hidden view fades in from alpha 0, while a visible view fades from its current
            // alpha. Hiding, for example, goes from 1 to 0 over 250 ms.
            if (fading.getVisibility() != View.VISIBLE) {
                fading.setAlpha(0f);
                fading.setVisibility(View.VISIBLE);
            }
            ViewCompat.animate(fading).alpha(show ? 1f : 0f).setDuration(FADE_MILLIS)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the field rather than show, so if another toggle arrived
                            // during the fade, the final visibility follows the latest state.
                            fading.setVisibility(showCaptions ? View.VISIBLE : View.GONE);
                        }
                    });
        }
    }
}
