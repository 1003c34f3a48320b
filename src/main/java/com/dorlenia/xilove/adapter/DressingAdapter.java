/*
 * Lists dressing items either as the user's own items or as items for sale, chosen by setSelf; for
 * sale items, the type set through setType also applies. Each row and both of its buttons carry
 * the bound entity as their tag. Taps report that entity to the inherited item click listener with
 * a code: 0 for the row, 1 for the first button and 2 for the second. setSelf and setType only
 * store values that are read at the next bind, so callers set them before filling or refreshing
 * the list.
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
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.entity.SkuEntity;
import com.dorlenia.xilove.glide.ImgLoader;

import java.util.List;

public class DressingAdapter extends BaseListAdapter<DressingCenterEntity> {
    /**
     * True shows expiry and usage state with no price area or buttons; false shows the price area
     * instead.
     */
    private boolean self;
    /**
     * Compared against good while binding rows that are not the user's own, so it must be set
     * before such rows bind.
     */
    private String type;

    public DressingAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(inflater.inflate(R.layout.item_dressing_center, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((VH) vh).setData(items.get(position), position);
    }

    public void setType(String type) {
        this.type = type;
    }

    class VH extends RecyclerView.ViewHolder {
        private TextView btn1;
        private TextView btn2;
        private ImageView image;
        private TextView title;
        private TextView expire;
        private TextView tip;
        private TextView day;
        private LinearLayout llzs;
        private TextView money_zs;

        public VH(View itemView) {
            super(itemView);
            btn1 = itemView.findViewById(R.id.btn_1);
            btn2 = itemView.findViewById(R.id.btn_2);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            expire = itemView.findViewById(R.id.expire);
            tip = itemView.findViewById(R.id.tip);
            day = itemView.findViewById(R.id.day);
            // Handlers are attached once per holder and read the entity from the tag written in
            // setData, so a recycled view reports the item it currently shows.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag == null) return;
                    if (itemClickListener != null) {
                        DressingCenterEntity entity = (DressingCenterEntity) tag;
                        itemClickListener.onItemSelected(entity, 1);
                    }
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag == null) return;
                    if (itemClickListener != null) {
                        DressingCenterEntity entity = (DressingCenterEntity) tag;
                        itemClickListener.onItemSelected(entity, 2);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag == null) return;
                    if (itemClickListener != null) {
                        DressingCenterEntity entity = (DressingCenterEntity) tag;
                        itemClickListener.onItemSelected(entity, 0);
                    }
                }
            });
            llzs = itemView.findViewById(R.id.ll_zs);
            money_zs = itemView.findViewById(R.id.money_zs);
        }

        void setData(DressingCenterEntity bean, int position) {
            itemView.setTag(bean);
            btn1.setTag(bean);
            btn2.setTag(bean);
            ImgLoader.displayAvatar(context, bean.getThumb(), image);
            title.setText(bean.getName());
            if (self) {
                llzs.setVisibility(View.GONE);
                expire.setVisibility(View.VISIBLE);
                expire.setText(bean.getExpireText() + "");
                // A default-show value of 1 wins over status; otherwise status 0 hides the tip and
                // any other status shows 已激活.
                if (bean.getDefaultShow() == 1) {
                    tip.setVisibility(View.VISIBLE);
                    tip.setText("正在使用");
                } else {
                    if (bean.getStatus()==0){
                        tip.setVisibility(View.GONE);
                    }else {
                        tip.setVisibility(View.VISIBLE);
                        tip.setText("已激活");
                    }

                }
                // Both buttons are hidden for owned items, so only the row tap, with code 0, can
                // fire.
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
            } else {
                tip.setVisibility(View.GONE);
                expire.setVisibility(View.GONE);
                if (UserSession.getInstance().getUser().getSex() == 2) {
                    llzs.setVisibility(View.VISIBLE);
                } else {
                    llzs.setVisibility(View.VISIBLE);
                }
                // Items of type good are priced by score with the 钻石 suffix and lose the day label
                // and first button; any other type is priced in money with 元.
                if (type.equals("good")) {
                    money_zs.setText(bean.getScore() + "钻石");
                    day.setVisibility(View.GONE);
                    btn1.setVisibility(View.GONE);
                } else {
                    List<SkuEntity> sku = bean.getSku();
                    // With no SKU, the base money is shown and the day label is blanked; otherwise
                    // only the first SKU is used, e.g. money 30 and day 7 show 30元 and /7.
                    if (sku == null || sku.size() == 0) {
                        money_zs.setText(bean.getMoney() + "元");
                        day.setText("");
                    } else {
                        SkuEntity skuEntity = sku.get(0);
                        String score = skuEntity.getMoney();
                        money_zs.setText(score + "元");
                        day.setText("/" + skuEntity.getDay());
                    }
                }
            }

        }
    }

    public void setSelf(boolean self) {
        this.self = self;
    }
}
