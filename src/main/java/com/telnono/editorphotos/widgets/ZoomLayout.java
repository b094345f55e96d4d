/*
 * A layout that the editor keeps a field of, with its zoom listener type. Nothing zooms it yet,
 * so it behaves as a plain FrameLayout.
 */
package com.telnono.editorphotos.widgets;

import android.content.Context;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout {

    public ZoomLayout(Context context) {
        super(context);
    }

    public interface OnZoomListener {
    }
}
