/*
 * Stand-in for the com.flask colour picker library, which no registry here serves. A colour
 * wheel: white at its centre and, round it, one swatch for each of `density` hues at full
 * saturation, the first (red) to the right of the centre, going clockwise. A tap selects the
 * nearest swatch and reports it; the selected swatch is ringed. Every wheel type is drawn alike.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE {FLOWER, CIRCLE}

    private final Integer[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private OnColorSelectedListener onColorSelectedListener;

    public ColorPickerView(Context context, int density, int initialColor) {
        super(context);
        colors = new Integer[density + 1];
        colors[0] = Color.WHITE;
        for (int i = 0; i < density; i++) {
            colors[i + 1] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        selectedColor = initialColor;
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Gives the wheel's own swatches, white first and then the hues. The library's getAllColors
     * instead gives its colour slots, with the initial colour first and any unfilled slot null.
     */
    public Integer[] getAllColors() {
        return colors;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                Math.round(260 * getResources().getDisplayMetrics().density));
        setMeasuredDimension(size, size);
    }

    private float swatchRadius() {
        return getWidth() / 10f;
    }

    private float swatchX(int index) {
        return getWidth() / 2f + (index == 0 ? 0 : wheelRadius() * (float) Math.cos(angle(index)));
    }

    private float swatchY(int index) {
        return getHeight() / 2f + (index == 0 ? 0 : wheelRadius() * (float) Math.sin(angle(index)));
    }

    private float wheelRadius() {
        return getWidth() / 2f - swatchRadius();
    }

    private double angle(int index) {
        return 2 * Math.PI * (index - 1) / (colors.length - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawCircle(swatchX(i), swatchY(i), swatchRadius() * 0.8f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(colors[i] == selectedColor ? Color.BLACK : Color.LTGRAY);
            canvas.drawCircle(swatchX(i), swatchY(i), swatchRadius() * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < colors.length; i++) {
                if (Math.hypot(event.getX() - swatchX(i), event.getY() - swatchY(i))
                        < Math.hypot(event.getX() - swatchX(nearest), event.getY() - swatchY(nearest)))
                    nearest = i;
            }
            selectedColor = colors[nearest];
            invalidate();
            if (onColorSelectedListener != null)
                onColorSelectedListener.onColorSelected(selectedColor);
        }
        return true;
    }
}
