/*
 * Lists recharge options with single selection. A click reads the row index from the view tag,
 * unchecks the previously selected CoinBean and checks the clicked one. It sends payload-tagged
 * change notices so only the selection background is redrawn, then passes the item and index to
 * the listener, even when the same row is clicked again. A full bind fills the coin amount, price
 * and optional bonus text, and every bind draws the background from the item's checked flag.
 */
package com.dorlenia.xilove.rong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.callback2.IndexedCallback;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.List;

/**
 * 充值币种
 */
public class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinViewHolder> {
    /**
     * Kept as passed in; CoinBean checked flags are changed in place on click.
     */
    private List<CoinBean> coins;
    private LayoutInflater inflater;
    private IndexedCallback<CoinBean> itemClickListener;
    /**
     * Bonus text prefix taken from string resources; diamondName is the unit appended after the
     * amount.
     */
    private String giveLabel;
    private String diamondName;
    private View.OnClickListener clickListener;
    private Drawable selectedBackground;
    private Drawable normalBackground;
    /**
     * Defaults to 0, so before any click row 0 counts as selected. Clicking it first skips the
     * checked update and only calls the listener.
     */
    private int selectedPosition;

    public void setOnItemClickListener(IndexedCallback<CoinBean> listener) {
        itemClickListener = listener;
    }

    public CoinAdapter(Context context, List<CoinBean> coins) {
        this.inflater = LayoutInflater.from(context);

        this.coins = coins;
        this.diamondName = "钻石";
        this.giveLabel = StringResUtils.getString(R.string.give_text);

        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }

                // The tag is the index written by the last full bind; payload binds leave it
                // unchanged.
                int position = (int) tag;
                CoinBean obj = coins.get(position);

                // 如果选中同一个数据，忽略
                if (selectedPosition != position) {
                    // The range check skips unchecking when the stored index is past the end of
                    // the list.
                    if (selectedPosition >= 0 && selectedPosition < coins.size()) {
                        // 上一个选中取消选中
                        CoinBean last = coins.get(selectedPosition);
                        last.setChecked(false);
                        // The payload string makes bind skip the text and redraw only the
                        // selection background.
                        notifyItemChanged(selectedPosition, "payload");
                    }

                    // 设置选中
                    obj.setChecked(true);
                    notifyItemChanged(position, "payload");

                    selectedPosition = position;
                }

                // Called on every click, including repeat clicks on the selected row.
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(obj, position);
                }
            }
        };

        selectedBackground = ContextCompat.getDrawable(context, R.drawable.select_coin_selected);
        normalBackground = ContextCompat.getDrawable(context, R.drawable.select_coin_normal);
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }

    /**
     * Left empty because the payload overload below handles every bind.
     */
    @Override
    public void onBindViewHolder(@NonNull CoinViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull CoinViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind. Only the first payload is examined, and it
        // matters only that it is non-null.
        Object payload = payloads.size() > 0 ? payloads.get(0) : null;

        holder.bind(coins.get(position), position, payload);
    }

    @NonNull
    @Override
    public CoinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CoinViewHolder(inflater.inflate(R.layout.list_item_coin, parent, false));
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {

        TextView coinText;
        TextView priceText;
        TextView giveText;
        View giveLayout;
        View selectionView;

        public CoinViewHolder(@NonNull View itemView) {
            super(itemView);

            coinText = itemView.findViewById(R.id.coins_text);
            priceText = itemView.findViewById(R.id.price);
            giveText = itemView.findViewById(R.id.give_text);
            giveLayout = itemView.findViewById(R.id.give_layout);
            selectionView = itemView.findViewById(R.id.coin_selection);

            itemView.setOnClickListener(clickListener);
        }

        void bind(CoinBean obj, int position, Object payload) {
            if (payload == null) {
                itemView.setTag(position);

                coinText.setText(obj.getCoin());
                // The price is prefixed with the fullwidth currency sign U+FFE5.
                priceText.setText("\uffe5" + obj.getMoney());

                // Any give value other than the string "0", null included, shows the bonus line.
                if (!"0".equals(obj.getGive())) {
                    if (giveLayout.getVisibility() != View.VISIBLE) {
                        giveLayout.setVisibility(View.VISIBLE);
                    }

                    giveText.setText(giveLabel + obj.getGive() + diamondName);
                } else {
                    if (giveLayout.getVisibility() == View.VISIBLE) {
                        // INVISIBLE rather than GONE, so the row keeps the space of the bonus
                        // line.
                        giveLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // 绘制选中效果
            selectionView.setBackground(obj.isChecked() ? selectedBackground : normalBackground);
        }
    }
}
