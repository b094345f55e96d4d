/*
 * A font of the font dialog: the family name that Android's Typeface knows it by, and the title
 * shown to the user.
 */
package com.telnono.editorphotos.data;

public class Font {

    private final String fontName;
    private final String fontTitle;

    public Font(String fontName, String fontTitle) {
        this.fontName = fontName;
        this.fontTitle = fontTitle;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontTitle() {
        return fontTitle;
    }
}
