/*
 * Stand-in for the com.flask colour picker library, which no registry here serves: told of the
 * selected colour, and the colours offered, when the picker dialog's positive button is pressed.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
