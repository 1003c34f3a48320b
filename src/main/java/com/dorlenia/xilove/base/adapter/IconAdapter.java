/*
 * Shows one icon per name in a grid and turns taps into callback events through a single click
 * listener shared by all holders. bind stores the name in the view's tag, and the listener reads
 * it back. It calls onFinish for "<" and onEvent with the name and view id for any other non-empty
 * name, so empty padding cells produce no event.
 */
package com.dorlenia.xilove.base.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.callback2.EventCallback;
import com.dorlenia.xilove.util.IconUtils;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
    private LayoutInflater inflater;
    private List<String> icons;

    public IconAdapter(List<String> icons, LayoutInflater inflater, EventCallback callback) {
        this.icons = icons;
        this.inflater = inflater;

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the name set by bind, and a null callback makes every tap a no-op.
                if (v.getTag() != null && callback != null) {
                    String string = (String) v.getTag();
                    if (!TextUtils.isEmpty(string)) {
                        if ("<".equals(string)) {
                            callback.onFinish();
                        }else {
                            // The view id is the drawable resource id that bind set, so the
                            // callback gets both the name and its image.
                            callback.onEvent(string, v.getId());
                        }
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return this.icons.size();
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        holder.bind(this.icons.get(position));
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IconViewHolder(inflater.inflate(R.layout.item_icon, parent, false));
    }

    class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        public IconViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView;
            // clickListener is assigned in the adapter's constructor before any holder can be
            // created.
            iconView.setOnClickListener(clickListener);
        }

        void bind(String icon) {
            iconView.setTag(icon);
            if (!TextUtils.isEmpty(icon)) {
                if ("<".equals(icon)) {
                    iconView.setImageResource(R.mipmap.icon_emoji_delete);
                }else {
                    int rid = IconUtils.getEmojiResId(icon);
                    // Reusing the resource id as the view id lets the click listener pass it on
                    // without another lookup.
                    iconView.setId(rid);
                    iconView.setImageResource(rid);
                }
            }else {
                // Padding cells get no image and are made unclickable.
                iconView.setClickable(false);
            }
        }
    }

    private View.OnClickListener clickListener;
}
