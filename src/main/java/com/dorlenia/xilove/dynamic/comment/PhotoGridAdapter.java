/*
 * Shows a list of image URLs in a RecyclerView, one ImageView per item loaded through ImageLoader,
 * and reports taps with the tapped URL and its index. setPhotos replaces the contents and redraws
 * all rows. Each holder keeps the URL and position from its latest bind, so its click handler
 * reports the item it currently shows.
 */
package com.dorlenia.xilove.dynamic.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    private Context context;
    private List<String> photos;

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list, before setPhotos is first called, counts as empty.
     */
    @Override
    public int getItemCount() {
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }

    /**
     * 替换成photos
     */
    public void setPhotos(List<String> data) {
        // Copies the entries into the adapter's own list, reusing that list after the first call,
        // so later changes to the caller's list do not change the grid. data must be non-null,
        // because addAll is called on it.
        if (photos == null) {
            photos = new ArrayList<>();
        } else {
            photos.clear();
        }
        photos.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Must be set before rows are created: each holder attaches its click handler only if this is
     * non-null when the holder is built.
     */
    private IndexedCallback<String> itemClickListener;//图片点击回调（外部） photoView点击回调
    public void setOnItemClickListener(IndexedCallback<String> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(photos.get(position), position);
    }

    /**
     * 显示photoView
     */
    class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private String url;
        private int position;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            if (itemClickListener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemSelected(url, position);
                    }
                });
            }
        }

        /**
         * Stores url and position for the click handler, since the holder is reused for other
         * items.
         */
        void bind(String url, int position) {
            this.url = url;
            this.position = position;
            ImageLoader.load(context, url, imageView);// 显示photoView
        }
    }

}
