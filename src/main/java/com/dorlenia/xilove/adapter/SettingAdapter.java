/*
 * Shows settings rows with a title and an optional icon. A click looks up the row by the position
 * tag set in bind, then notifies the adapter's itemClickListener and after it the entry's own
 * IndexedCallback. Finally it redraws every row, so changes made by either callback appear on
 * screen.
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
import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.SettingEntity;

public class SettingAdapter extends BaseListAdapter<SettingEntity> {

    public SettingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingHolder(inflater.inflate(R.layout.item_setting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingHolder){
            SettingEntity item = getItems().get(position);
            ((SettingHolder) holder).bind(item, position);
        }
    }


    class SettingHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private ImageView iconImage;

        public SettingHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title_text);
            iconImage = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag();
                    if (object == null) return;

                    int position = (int) object;
                    // The entry is fetched before the listener check because its own callback runs
                    // even when no adapter listener is set.
                    SettingEntity item = getItems().get(position);

                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected(item, position);
                    }
                    IndexedCallback<SettingEntity> callBack = item.getCallBack();
                    if (callBack != null) {
                        callBack.onItemSelected(item, position);
                    }
                    notifyDataSetChanged();
                }
            });
        }

        public void bind(SettingEntity item, int position) {
            itemView.setTag(position);
            titleText.setText(item.getTitle());
            // A resource id of 0 means no icon, and the image view is left as it is.
            if (item.getRes() != 0) {
                iconImage.setImageResource(item.getRes());
            }
        }
    }
}
