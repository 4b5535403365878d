/*
 * A ViewPager with a public currentFragment field that other code sets and reads. The two
 * constructors cover creation in code and inflation from XML.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager.
 */
public class PhotoViewPager extends ViewPager {

    public Fragment currentFragment;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
