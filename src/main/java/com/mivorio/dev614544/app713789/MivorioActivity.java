/*
 * Subclasses answer the abstract questions, and onCreate uses them in a fixed order. The theme
 * overrides are applied before setContentView so inflated views see them, and then the action bar
 * is set up. Up walks getParentClassNamesArray for the first class that loads, starts it with
 * CLEAR_TOP and finishes this screen.
 */
package com.mivorio.dev614544.app713789;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It applies the detail overrides to a detail screen's theme, lets the
 * subclass set its content, shows the action bar and, where a parent screen is reachable, Up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyStyle must come before setContentView, since views inflated earlier keep the old
        // attribute values.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            // Up shows only when a parent is reachable and the list names a class other than this
            // one. A screen that lists only itself gets no Up.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && hasOtherParent());
        }
    }

    private boolean hasOtherParent() {
        // An empty array gives false.
        for (String className : getParentClassNamesArray()) {
            if (!className.equals(getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up starts the first parent class that exists, on top of its existing instance.
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing removes this screen from the stack, and returning stops the loop
                    // at the first class that loaded.
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                    // Try the next parent
                }
            }
        }
        // Reached for any other item, or when no listed parent class loads.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used only when isDetailActivity is true; subclasses may override it to choose another style.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when a banner that waited for an interstitial can load.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
