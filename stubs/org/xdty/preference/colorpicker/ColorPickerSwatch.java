/*
 * Stand-in for the org.xdty colour picker library, which no registry here serves. One colour
 * swatch: a square of its colour, ringed in black when it is the selected one; a tap reports its
 * colour.
 */
package org.xdty.preference.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ColorPickerSwatch extends View implements View.OnClickListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final int color;
    private final OnColorSelectedListener listener;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;
        GradientDrawable square = new GradientDrawable();
        square.setColor(color);
        square.setStroke(Math.round(3 * getResources().getDisplayMetrics().density),
                checked ? Color.BLACK : Color.LTGRAY);
        setBackgroundDrawable(square);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        listener.onColorSelected(color);
    }
}
