/*
 * Shows picked photo URIs in a grid, with an extra add tile at the end while fewer than six
 * entries are present. The constructor and setData both append the add tile's resource URI to the
 * given list, and bind hides the delete button on that tile. Each holder stores its bound
 * position, so photo clicks and delete clicks report it to the PickerListener.
 */
package com.dorlenia.xilove.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.bumptech.glide.Glide;
import com.dorlenia.xilove.custom.SquareImageView;

import java.util.List;

public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PickerHolder> {
    private List<String> photos;
    private PickerListener listener;

    public PhotoPickerAdapter(List<String> photos) {
        this.photos = photos;
        // The given list is changed in place, so it must support add. Example: 4 photos give a
        // limit of 2, so the add URI is appended for 5 rows; 6 photos give 0 and no tile. A list
        // that already holds the URI does not get a second one.
        int limit = 6 - this.photos.size();
        if (limit > 0 && !this.photos.contains("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
            this.photos.add("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
        }
    }

    @Override
    public PickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.item_photo_picker, null);
        return new PickerHolder(inflate);
    }

    @Override
    public void onBindViewHolder(PickerHolder holder, int position) {
        holder.bind(photos.get(position), position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setData(List<String> photos) {
        this.photos = photos;
        // Same rule as the constructor, followed by a full redraw.
        int limit = 6 - this.photos.size();
        if (limit > 0 && !this.photos.contains("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
            this.photos.add("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add");
        }
        notifyDataSetChanged();
    }

    class PickerHolder extends RecyclerView.ViewHolder {
        SquareImageView photoView;
        ImageView deleteButton;
        /**
         * The position from the latest bind; both click listeners report this value.
         */
        private int position;

        PickerHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
            deleteButton = itemView.findViewById(R.id.button_delete);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(position);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(position);
                    }
                }
            });
        }

        public void bind(String item, int position) {
            this.position = position;

            // The add tile is recognised only by its exact URI string.
            if (photos.get(this.position).equals("android.resource://com.dorlenia.xilove/mipmap/icon_photo_add")) {
                deleteButton.setVisibility(View.GONE);
            }
            else {
                deleteButton.setVisibility(View.VISIBLE);
            }

            // Glide loads each entry as a string model, the add tile's android.resource URI
            // included.
            Glide.with(itemView).load(item).into(photoView);
        }
    }

    public void setOnItemClickListener(PickerListener listener) {
        this.listener = listener;
    }

    public interface PickerListener {
        void onPhotoClick(int position);
        void onDeleteClick(int position);
    }
}
