/*
 * Feeds a RecyclerView grid with image path strings. setItems copies the given list into the
 * adapter's own list and redraws everything. Each holder inflates the grid cell layout and passes
 * its path to ImageLoader. A tap on the image reports the bound path and position through the
 * IndexedCallback.
 */
package com.dorlenia.xilove.dynamic;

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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private List<String> items;
    /**
     * Read only when a holder is built, so holders created while it is null get no click handler,
     * even if a listener is set later.
     */
    private IndexedCallback<String> clickListener;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(IndexedCallback<String> listener) {
        this.clickListener = listener;
    }

    /**
     * Copies the elements rather than keeping the caller's list, so later changes to that list
     * reach the adapter only through another setItems call; notifyDataSetChanged rebinds every
     * visible cell.
     */
    public void setItems(List<String> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private String path;
        private int position;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_img_1);
            if (clickListener != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onItemSelected(path, position);
                    }
                });
            }
        }

        /**
         * The click handler reads these fields at tap time, so a recycled holder reports the item
         * it was last bound to.
         */
        void bind(String path, int position) {
            this.path = path;
            this.position = position;
            ImageLoader.load(context, path, imageView);
        }
    }
}
