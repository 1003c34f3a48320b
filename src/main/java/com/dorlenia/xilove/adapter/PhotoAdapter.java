/*
 * Shows the user's photos as thumbnails with a view count, a review status label and a private
 * marker. The two status strings are read once in the constructor. One click listener, shared by
 * all holders, reads the position tag set in bind to find the photo and pass it to
 * itemClickListener.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.PhotoBean;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.StringResUtils;

public class PhotoAdapter extends BaseListAdapter<PhotoBean> {

    private String pendingText;
    private String reviewedText;
    private View.OnClickListener clickListener;

    public PhotoAdapter(Context context) {
        super(context);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object object = v.getTag();
                if (object == null) return;

                int position = (int) object;
                PhotoBean item = items.get(position);
                // A null entry or a missing listener makes the click a no-op.
                if (item != null && itemClickListener != null) {
                    itemClickListener.onItemSelected(item, position);
                }
            }
        };
        pendingText = StringResUtils.getString(R.string.photo_pending);
        reviewedText = StringResUtils.getString(R.string.photo_reviewed);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(inflater.inflate(R.layout.item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Cast without a check, so every holder must come from onCreateViewHolder.
        PhotoHolder photoHolder = (PhotoHolder) holder;
        PhotoBean item = items.get(position);
        photoHolder.bind(item, position);
    }

    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView photoImage;
        TextView statusText;
        TextView viewsText;
        ImageView privateIcon;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.image_view);
            statusText = itemView.findViewById(R.id.status_tv);
            viewsText = itemView.findViewById(R.id.views_text);
            privateIcon = itemView.findViewById(R.id.icon_private);
            itemView.setOnClickListener(clickListener);
        }

        void bind(PhotoBean item, int position) {
            itemView.setTag(position);
            ImageLoader.load(context, item.getThumb(), photoImage);

            viewsText.setText(item.getViews());

            // Status 1 hides the label but keeps its space (INVISIBLE). Status 0 shows the pending
            // text, and any other value shows the reviewed text. Visibility is changed only when
            // it differs from the current state.
            if (item.getStatus() == 1) {
                if (statusText.getVisibility() == View.VISIBLE) {
                    statusText.setVisibility(View.INVISIBLE);
                }
            }
            else {
                if (statusText.getVisibility() != View.VISIBLE) {
                    statusText.setVisibility(View.VISIBLE);
                }

                if (item.getStatus() == 0) {
                    statusText.setText(pendingText);
                } else {
                    statusText.setText(reviewedText);
                }
            }

            // The private marker uses GONE, so the hidden icon takes no space.
            if (item.isPrivate()) {
                privateIcon.setVisibility(View.VISIBLE);
            } else {
                privateIcon.setVisibility(View.GONE);
            }
        }
    }
}
