/*
 * A text sticker: its content is a TextView.
 */
package com.telnono.editorphotos.widgets.stickers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class StickerTextView extends StickerView {

    /**
     * Assigned by getMainView inside super(), so it must keep no initializer, which would reset it
     * after super() returns.
     */
    private TextView textView;

    public StickerTextView(Context context) {
        super(context);
        // Wrap content lets the sticker grow with its text.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected View getMainView() {
        textView = new TextView(getContext());
        // Size 30 is in sp, and the black shadow, 1 px down and right with radius 4, outlines the
        // white text.
        textView.setTextSize(30);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(4, 1, 1, Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
