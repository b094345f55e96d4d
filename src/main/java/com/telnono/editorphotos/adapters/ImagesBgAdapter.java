/*
 * Shows background images named by a list of asset-relative strings. Glide loads each one, and
 * taps are reported to an OnItemClickListener by adapter position. Every item view shares this
 * adapter as its click listener. onClick maps the tapped view back to a position through the
 * RecyclerView given to the constructor.
 */
package com.telnono.editorphotos.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnono.editorphotos.R;
import com.telnono.editorphotos.listeners.OnItemClickListener;

import java.io.File;
import java.util.List;

public class ImagesBgAdapter extends RecyclerView.Adapter<ImagesBgAdapter.MyViewHolder> implements View.OnClickListener {

    private OnItemClickListener onItemClickListener;
    private List<String> mRecyclerViewItems;
    private RecyclerView mRecyclerView;
    private Context context;

    public ImagesBgAdapter(Context context, List<String> recyclerViewItems, RecyclerView mRecyclerView) {
        this.context = context;
        this.mRecyclerViewItems = recyclerViewItems;
        this.mRecyclerView = mRecyclerView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, not an error.
        return mRecyclerViewItems == null ? 0 : mRecyclerViewItems.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.images_bg_container, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The same listener is attached on every bind, so a recycled view keeps working after its
        // position changes.
        holder.itemView.setOnClickListener(this);


        Uri uri = Uri.fromFile(new File("//android_asset/" + mRecyclerViewItems.get(position)));

        Glide.with(context)
                .load(uri)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        MyViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_image_bg);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is no
        // longer bound. That value is passed to the listener unchanged.
        int clickedPosition = mRecyclerView.getChildAdapterPosition(v);
        Log.d("TAG", "clickedPosition: " + clickedPosition);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, clickedPosition);
        }
    }
}
