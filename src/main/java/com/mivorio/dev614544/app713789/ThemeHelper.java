/*
 * Matches the manifest theme by name. ThemeResolver gives the id, Resources gives its entry name,
 * and a locale-free lowercase contains test compares the two.
 */
package com.mivorio.dev614544.app713789;

import android.content.Context;

import java.util.Locale;

/**
 * Answers whether the theme that a screen runs with is of a given kind.
 */
public class ThemeHelper {

    /**
     * True when the resource name of the resolved theme contains name, ignoring case.
     */
    public boolean matchesTheme(Context context, String name) {
        int themeId = ThemeResolver.resolveThemeId(context);
        // 0 means no theme is declared, and getResourceEntryName would throw for it.
        if (themeId == 0) {
            return false;
        }
        String themeName = context.getResources().getResourceEntryName(themeId);
        // Locale.ROOT keeps the casing independent of the device language. For example, an entry
        // named "AppTheme_Dark" matches "dark".
        return themeName.toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT));
    }
}
