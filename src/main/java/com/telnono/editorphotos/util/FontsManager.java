/*
 * The fonts that the text font dialog offers: font families that Android itself has, so no font
 * file ships with the app.
 */
package com.telnono.editorphotos.util;

import android.graphics.Typeface;

import com.telnono.editorphotos.data.Font;

import java.util.ArrayList;

public class FontsManager {

    private static final String[][] FAMILIES = {
            {"sans-serif", "Sans Serif"},
            {"sans-serif-light", "Sans Serif Light"},
            {"sans-serif-condensed", "Sans Serif Condensed"},
            {"serif", "Serif"},
            {"monospace", "Monospace"},
            {"casual", "Casual"},
            {"cursive", "Cursive"},
            {"sans-serif-smallcaps", "Small Caps"}};

    public static ArrayList<Font> getFonts() {
        ArrayList<Font> fonts = new ArrayList<>();
        for (String[] family : FAMILIES) {
            fonts.add(new Font(family[0], family[1]));
        }
        return fonts;
    }

    public static Typeface getTypeface(String fontName) {
        return Typeface.create(fontName, Typeface.NORMAL);
    }
}
