/*
 * Lists shape images stored as app assets, one asset path per string, and reports taps to an
 * OnItemClickListener as adapter positions. Item views are plain ImageViews built in code instead
 * of inflated from a layout. Each bind opens and decodes its asset into a Drawable on the calling
 * thread.
 */
package com.telnono.editorphotos.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnono.editorphotos.R;
import com.telnono.editorphotos.data.ShapeViewHolder;
import com.telnono.editorphotos.listeners.OnItemClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShapesRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> implements View.OnClickListener {
    private final static String TAG = "ShapesRecyclerAdapter";

    private final Context context;
    private List<String> mRecyclerViewItems;
    private OnItemClickListener onItemClickListener;
    private RecyclerView mRecyclerView;
    private LayoutInflater inflater;

    public ShapesRecyclerAdapter(Context context, List<String> recyclerViewItems, RecyclerView view) {
        this.context = context;
        this.mRecyclerView = view;
        this.mRecyclerViewItems = recyclerViewItems;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems == null ? 0 : mRecyclerViewItems.size();
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getDimension returns pixels as a float, and the cast truncates it; for example, 72.75
        // becomes 72.
        int shapeSize = (int) context.getResources().getDimension(R.dimen.content_edit_height);
        int padding = (int) context.getResources().getDimension(R.dimen.padding);

        ImageView shapeImage = new ImageView(this.context);
        // Each cell is a shapeSize-by-shapeSize square. FIT_CENTER scales the drawable into the
        // area left inside the padding and keeps its aspect ratio.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                shapeSize, shapeSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        shapeImage.setLayoutParams(params);
        shapeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shapeImage.setPadding(padding, padding, padding, padding);

        return new ShapeViewHolder(shapeImage);
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        // Binding the listener on every bind keeps recycled views reporting their current
        // position.
        holder.itemView.setOnClickListener(this);

        try {
            // Paths are relative to the assets folder; for example, the item shapes/a.png opens
            // assets/shapes/a.png.
            InputStream stream = context.getAssets()
                    .open(mRecyclerViewItems.get(position));
            // createFromStream returns null when the bytes cannot be decoded, and
            // setImageDrawable(null) then leaves the cell blank.
            Drawable d = Drawable.createFromStream(stream, null);
            stream.close();
            holder.getShapeImage().setImageDrawable(d);
        } catch (IOException ex) {
            // If the asset cannot be opened, nothing is set, so the holder keeps whatever drawable
            // it showed before.
            return;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        int clickedPosition = mRecyclerView.getChildAdapterPosition(v);
        Log.d(TAG, "clickedPosition: " + clickedPosition);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, clickedPosition);
        }
    }
}
