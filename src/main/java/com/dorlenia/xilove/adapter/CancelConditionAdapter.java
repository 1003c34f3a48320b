/*
 * Shows a read-only checklist of conditions: a title, content text and a met or unmet status, each
 * status with its own icon, label and colour. The constructor resolves both icons, both colours
 * and both labels once. bind then only picks between these cached values according to is_ok. The
 * list is passed in at construction, and no click handling is attached.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;
import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.CancelConditionBean;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

public class CancelConditionAdapter extends BaseListAdapter<CancelConditionBean> {
    /**
     * These drawables are resolved once and the same instances are handed to every row's icon
     * view.
     */
    private Drawable uncheckedIcon;
    private Drawable checkedIcon;
    private int primaryColor;
    private int grayColor;
    private String uncheckedText;
    private String checkedText;

    public CancelConditionAdapter(Context context, List<CancelConditionBean> list) {
        super(context, list);
        uncheckedIcon = androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_condition_unmet);
        checkedIcon = androidx.core.content.ContextCompat.getDrawable(context, R.mipmap.icon_condition_met);
        // Met rows use the gray colour and unmet rows use the global colour, so the unmet ones
        // stand out.
        primaryColor = androidx.core.content.ContextCompat.getColor(context, R.color.global);
        grayColor = androidx.core.content.ContextCompat.getColor(context, R.color.gray1);
        // Labels are resolved through StringResUtils rather than the passed context.
        uncheckedText = StringResUtils.getString(R.string.cancel_condition_unmet);
        checkedText = StringResUtils.getString(R.string.cancel_condition_met);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CancelConditionViewHolder(inflater.inflate(R.layout.item_cancel_condition, parent, false));
    }

    /**
     * The cast has no instanceof check; it holds because onCreateViewHolder only ever creates
     * CancelConditionViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        (( CancelConditionViewHolder) holder).bind(items.get(position));
    }


    class CancelConditionViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView contentView;
        ImageView iconView;
        TextView statusView;
        public CancelConditionViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            contentView = itemView.findViewById(R.id.content);
            iconView = itemView.findViewById(R.id.status_icon);
            statusView = itemView.findViewById(R.id.status);
        }

        void bind(CancelConditionBean obj){
            titleView.setText(obj.getTitle());
            contentView.setText(obj.getContent());
            // Only the value 1 counts as met; 0 or any other value shows the unmet state. Both
            // branches set text, colour and icon, so a recycled row keeps nothing from its
            // previous condition.
            if(obj.getIs_ok() == 1){
                statusView.setText(checkedText);
                statusView.setTextColor(grayColor);
                iconView.setImageDrawable(checkedIcon);
            }else{
                statusView.setText(uncheckedText);
                statusView.setTextColor(primaryColor);
                iconView.setImageDrawable(uncheckedIcon);
            }
        }
    }
}
