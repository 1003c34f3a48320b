/*
 * Lists share targets as icon-and-name rows and reports taps to an IndexedCallback. The
 * constructor picks the item set: type 0 gives two fixed entries, "pic" and "url". Any other type
 * gives whatever ShareItem.buildShareItems builds from the names "wx" and "wchat". All holders
 * share one click listener: bind puts the ShareItem in the row's tag, and the listener passes that
 * tag to the callback.
 */
package com.dorlenia.xilove.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.mob.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享方式列表的Adapter
 * */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    private List<ShareItem> items;

    public ShareAdapter(Context context, int type) {
        this.items = new ArrayList<>();

        // Only 0 selects the pic/url pair; 1, 2 or -1 all select platform items.
        if (type == 0) {
            items.addAll(createPicUrlItems());
        }else {
            items.addAll(createPlatformItems());
        }

        this.inflater = LayoutInflater.from(context);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                // Taps made before setOnItemClickListener are dropped, and the index passed is
                // always 0 rather than the row position.
                if (tag != null && itemClickListener != null)
                    itemClickListener.onItemSelected((ShareItem) tag, 0);
            }
        };
    }

    /**
     * Each entry carries a platform key plus the icon and name resources that bind displays.
     */
    private static List<ShareItem> createPicUrlItems () {
        List<ShareItem> items = new ArrayList<>();
        ShareItem item = new ShareItem();
        item.setPlatform("pic");
        item.setIconRes(R.mipmap.icon_share_pic);
        item.setNameRes(R.string.share_pic);
        items.add(item);

        item = new ShareItem();
        item.setPlatform("url");
        item.setIconRes(R.mipmap.icon_share_url);
        item.setNameRes(R.string.share_url);
        items.add(item);

        return items;
    }

    private static List<ShareItem> createPlatformItems () {
        List<String> names = new ArrayList<>();
        names.add("wx");
        names.add("wchat");
        return ShareItem.buildShareItems(names);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after the list is shown.
     */
    public void setOnItemClickListener(IndexedCallback<ShareItem> listener) {
        this.itemClickListener = listener;
    }
    private IndexedCallback<ShareItem> itemClickListener;

    @Override
    public void onBindViewHolder(ShareViewHolder holder, int pos) {
        holder.bind(items.get(pos));
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(inflater.inflate(R.layout.item_share, parent, false));
    }

    class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView shareIcon;
        TextView shareName;

        public ShareViewHolder(View view) {
            super(view);
            shareIcon = (ImageView) view.findViewById(R.id.icon);
            shareName = (TextView) view.findViewById(R.id.name);

            // clickListener is set in the adapter constructor, before any holder exists.
            view.setOnClickListener(clickListener);
        }

        void bind(ShareItem item) {
            // The tag is what the click listener casts back to ShareItem.
            itemView.setTag(item);
            shareIcon.setImageResource(item.getIconRes());
            shareName.setText(item.getNameRes());
        }
    }
}
