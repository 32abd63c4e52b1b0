package com.fenbevex.gogym.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Makes an asset font the app-wide default by putting it in place of one of Typeface's built-in
 * faces (for example "SERIF"), so every view that uses that face draws with the asset font.
 */
public class FontHelper {

    private static final String TAG = "FontHelper";

    /**
     * staticTypefaceFieldName is the name of the Typeface constant to replace, fontAssetName the
     * font file under assets/. A missing font or a field that cannot be replaced leaves the
     * system face in place.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface regular;
        try {
            regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        } catch (RuntimeException e) {
            Log.w(TAG, "font asset not found: " + fontAssetName, e);
            return;
        }
        replaceFont(staticTypefaceFieldName, regular);
    }

    private static void replaceFont(String staticTypefaceFieldName, Typeface newTypeface) {
        try {
            Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            staticField.setAccessible(true);
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            Log.w(TAG, "cannot replace Typeface." + staticTypefaceFieldName, e);
        }
        // Font families named in layouts ("serif") are looked up in the system font map.
        try {
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fontMap = (Map<String, Typeface>) mapField.get(null);
            if (fontMap != null) {
                fontMap.put(staticTypefaceFieldName.toLowerCase(java.util.Locale.ROOT), newTypeface);
            }
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            Log.w(TAG, "cannot update the system font map", e);
        }
    }
}
