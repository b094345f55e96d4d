/*
 * Stand-in for the com.flask colour picker library, which no registry here serves: told of each
 * colour the user taps in a ColorPickerView.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
