/*
 * Told when a sticker on the image is tapped.
 */
package com.telnono.editorphotos.listeners;

import com.telnono.editorphotos.widgets.stickers.StickerView;

public interface OnViewClickListener {
    void onViewClick(StickerView stickerView);
}
