/*
 * Builds a Typeface from a file under fonts/ the first time a name is asked for, then returns that
 * same object for the name. The map is static and shared, and the class lock guards it.
 */
package com.talnotec.app.utility;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts in assets/fonts once and keeps them
 */
public class FontHelper {

    private static final String FONTS_FOLDER = "fonts/";
    private static final Map<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface get(Context context, String assetFontName) {
        Typeface typeface = cache.get(assetFontName);
        // Only a name not seen before reaches the asset load.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + assetFontName);
            cache.put(assetFontName, typeface);
        }
        return typeface;
    }
}
