/*
 * Shows a list of coin packages as selectable rows and keeps at most one row checked. The full
 * bind fills a row's text and stores its position in the row's tag. The click listener reads that
 * tag, moves the checked flag from the old row to the new one, and refreshes both rows with a
 * payload. A payload bind only redraws the icon and the checked or unchecked background.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.entity.CoinBean;
import com.dorlenia.xilove.util.StringResUtils;

import java.util.ArrayList;
import java.util.List;

public class CoinAdapter2 extends BaseListAdapter<CoinBean> {

    private LayoutInflater inflater2;
    private String bonusPrefix;
    private String moneyPrefix;
    private View.OnClickListener itemClickListener2;
    private android.graphics.drawable.Drawable checkedBackground;
    private android.graphics.drawable.Drawable uncheckedBackground;
    /**
     * Index of the checked row, or -1 when no row is checked yet; the click listener uses it to
     * find and uncheck the previous row.
     */
    public int selectedPosition = -1;

    /**
     * Only the value "paypal" switches the coin text to getCoin_paypal; any other value shows
     * getCoin.
     */
    private String paymentType = "";

    public CoinAdapter2(Context context) {
        super(context);
        // The list is created here so clicks and binds never see a null list before the first
        // replaceItems call.
        items = new ArrayList<>();
        inflater2 = LayoutInflater.from(context);

        bonusPrefix = StringResUtils.getString(R.string.coin_bonus_prefix);
        moneyPrefix = StringResUtils.getString(R.string.money_symbol_cny);

        itemClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Object tag = v.getTag();
                if (tag == null) return;

                // The tag is the adapter position set by the full bind, so a click before any full
                // bind returns early.
                int position = (int) tag;

                final CoinBean entity = items.get(position);
                // Clicking the row that is already checked changes nothing, because both
                // notifyItemChanged calls are skipped.
                if (selectedPosition != position) {
                    // The range check skips unchecking when selectedPosition is -1 or points past
                    // a list that has since shrunk.
                    if (selectedPosition >= 0 &&  selectedPosition < items.size()) {
                        items.get(selectedPosition).setChecked(false);
                        // The "payload" argument makes the three-argument onBindViewHolder take
                        // the short path, so only the background is redrawn.
                        CoinAdapter2.this.notifyItemChanged(selectedPosition, "payload");
                    }
                    entity.setChecked(true);
                    CoinAdapter2.this.notifyItemChanged(position, "payload");
                    selectedPosition = position;
                }

                // The outside listener is called on every click, including a repeat click on the
                // checked row.
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(entity, position);
                }
            }
        };

        // Both drawables are loaded once and shared by every holder, so bind only swaps
        // references.
        checkedBackground = ContextCompat.getDrawable(context, R.drawable.bg_coin_checked);
        uncheckedBackground = ContextCompat.getDrawable(context, R.drawable.bg_coin_unchecked);
    }

    @Override
    public void replaceItems(List<CoinBean> entities) {
        // A null or empty list is ignored, so the old rows and selectedPosition stay as they were.
        if (entities != null && entities.size() > 0) {
            items.clear();
            items.addAll(entities);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List payloads) {
        // Only the first payload is used; a non-null payload tells bind to skip the text fields.
        Object payload = (payloads.size() > 0) ? payloads.get(0) : null;
        if (holder instanceof CoinViewHolder) {
            ((CoinViewHolder) holder).bind(items.get(position), position, payload);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinViewHolder(inflater2.inflate(R.layout.item_coin2, parent, false));
    }

    /**
     * RecyclerView calls the three-argument overload above, which this class overrides, so this
     * version does no work.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //ignore
    }

    class CoinViewHolder extends RecyclerView.ViewHolder {
        TextView coinView, moneyView, bonusView;
        View bonusContainer;
        ImageView iconView;
        View selectorView;

        public CoinViewHolder(View view) {
            super(view);
            coinView = view.findViewById(R.id.tv_coin);
            moneyView = view.findViewById(R.id.tv_money);
            bonusView = view.findViewById(R.id.tv_bonus);
            bonusContainer = view.findViewById(R.id.ll_bonus);
            selectorView = view.findViewById(R.id.fl_outer);
            iconView = view.findViewById(R.id.iv_icon);
            view.setOnClickListener(itemClickListener2);
        }

        void bind (CoinBean entity, int position, Object payload) {
            // The tag is written only here, so a payload bind keeps the position from the last
            // full bind.
            if (payload == null) {
                itemView.setTag(position);
                if ("paypal".equals(paymentType)) {
                    coinView.setText(entity.getCoin_paypal());
                } else {
                    coinView.setText(entity.getCoin());
                }
                moneyView.setText(moneyPrefix + entity.getMoney());
                // For example, a give of "10" shows bonusPrefix + "10钻石", and "0" hides the bonus
                // box.
                if (!"0".equals(entity.getGive())) {
                    if (bonusContainer.getVisibility() != View.VISIBLE) {
                        bonusContainer.setVisibility(View.VISIBLE);
                    }
                    bonusView.setText(bonusPrefix + entity.getGive() + "钻石");
                } else {
                    if (bonusContainer.getVisibility() == View.VISIBLE) {
                        // INVISIBLE keeps the bonus box's space, so rows with and without a bonus
                        // keep the same layout.
                        bonusContainer.setVisibility(View.INVISIBLE);
                    }
                }

            }
            // The icon and background are set on every bind, full or payload, so the checked state
            // always matches entity.isChecked().
            iconView.setImageResource(R.mipmap.icon_coin_item);
            selectorView.setBackground(entity.isChecked() ? checkedBackground : uncheckedBackground);
        }
    }
}
