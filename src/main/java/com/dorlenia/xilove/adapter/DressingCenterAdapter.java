/*
 * Binds dressing-center items in one of two modes that the host picks with setOwnedMode and
 * setFilterType. In owned mode a row shows the expiry text and a status label, and both buttons
 * are hidden. In shop mode a row shows a price: a score in 钻石 for the "good" filter, otherwise a
 * money amount from the first SKU or from the entity itself. Every row and both buttons hold the
 * bound entity as their tag. Clicks report that entity to itemClickListener along with an action
 * code.
 */
package com.dorlenia.xilove.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlenia.xilove.R;

import com.dorlenia.xilove.base.adapter.BaseListAdapter;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.SkuEntity;
import com.dorlenia.xilove.image.ImageLoader;

import java.util.List;

/**
 * 类描述:装扮中心适配器
 */
public class DressingCenterAdapter extends BaseListAdapter<DressingCenterEntity> {

    /**
     * Read on every bind, so after changing it the host must refresh the list before the rows show
     * the new mode.
     */
    private boolean ownedMode;
    /**
     * In shop mode bind calls equals on this value, so it must be set before any row is bound with
     * ownedMode false.
     */
    private String filterType;

    public DressingCenterAdapter(Context context) {
        super(context);
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DressingCenterViewHolder(inflater.inflate(R.layout.item_dressing_center2, parent, false));
    }

    public void setOwnedMode(boolean ownedMode) {
        this.ownedMode = ownedMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DressingCenterViewHolder)holder).bind(items.get(position), position);
    }

    class DressingCenterViewHolder extends RecyclerView.ViewHolder {


        private TextView primaryButton;
        private TextView secondaryButton;
        private ImageView thumbView;
        private TextView titleView;

        //自己使用，展示到期时间
        private TextView expireView;

        //自己使用，状态：正在使用；已激活
        private TextView statusView;

        //提供购买，单价（¥1 / 天）中的 ¥1
        private TextView priceView;

        //提供购买，单价（¥1 / 天）中的 天
        private TextView dayView;
        private LinearLayout priceLayout;


        public DressingCenterViewHolder(View view) {
            super(view);

            primaryButton = view.findViewById(R.id.btn_red);
            secondaryButton = view.findViewById(R.id.btn_blue);
            thumbView = view.findViewById(R.id.image);

            titleView = view.findViewById(R.id.title);
            expireView = view.findViewById(R.id.tv_expire);
            statusView = view.findViewById(R.id.tv_status);
            dayView = view.findViewById(R.id.tv_day);
            // The three listeners share one pattern: read the entity from the clicked view's tag
            // and pass it on with a code. The row uses 0, primaryButton uses 1 and secondaryButton
            // uses 2. A view that has not been bound has no tag, so its click is ignored.
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag == null) return;

                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected((DressingCenterEntity) tag, 1);
                    }
                }
            });

            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag == null) return;

                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected((DressingCenterEntity) tag, 2);
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag();
                    if (tag == null) return;

                    if (itemClickListener != null) {
                        itemClickListener.onItemSelected((DressingCenterEntity) tag, 0);
                    }
                }
            });

            priceLayout = view.findViewById(R.id.layout_price);
            priceView = view.findViewById(R.id.tv_price);

        }

        void bind (DressingCenterEntity entity, int position) {
            // The tags are reset on every bind so that a recycled row reports the entity it now
            // shows, not the one it showed before.
            itemView.setTag(entity);
            primaryButton.setTag(entity);
            secondaryButton.setTag(entity);
            ImageLoader.loadDefault(context, entity.getThumb(), thumbView);
            titleView.setText(entity.getName());
            // In owned mode the price is hidden and the expiry text always shows; concatenating
            // with "" turns a null expiry text into the word "null".
            if (ownedMode) {
                priceLayout.setVisibility(View.GONE);
                expireView.setVisibility(View.VISIBLE);
                expireView.setText("" + entity.getExpireText());
                // defaultShow 1 wins over status, so an item in use reads "正在使用" whatever its
                // status is; status 0 hides the label, and any other status reads "已激活".
                if (entity.getDefaultShow() == 1) {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("正在使用");
                }
                else if (entity.getStatus() == 0) {
                    statusView.setVisibility(View.GONE);
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("已激活");
                }
                primaryButton.setVisibility(View.GONE);
                secondaryButton.setVisibility(View.GONE);
            } else {
                // In shop mode the owned-only labels are hidden and the price block is made
                // visible.
                statusView.setVisibility(View.GONE);
                expireView.setVisibility(View.GONE);

                int sex = UserSession.getInstance().getUser().getSex();
                if (sex == 2) {
                    priceLayout.setVisibility(View.VISIBLE);
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                }
                // For "good", a score of 50 shows "50钻石", and the day suffix and primary button
                // are hidden.
                if (DressingCenterAdapter.this.filterType.equals("good")) {
                    priceView.setText(entity.getScore() + "钻石");
                    dayView.setVisibility(View.GONE);
                    primaryButton.setVisibility(View.GONE);
                } else {
                    List<SkuEntity> sku = entity.getSku();
                    // With no SKU the entity's own money is shown and dayView is cleared; with SKUs
                    // only the first one is shown, for example "30元" and "/7".
                    if (sku == null || sku.size() == 0) {
                        priceView.setText(entity.getMoney() + "元");
                        dayView.setText("");
                    } else {
                        SkuEntity skuEntity = sku.get(0);
                        String money = skuEntity.getMoney();
                        priceView.setText(money + "元");
                        dayView.setText("/" + skuEntity.getDay());
                    }
                }

            }
        }
    }
}
