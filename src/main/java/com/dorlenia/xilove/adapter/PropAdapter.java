/*
 * Shows prop items as simple rows with an icon, a name and a count. Each bind loads the thumbnail,
 * sets the name and joins the unit prefix with the item count.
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
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.image.ImageLoader;
import com.dorlenia.xilove.util.StringUtils;

public class PropAdapter extends BaseListAdapter<DressingCenterEntity> {
    /**
     * Prefix for the count text, so nums 3 is shown as "x3".
     */
    private String unit = "x";
    public PropAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PropViewHolder(inflater.inflate(R.layout.item_prop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PropViewHolder) holder).bind(items.get(position));
    }

    class PropViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView, countView;

        public PropViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.icon);

            nameView = view.findViewById(R.id.tv_name);
            countView = view.findViewById(R.id.tv_count);
        }

        void bind (DressingCenterEntity entity) {
            ImageLoader.load(context, entity.getThumb(), iconView);
            nameView.setText(entity.getName());
            // The count is turned into a string by concatenating it with "", then joined after the
            // unit.
            countView.setText(StringUtils.concat(unit, (entity.getNums() + "")));
        }
    }
}
