/*
 * An image sticker: its content is an ImageView, in a square of a default size.
 */
package com.telnono.editorphotos.widgets.stickers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.telnono.editorphotos.util.Constants;

/**
 * Starts as a square of 150 dp, which is 300 px at a density of 2, and FIT_CENTER fits the image
 * inside the content area.
 */
public class StickerImageView extends StickerView {

    private static final int DEFAULT_SIZE_DP = 150;

    /**
     * Set by getMainView while StickerView's constructor runs. It has no initializer, because one
     * would run after super() returns and clear it.
     */
    private ImageView imageView;

    public StickerImageView(Context context) {
        super(context);
        int size = Constants.convertDpToPixel(DEFAULT_SIZE_DP, context);
        setLayoutParams(new LayoutParams(size, size));
    }

    @Override
    protected View getMainView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public void setImageURI(Uri uri) {
        imageView.setImageURI(uri);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
