/*
 * Shows a wheel of per-minute chat prices built from priceList, preselects the row matching
 * currentCoin and reports the user's choice. Callers set the price list, current coin, title,
 * position and listener before the dialog's activity is created. onActivityCreated then fills the
 * wheel, and because wheel rows follow priceList's order, a wheel index reads straight back into
 * priceList. Unusable prices are refused both while scrolling and on confirm.
 */
package com.dorlenia.xilove.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlenia.xilove.R;
import cn.qqtheme.framework.widget.WheelView;

import com.dorlenia.xilove.entity.ChatPriceBean;
import com.dorlenia.xilove.util.DensityUtils;
import com.dorlenia.xilove.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatPriceDialog extends BaseDialog implements View.OnClickListener{

    private OnPriceSelectListener listener;
    private String currentCoin;
    /**
     * Value received through setPosition and handed back unchanged to the listener.
     */
    private int position;
    private List<ChatPriceBean> priceList;
    private WheelView wheelView;
    private String title;
    /**
     * Row the wheel snaps back to when an unusable price is scrolled to; it stays 0 if no price is
     * usable.
     */
    private int usableIndex;

    /**
     * Reads the wheel's index back into priceList, which works because both share the same order.
     * It returns silently if setup was skipped, since wheelView stays null when onActivityCreated
     * exits early. On an unusable price it shows a toast and stays open. The listener is called
     * only when the chosen coin differs from currentCoin, and the dialog then closes either way.
     */
    private void confirmSelection() {
        if (wheelView == null || TextUtils.isEmpty(currentCoin)) {
            return;
        }
        int selectedIndex = wheelView.getSelectedIndex();
        ChatPriceBean bean = priceList.get(selectedIndex);
        if (!bean.isCanUse()) {
            ToastUtils.showToast(R.string.chat_price_unavailable);
            return;
        }

        if(!currentCoin.equals(bean.getCoin())){
            if(listener != null){
                listener.onPriceSelected(position,bean);
            }
        }

        dismiss();
    }

    @Override
    protected void configureWindow(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtils.dpToPx(320);
        attributes.height = DensityUtils.dpToPx(230);
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
    }

    public void setCurrentCoin(String currentCoin) {
        this.currentCoin = currentCoin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPriceSelectListener(OnPriceSelectListener listener){
        this.listener = listener;
    }


    @Override
    protected boolean shouldCancel() {
        return true;
    }

    @Override
    protected int getStyleRes() {
        return R.style.dialog;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_chat_price;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a price list or current coin nothing is bound: the buttons get no listeners and
        // wheelView stays null.
        if(priceList == null || TextUtils.isEmpty(currentCoin)){
            return;
        }

        ((TextView)findView(R.id.title)).setText(title);
        findView(R.id.close).setOnClickListener(this);
        findView(R.id.confirm).setOnClickListener(this);

        List<String> coinList = new ArrayList<>();
        int size = priceList.size();
        int currentDefaultIndex = 0;
        for(int i=0;i<size;i++){
            ChatPriceBean bean = priceList.get(i);

            // remembers the last usable price
            if(bean.isCanUse()){
                usableIndex = i;
            }
            // Each label is the coin with a unit suffix appended, and currentCoin is compared with
            // this full label to find the default row; if no label matches, row 0 is shown.
            String coin = bean.getCoin()+"钻石/分钟";
            if(currentCoin.equals(coin)){
                currentDefaultIndex = i;
            }
            coinList.add(coin);

        }

        wheelView = findView(R.id.wheel_view);
        wheelView.setTextSize(20);
        wheelView.setTextColor(0xff969696,0xff323232);
        // Wrap-around is off, so the first and last prices are the ends of the wheel.
        wheelView.setCycleDisable(true);
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setVisibleItemCount(5);
        WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
        dividerConfig.setColor(0xffdcdcdc);
        dividerConfig.setRatio(0.8f);
        wheelView.setDividerConfig(dividerConfig);
        wheelView.setItems(coinList);
        wheelView.setSelectedIndex(currentDefaultIndex);

        wheelView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int selectedIndex) {
                // an unusable price snaps back to the usable one
                ChatPriceBean bean = priceList.get(selectedIndex);
                if (!bean.isCanUse()) {
                    // With several usable prices this always returns to the last usable one, not
                    // the nearest.
                    wheelView.setSelectedIndex(usableIndex);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.confirm:
                confirmSelection();
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        // Drops the listener so the destroyed dialog keeps no reference to the caller.
        listener = null;
        super.onDestroy();
    }

    public void setPriceList(List<ChatPriceBean> priceList) {
        this.priceList = priceList;
    }

    public interface OnPriceSelectListener {
        void onPriceSelected(int position, ChatPriceBean bean);
    }
}
