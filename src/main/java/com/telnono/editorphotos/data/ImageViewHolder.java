/*
 * Holds one cell of the device photo strip (images_item_container): the photo and the loading
 * view shown until Glide has loaded it.
 */
package com.telnono.editorphotos.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.telnono.editorphotos.R;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final View loadingLayout;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.iv_image);
        loadingLayout = itemView.findViewById(R.id.lay_loading);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }
}
