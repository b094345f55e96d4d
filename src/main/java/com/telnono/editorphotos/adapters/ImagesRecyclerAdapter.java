/*
 * Shows the device photo list in a RecyclerView. Each Image path is loaded by Glide into an
 * ImageViewHolder, with a loading layout visible until the load ends. Taps are reported as adapter
 * positions to an OnItemClickListener. The list is typed as Object, and items are cast to Image
 * when bound. There is only one view type, so every item takes the same path.
 */
package com.telnono.editorphotos.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telnono.editorphotos.R;
import com.telnono.editorphotos.data.Image;
import com.telnono.editorphotos.data.ImageViewHolder;
import com.telnono.editorphotos.listeners.OnItemClickListener;

import java.util.List;

public class ImagesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final static String TAG = "ImagesRecyclerAdapter";

    private final Context context;
    /**
     * Held by reference. The caller clears and refills it, then calls notifyDataSetChanged, and
     * this adapter reads the new contents directly.
     */
    private final List<Object> mRecyclerViewItems;
    private static final int MENU_ITEM_VIEW_TYPE = 1;

    private OnItemClickListener onItemClickListener;
    private RecyclerView mRecyclerView;

    public ImagesRecyclerAdapter(Context context, List<Object> recyclerViewItems, RecyclerView view) {
        this.context = context;
        this.mRecyclerView = view;
        this.mRecyclerViewItems = recyclerViewItems;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems == null ? 0 : mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_item_container, parent, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        // getItemViewType always returns this type and onCreateViewHolder always builds an
        // ImageViewHolder, so every bound item passes this check.
        if (viewType == MENU_ITEM_VIEW_TYPE && holder instanceof ImageViewHolder) {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;

            // Any element that is not an Image throws ClassCastException here.
            Image image = (Image) mRecyclerViewItems.get(position);
            loadImageIntoView(image, imageHolder);

            holder.itemView.setOnClickListener(this);
        }
    }

    private void loadImageIntoView(Image image, final ImageViewHolder imageHolder) {

        // Shown before the request starts. The listener hides it on both success and failure, so
        // it is cleared whichever way the load ends.
        imageHolder.getLoadingLayout().setVisibility(View.VISIBLE);

        Glide.with(context)
                .load(image.getImagePath())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        imageHolder.getLoadingLayout().setVisibility(View.GONE);
                        // Returning false lets Glide go on with its default failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        imageHolder.getLoadingLayout().setVisibility(View.GONE);
                        // Returning false lets Glide set the bitmap on the ImageView itself.
                        return false;
                    }
                })
                .into(imageHolder.getImageView());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // A view that is no longer bound gives NO_POSITION (-1), which is forwarded as is.
        int clickedPosition = mRecyclerView.getChildAdapterPosition(v);
        Log.d(TAG, "clickedPosition: " + clickedPosition);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, clickedPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return MENU_ITEM_VIEW_TYPE;
    }
}
