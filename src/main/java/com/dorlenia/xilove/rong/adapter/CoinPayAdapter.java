/*
 * Shows a list of payment options with a single checked entry and reports when the selection
 * changes. A row click reads the position stored in the row's tag, unchecks the previously
 * selected bean and checks the new one. It then asks RecyclerView to rebind both rows with a
 * payload, so only their check marks are redrawn. selectedPosition and the beans' checked flags
 * are kept in step here, and getSelectedId reads the current choice for the caller. The list is
 * the one passed in, and item 0 counts as selected from the start.
 */
package com.dorlenia.xilove.rong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.CoinPayBean;
import com.dorlenia.xilove.image.ImageLoader;

import java.util.List;

public class CoinPayAdapter extends RecyclerView.Adapter<CoinPayAdapter.CoinPayViewHolder> {
    /**
     * Index of the checked item, starting at 0. For the screen to match, the caller must mark item
     * 0 checked, as CoinPayDialog.setPayList does.
     */
    private int selectedPosition;

    private Drawable checkedIcon;
    private Context context;
    private List<CoinPayBean> data;
    private LayoutInflater inflater;
    private IndexedCallback<CoinPayBean> onItemClickListener;
    private View.OnClickListener clickListener;

    public CoinPayAdapter(Context context, List<CoinPayBean> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
        selectedPosition = 0;
        // One listener is shared by every row, and tapping the row already selected does nothing.
        // For example, with item 0 selected, tapping row 2 unchecks 0, checks 2, sets
        // selectedPosition to 2 and then fires onItemSelected with index 2.
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    int position = (int) tag;
                    CoinPayBean data1 = data.get(position);
                    if (selectedPosition != position) {
                        // The range check means an index outside the current list is never used to
                        // uncheck an item.
                        if (selectedPosition >= 0 && selectedPosition < data.size()) {
                            data.get(selectedPosition).setChecked(false);
                            notifyItemChanged(selectedPosition, "payload");
                        }
                        data1.setChecked(true);
                        notifyItemChanged(position, "payload");
                        selectedPosition = position;
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemSelected(data1, position);
                        }
                    }
                }
            }
        };

        checkedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_pay_checked);
    }

    /**
     * Returns the id of the checked item, or null when there is no list or the index falls outside
     * it, such as for an empty list.
     */
    public String getSelectedId() {
        if (data != null) {
            if (selectedPosition >= 0 && selectedPosition < data.size()) {
                return data.get(selectedPosition).getId();
            }
        }
        return null;
    }

    public void setOnItemClickListener(IndexedCallback<CoinPayBean> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(CoinPayViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(CoinPayViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is looked at, and a null payload means a full bind.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;
        holder.bind(data.get(position), position, payload);
    }

    @Override
    public CoinPayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinPayViewHolder(inflater.inflate(R.layout.item_coin_pay, parent, false));
    }

    class CoinPayViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;

        TextView nameView;
        ImageView thumbView;

        public CoinPayViewHolder(View itemView) {
            super(itemView);

            thumbView = itemView.findViewById(R.id.thumb);
            nameView = itemView.findViewById(R.id.name);
            checkView = itemView.findViewById(R.id.check);
            itemView.setOnClickListener(clickListener);
        }

        void bind(CoinPayBean data, int position, Object payload) {
            // a payload-only update just refreshes the check mark
            if (payload == null) {
                // The tag is written only on a full bind, and the click listener relies on it to
                // find the row's position.
                itemView.setTag(position);
                ImageLoader.load(context, data.getThumb(), thumbView);
                nameView.setText(data.getName());
            }
            checkView.setImageDrawable(data.isChecked() ? checkedIcon : null);
        }
    }

}
