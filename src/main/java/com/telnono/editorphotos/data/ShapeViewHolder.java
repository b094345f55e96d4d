/*
 * Holds one cell of the shape dialog: the ImageView that ShapesRecyclerAdapter builds in code.
 */
package com.telnono.editorphotos.data;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

public class ShapeViewHolder extends RecyclerView.ViewHolder {

    public ShapeViewHolder(ImageView shapeImage) {
        super(shapeImage);
    }

    public ImageView getShapeImage() {
        return (ImageView) itemView;
    }
}
