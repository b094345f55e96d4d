/*
 * Stand-in for the org.xdty colour picker library, which no registry here serves. A dialog that
 * shows the given colours as swatches in a grid of the given number of columns, the selected one
 * marked; a tap reports that colour to the listener and closes the dialog. Size 1 gives large
 * swatches, any other size small ones.
 */
package org.xdty.preference.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.GridLayout;

public class ColorPickerDialog extends DialogFragment implements ColorPickerSwatch.OnColorSelectedListener {

    private ColorPickerSwatch.OnColorSelectedListener listener;

    public static ColorPickerDialog newInstance(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        Bundle args = new Bundle();
        args.putInt("title_id", titleResId);
        args.putIntArray("colors", colors);
        args.putInt("selected_color", selectedColor);
        args.putInt("columns", columns);
        args.putInt("size", size);
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        float density = getResources().getDisplayMetrics().density;
        int side = Math.round((args.getInt("size") == 1 ? 64 : 48) * density);
        int margin = Math.round(4 * density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(args.getInt("columns"));
        grid.setPadding(margin * 4, margin * 4, margin * 4, margin * 4);
        for (int color : args.getIntArray("colors")) {
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(new ColorPickerSwatch(getActivity(), color,
                    color == args.getInt("selected_color"), this), params);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt("title_id"))
                .setView(grid)
                .create();
    }

    @Override
    public void onColorSelected(int color) {
        if (listener != null)
            listener.onColorSelected(color);
        dismiss();
    }
}
